/*
 * Gradle plugin whose apply passes three plugin ids to PluginManager.addPluginIfNot for the target
 * project: the Android application id first, android-apt last.
 */
package com.alipay.mpaas.plugin.portal;

import com.alipay.mpaas.plugin.util.PluginManager;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

public class BundleEasyConfigPlugin implements Plugin<Project> {
    @Override
    public void apply(Project target) {
        PluginManager.addPluginIfNot(target, "com.android.application");
        PluginManager.addPluginIfNot(target, "com.alipay.bundle");
        PluginManager.addPluginIfNot(target, "android-apt");
    }
}
