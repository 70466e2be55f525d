package com.android.build.gradle;

import com.android.build.gradle.internal.dsl.DefaultConfig;

/**
 * Stand-in for the Android Gradle plugin's android extension: only the default config, which
 * this project reads.
 */
public class BaseExtension {
    private final DefaultConfig defaultConfig = new DefaultConfig();

    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }
}
