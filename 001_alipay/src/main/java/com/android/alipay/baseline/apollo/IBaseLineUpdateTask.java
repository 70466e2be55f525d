package com.android.alipay.baseline.apollo;

import java.io.IOException;

/**
 * Fetches one baseline: the JSON of its components and bundles.
 */
public interface IBaseLineUpdateTask {
    String baselineUpdate(String baseline) throws IOException;
}
