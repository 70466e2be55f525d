package com.mpaas.mdk.framework.utils;

import java.io.InputStream;

public class JarResourcesUtils {

    /**
     * Opens a resource from the class path of the given class, by a path relative to the class
     * path root; null when there is none.
     */
    public static InputStream getInputStreamFromResources(Class<?> clazz, String path) {
        return clazz.getClassLoader().getResourceAsStream(path);
    }
}
