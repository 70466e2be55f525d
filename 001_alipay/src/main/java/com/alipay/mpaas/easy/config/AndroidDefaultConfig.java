package com.alipay.mpaas.easy.config;

import com.android.build.gradle.BaseExtension;

import org.gradle.api.Project;

/**
 * Reads the android extension's default config.
 */
public class AndroidDefaultConfig {

    /**
     * True only when the project has an android extension whose defaultConfig sets multiDexEnabled
     * to true.
     */
    public static boolean isMultiDexEnabled(Project project) {
        Object android = project.getExtensions().findByName("android");
        return android instanceof BaseExtension
                && Boolean.TRUE.equals(((BaseExtension) android).getDefaultConfig().getMultiDexEnabled());
    }
}
