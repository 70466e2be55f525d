package com.alipay.android.mpaas.dependencies;

import java.util.Objects;

/**
 * Given a version string that looks like:
 * [1.0.0]
 * Only 1.0.0 will be accepted as compatible
 */
public class ExactVersionEvaluator implements VersionEvaluator {

    String versionString;

    public ExactVersionEvaluator(String versionString) {
        this.versionString = versionString;
    }

    @Override
    public boolean isCompatible(String version) {
        // Plain string equality: "1.0" does not match "1.0.0", and two nulls count as equal.
        return Objects.equals(version, versionString);
    }
}
