/*
 * Gradle task that collects a manifest path, a source folder and a resource folder, then hands
 * them to MPInitCodeTaskImpl, which generates the agent sources and splash layout and injects
 * their names into the manifest.
 */
package com.alipay.mpaas.easy.config.tasks;

import java.io.File;
import java.io.IOException;

import org.gradle.api.DefaultTask;
import org.gradle.api.tasks.TaskAction;

public class MPInitCodeTask extends DefaultTask {
    private String androidManifestFile;
    private String sourceFolder;
    private String resFolder;

    public String getAndroidManifestFile() {
        return androidManifestFile;
    }

    public MPInitCodeTask setAndroidManifestFile(String androidManifestFile) {
        this.androidManifestFile = androidManifestFile;
        return this;
    }

    /**
     * Stores the absolute path so the value does not depend on the working directory; a null File
     * throws NullPointerException.
     */
    public MPInitCodeTask setAndroidManifestFile(File androidManifestFile) {
        this.androidManifestFile = androidManifestFile.getAbsolutePath();
        return this;
    }

    public String getSourceFolder() {
        return sourceFolder;
    }

    public MPInitCodeTask setSourceFolder(String sourceFolder) {
        this.sourceFolder = sourceFolder;
        return this;
    }

    public String getResFolder() {
        return resFolder;
    }

    public MPInitCodeTask setResFolder(String resFolder) {
        this.resFolder = resFolder;
        return this;
    }

    @TaskAction
    public void executeTask() throws IOException {
        // The init calls only store values, so their order does not matter; all three must be set
        // before startInitTask runs, because that method reads each of them.
        new MPInitCodeTaskImpl()
                .initResourceFolder(resFolder)
                .initSourceFolder(sourceFolder)
                .initAndroidManifest(androidManifestFile).startInitTask();
    }

}
