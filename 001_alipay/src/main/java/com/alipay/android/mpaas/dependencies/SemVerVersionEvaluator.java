/*
 * Accepts a version when its major matches the required major and its minor is at least the
 * required minor. Patch is ignored: required 1.2.5 accepts 1.2.0 and 1.9.0 but not 1.1.9 or 2.2.5.
 */
package com.alipay.android.mpaas.dependencies;

public class SemVerVersionEvaluator implements VersionEvaluator{
    String versionString;

    private SemVerInfo versionInfo;

    public SemVerVersionEvaluator(String versionString) {
        this.versionString = versionString;
        // Parsing here makes a malformed required version fail at construction.
        this.versionInfo = SemVerInfo.parseString(versionString);

    }

    @Override
    public boolean isCompatible(String version) {
        // The candidate is parsed on every call and throws on malformed input.
        SemVerInfo semVerInfo = SemVerInfo.parseString(version);
        // Major differences are never compatible, and lower minor versions definitely aren't compatible
        if (semVerInfo.major != versionInfo.major || semVerInfo.minor < versionInfo.minor) {
            return false;
        }
        return true;
    }
}
