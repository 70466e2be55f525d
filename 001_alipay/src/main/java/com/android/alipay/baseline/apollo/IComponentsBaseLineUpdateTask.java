package com.android.alipay.baseline.apollo;

import com.android.alipay.dependency.apollo.ApolloBundleBean;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Fetches a baseline and gives the bundles of the components that the filter keeps.
 */
public interface IComponentsBaseLineUpdateTask {
    IComponentsBaseLineUpdateTask filter(ComponentsFilter filter);

    /**
     * The bundles of the kept components; unless direct, each followed by the bundles it depends
     * on, in order and without repeats.
     */
    LinkedHashSet<ApolloBundleBean> componentsBaseLineUpdate(boolean direct) throws IOException;
}
