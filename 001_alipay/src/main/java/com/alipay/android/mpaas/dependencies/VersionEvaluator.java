/*
 * Contract for deciding whether a version string satisfies a requirement.
 */
package com.alipay.android.mpaas.dependencies;

public interface VersionEvaluator {
    boolean isCompatible(String versionString);
}
