package com.alipay.apollo.baseline.update.logging;

import com.android.alipay.dependency.apollo.ApolloBundleBean;

import java.io.File;
import java.util.LinkedHashSet;

/**
 * Implement this interface to provide a mechanism to generate a gradle file
 * from the given mpaas bundles.
 *
 */
public interface IGenerateMPaaSGradle {

    /**
     * Writes a gradle file from the given bundles. A LinkedHashSet iterates in insertion order.
     */
    void generateBuildGradle(File file, LinkedHashSet<ApolloBundleBean> bundleBeans);
}
