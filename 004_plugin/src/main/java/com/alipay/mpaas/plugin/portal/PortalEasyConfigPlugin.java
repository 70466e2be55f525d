/*
 * Gradle plugin that first runs PortalConfigManager.config on the target project. Only after that
 * does it pass the Android application and portal plugin ids to PluginManager.addPluginIfNot.
 */
package com.alipay.mpaas.plugin.portal;

import com.alipay.mpaas.plugin.util.PluginManager;
import com.alipay.mpaas.plugin.util.PortalConfigManager;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

public class PortalEasyConfigPlugin implements Plugin<Project> {
    @Override
    public void apply(Project target) {
        PortalConfigManager.config(target);
        PluginManager.addPluginIfNot(target, "com.android.application");
        PluginManager.addPluginIfNot(target, "com.alipay.portal");
    }
}
