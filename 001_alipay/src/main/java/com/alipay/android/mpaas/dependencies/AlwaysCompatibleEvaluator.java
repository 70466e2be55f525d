package com.alipay.android.mpaas.dependencies;

/**
 * When compile with non-fixed versions, or not enabling strict mode, always will be compatible with anything
 */
public class AlwaysCompatibleEvaluator implements VersionEvaluator {
    @Override
    public boolean isCompatible(String version) {
        // Ignores its argument, so even null or unparsable versions pass.
        return true;
    }
}
