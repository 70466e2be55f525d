/*
 * Applies each easy-config plugin to a Gradle test project rooted in a temporary folder and checks
 * which plugin ids it brings in. The portal plugin must add the application and portal ids. The
 * bundle plugin must add application, bundle and apt. The lib plugin must add the Android library
 * id, the framework library id and apt.
 */
package com.alipay.mpaas.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.mpaas.plugin.portal.BundleEasyConfigPlugin;
import com.alipay.mpaas.plugin.portal.LibEasyConfigPlugin;
import com.alipay.mpaas.plugin.portal.PortalEasyConfigPlugin;

import org.gradle.api.Project;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EasyConfigPluginsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * ProjectBuilder gives an in-memory project, so plugins can be applied without running a
     * build.
     */
    private Project apply(Class<?> plugin) {
        Project project = ProjectBuilder.builder().withProjectDir(tmp.getRoot()).build();
        project.getPluginManager().apply(plugin);
        return project;
    }

    /**
     * The id doubles as the failure message, so a failing assertion names the missing plugin.
     */
    private static void assertPlugins(Project project, String... ids) {
        for (String id : ids) {
            assertTrue(id, project.getPlugins().hasPlugin(id));
        }
    }

    @Test
    public void portalPluginAppliesApplicationAndPortalOnce() {
        Project project = apply(PortalEasyConfigPlugin.class);
        assertPlugins(project, "com.android.application", "com.alipay.portal");
        // The portal plugin is applied again through the plugin manager and once directly; an
        // unchanged plugin count shows that neither call adds another plugin.
        int before = project.getPlugins().size();
        project.getPluginManager().apply(PortalEasyConfigPlugin.class);
        new PortalEasyConfigPlugin().apply(project);
        assertEquals(before, project.getPlugins().size());
    }

    @Test
    public void bundlePluginAppliesApplicationBundleAndApt() {
        assertPlugins(apply(BundleEasyConfigPlugin.class), "com.android.application", "com.alipay.bundle", "android-apt");
    }

    @Test
    public void libPluginAppliesLibraryAndApt() {
        assertPlugins(apply(LibEasyConfigPlugin.class), "com.android.library", "com.alipay.library", "android-apt");
    }
}
