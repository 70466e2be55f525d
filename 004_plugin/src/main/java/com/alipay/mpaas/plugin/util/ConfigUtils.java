/*
 * Reports whether a Gradle project lacks a given property, returning true when it does.
 */
package com.alipay.mpaas.plugin.util;

import java.util.Map;

import org.gradle.api.Project;

public class ConfigUtils {
    public static boolean configIfNotExist(Project project, String key, Object value) {
        // An existing key returns false at once. Otherwise the map lookup is printed to stderr,
        // and any exception raised there is printed too, with true returned either way.
        if (project.hasProperty(key)) {
            return false;
        } else {
            try {
                Map props = project.getProperties();
                System.err.println(props.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }
}
