package com.mpaas.mdk.framework.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

/**
 * Locations inside an Android module.
 */
public class AndroidPlugins {

    /**
     * The module's src/main/AndroidManifest.xml; IOException when it does not exist.
     */
    public static File findAndroidManifest(String module) throws IOException {
        File manifest = Paths.get(module, "src", "main", "AndroidManifest.xml").toFile();
        if (!manifest.isFile()) {
            throw new IOException("AndroidManifest.xml not found: " + manifest.getAbsolutePath());
        }
        return manifest;
    }
}
