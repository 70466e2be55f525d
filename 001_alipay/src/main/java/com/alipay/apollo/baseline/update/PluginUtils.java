/*
 * Classifies a project by plugin ID; each check sees only plugins applied at the time of the call,
 * so a check made before a plugin is applied returns false.
 */
package com.alipay.apollo.baseline.update;

import org.gradle.api.Project;

public class PluginUtils {

    public static boolean isBundleProject(Project project){
        return project.getPlugins().hasPlugin("com.alipay.bundle");
    }

    public static boolean isPortalProject(Project project){
        return project.getPlugins().hasPlugin("com.alipay.portal");
    }

    public static boolean isMainProject(Project project){
        return project.getPlugins().hasPlugin("com.android.application");
    }

    public static boolean isLibProject(Project project){
        return project.getPlugins().hasPlugin("com.android.library");
    }

}
