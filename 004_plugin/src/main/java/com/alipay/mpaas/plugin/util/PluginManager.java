package com.alipay.mpaas.plugin.util;

import org.gradle.api.Project;

public class PluginManager {
    /**
     * Applies the plugin by id unless the project has it already.
     */
    public static void addPluginIfNot(Project project, String id) {
        if (!project.getPlugins().hasPlugin(id)) {
            project.getPlugins().apply(id);
        }
    }
}
