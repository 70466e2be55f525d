/*
 * Reads Gradle project properties by key, printing and swallowing any exception.
 */
package com.alipay.apollo.baseline.update;

import org.gradle.api.Project;

public class ParamsFetcher {
    /**
     * A missing key gives null, and so does a value that is not a String, since the
     * ClassCastException is caught.
     */
    public static String fetch(Project project, String key) {
        try {
            return  (String) project.getProperties().get(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static Boolean fetchBoolean(Project project, String key , boolean defaultValue) {
        try {
            Object value = project.getProperties().get(key);
            // an unset property falls back to the default
            if (value == null) {
                return defaultValue;
            }
            // Only text equal to true, ignoring case, gives true; any other text gives false
            // rather than the default.
            return Boolean.parseBoolean((String) value);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }


}
