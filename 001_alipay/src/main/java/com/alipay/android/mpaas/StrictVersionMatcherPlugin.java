/*
 * Gradle plugin whose apply does one thing: register the dependency-check task on the project
 * through MPDependenciesTask.createTask.
 */
package com.alipay.android.mpaas;

import com.alipay.android.mpaas.dependencies.MPDependenciesTask;

import javax.annotation.Nonnull;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

public class StrictVersionMatcherPlugin implements Plugin<Project> {
    @Override
    public void apply(@Nonnull Project project) {
        MPDependenciesTask.createTask(project);
    }
}
