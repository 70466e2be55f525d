/*
 * Applies portal defaults to a project; PortalEasyConfigPlugin runs this before it adds plugins. A
 * null project is skipped, and each configs pair goes to ConfigUtils.configIfNotExist.
 */
package com.alipay.mpaas.plugin.util;

import javafx.util.Pair;

import org.gradle.api.Project;

public class PortalConfigManager {
    public static void config(Project target) {
        if (target == null) {
            return;
        }
        configPortal(target);
    }

    private static void configPortal(Project target) {
        for (Pair<String, Object> objectPair : configs) {
            ConfigUtils.configIfNotExist(target, objectPair.getKey(), objectPair.getValue());
        }

    }

    /**
     * Same single pair as BundleConfigManager: the shared ConfigManager key mapped to false.
     */
    public static Pair<String, Object>[] configs = new Pair[] {
        new Pair(ConfigManager.isAlipayUseBOOST_GRALDE_HOME, false)
    };
}
