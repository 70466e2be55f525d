/*
 * Sets bundle defaults on a Gradle project: config skips a null project, then passes each
 * key/value pair of configs to ConfigUtils.configIfNotExist, ignoring its boolean result.
 */
package com.alipay.mpaas.plugin.util;

import javafx.util.Pair;

import org.gradle.api.Project;

public class BundleConfigManager {
    public static void config(Project target) {
        if (target == null) {
            return;
        }
        configBundle(target);
    }

    private static void configBundle(Project target) {
        for (Pair<String, Object> objectPair : configs) {
            ConfigUtils.configIfNotExist(target, objectPair.getKey(), objectPair.getValue());
        }
    }

    /**
     * Holds one pair: the ConfigManager key mapped to false.
     */
    public static Pair<String, Object>[] configs = new Pair[] {
        new Pair(ConfigManager.isAlipayUseBOOST_GRALDE_HOME, false)
    };
}
