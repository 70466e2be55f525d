/*
 * Gradle task whose action passes the configured output file path and package name to
 * HookerJavaGenerator.generate. Properties are set through the accessors before the task runs, and
 * nothing here checks them for null or empty values.
 */
package com.alipay.mpaas.easy.config.tasks;

import com.alipay.mpaas.easy.genearator.HookerJavaGenerator;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.gradle.api.DefaultTask;
import org.gradle.api.tasks.TaskAction;

public class MPAARHookerTask extends DefaultTask {
    private String applicationId;

    private String packageName;

    private String outputFilePath;


    private boolean isFrameworkRouterEnabled = false;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getOutputFilePath() {
        return outputFilePath;
    }

    public void setOutputFilePath(String outputFilePath) {
        this.outputFilePath = outputFilePath;
    }

    public boolean isFrameworkRouterEnabled() {
        return isFrameworkRouterEnabled;
    }

    public MPAARHookerTask setFrameworkRouterEnabled(boolean frameworkRouterEnabled) {
        isFrameworkRouterEnabled = frameworkRouterEnabled;
        return this;
    }

    /**
     * An IOException fails the task, so the build does not go on without the generated file.
     */
    @TaskAction
    public void executeTask() {
        try {
            // Argument order is output path first, then package name.
            new HookerJavaGenerator().generate(outputFilePath, packageName);
        } catch (IOException e) {
            // UncheckedIOException keeps the original IOException as its cause, so the build
            // failure still shows the underlying error.
            throw new UncheckedIOException(e);
        }
    }
}
