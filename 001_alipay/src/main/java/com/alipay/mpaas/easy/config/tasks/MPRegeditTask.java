/*
 * Gradle task that runs MPRegeditTaskImpl with a manifest path and an output path once the router
 * switch, the manifest and at least one output path are all present. The output path comes from
 * outputFilePath, or from instantManifestPath when the former is empty.
 */
package com.alipay.mpaas.easy.config.tasks;

import com.mpaas.mdk.framework.utils.StringUtils;

import org.gradle.api.DefaultTask;
import org.gradle.api.tasks.TaskAction;

public class MPRegeditTask extends DefaultTask {

    /**
     * Defaults to true, so the action runs unless router generation is turned off explicitly.
     */
    private boolean isFrameworkRouterEnabled = true;

    private String outputFilePath;

    private String androidManifest = null;
    /**
     * Fallback output path; it has only a setter and is read solely when outputFilePath is empty.
     */
    private String instantManifestPath;

    public String getOutputFilePath() {
        return outputFilePath;
    }

    public MPRegeditTask setOutputFilePath(String outputFilePath) {
        this.outputFilePath = outputFilePath;
        return this;
    }



    public String getAndroidManifest() {
        return androidManifest;
    }

    public MPRegeditTask setAndroidManifest(String androidManifest) {
        this.androidManifest = androidManifest;
        return this;
    }

    /**
     * Does nothing when the framework router is disabled, without a manifest or without any output
     * path. When both output paths are set, outputFilePath wins.
     */
    @TaskAction
    public void executeTask() {
        if (!isFrameworkRouterEnabled || StringUtils.isEmpty(androidManifest)) {
            return;
        }

        if (StringUtils.isEmpty(outputFilePath) && StringUtils.isEmpty(instantManifestPath)) {
            return;
        }

        // Example: with an empty outputFilePath and instantManifestPath set to /build/instant, the
        // implementation writes to /build/instant.
        String finalOutputFilePath = StringUtils.isEmpty(outputFilePath) ?
                instantManifestPath : outputFilePath;

        final MPRegeditTaskImpl mpRegeditTaskImpl = new MPRegeditTaskImpl()
                .setAndroidManifest(androidManifest)
                .setOutputFilePath(finalOutputFilePath);
        mpRegeditTaskImpl.executeTask();
    }

    public boolean isFrameworkRouterEnabled() {
        return isFrameworkRouterEnabled;
    }

    public MPRegeditTask setFrameworkRouterEnabled(boolean frameworkRouterEnabled) {
        isFrameworkRouterEnabled = frameworkRouterEnabled;
        return this;
    }

    public MPRegeditTask setInstantManifestPath(String instantManifestPath) {
        this.instantManifestPath = instantManifestPath;
        return this;
    }

}
