package com.alipay.android.mpaas.dependencies;

public class VersionEvaluators {
    public static VersionEvaluator getEvaluator(String version, boolean enableStrictMatching) {
        // "> 0" skips a match at index 0, so "(1.0" is not treated as a wildcard.
        boolean isWildcard = version.indexOf(",") > 0 || version.indexOf(")") > 0 || version.indexOf("(") > 0;
        // Tested before the wildcard flag, so "[1.0,2.0]" becomes an exact match on "1.0,2.0".
        if (version.startsWith("[") && version.endsWith("]")) {
            // Map the case where we have a version range in the form "[1.2.3]" (all 3 versions
            // are exactly 1.2.3) to a raw version string where we only have 1.2.3 in it, so we know it's
            // not something special
            version = version.substring(1, version.length() - 1);
            return new ExactVersionEvaluator(version);
        }
        // If we're not checking for strictness in versions or it's a wildcard, assume everything is fine
        if (!enableStrictMatching || isWildcard) {
            return new AlwaysCompatibleEvaluator();
        }
        return new SemVerVersionEvaluator(version);
    }
}
