package com.android.build.gradle.internal.dsl;

/**
 * Stand-in for the Android Gradle plugin's default config: only the multidex flag.
 */
public class DefaultConfig {
    private Boolean multiDexEnabled;

    public Boolean getMultiDexEnabled() {
        return multiDexEnabled;
    }

    public void setMultiDexEnabled(Boolean multiDexEnabled) {
        this.multiDexEnabled = multiDexEnabled;
    }
}
