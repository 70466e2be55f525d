package com.android.alipay.baseline.apollo;

import com.android.alipay.dependency.apollo.ApolloComponent;

/**
 * Chooses the components of a baseline whose bundles are taken.
 */
public interface ComponentsFilter {
    boolean isNeed(ApolloComponent component, String components);
}
