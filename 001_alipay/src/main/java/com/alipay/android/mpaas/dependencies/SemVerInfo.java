/*
 * Major, minor and patch numbers, parsed from text and exposed through public fields and chaining
 * setters.
 */
package com.alipay.android.mpaas.dependencies;

class SemVerInfo {
    public int major;
    public int minor;
    public int patch;

    public int getMajor() {
        return major;
    }

    public SemVerInfo setMajor(int major) {
        this.major = major;
        return this;
    }

    public int getMinor() {
        return minor;
    }

    public SemVerInfo setMinor(int minor) {
        this.minor = minor;
        return this;
    }

    public int getPatch() {
        return patch;
    }

    public SemVerInfo setPatch(int patch) {
        this.patch = patch;
        return this;
    }

    public SemVerInfo(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public static SemVerInfo parseString(String versionString) {
        String version = versionString.trim();
        String[] versionParts = version.split("\\.");
        if (versionParts.length != 3) {
            throw new IllegalArgumentException("Version string didn't have 3 parts divided by periods: " + versionString);
        }
        // Integer.valueOf throws NumberFormatException on a non-numeric part, for example the x in
        // 1.x.0.
        int major = Integer.valueOf(versionParts[0]);
        int minor = Integer.valueOf(versionParts[1]);

        int patch;
        String patchVersionPart = versionParts[2];
        // A suffix after the first hyphen in the patch part is cut off, so 1.2.3-beta gives patch
        // 3.
        int indexOfExtraVersionInfo = patchVersionPart.indexOf("-");
        if (indexOfExtraVersionInfo != -1) {
            patchVersionPart = patchVersionPart.substring(0, indexOfExtraVersionInfo);
        }

        patch = Integer.valueOf(patchVersionPart);
        return new SemVerInfo(major, minor, patch);
    }
}
