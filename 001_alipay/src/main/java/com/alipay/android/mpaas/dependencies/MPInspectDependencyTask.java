/*
 * Gradle task that prints to standard output each artifact in an injected analyzer's manager,
 * followed by the dependencies pointing to it. setDependencyAnalyzer must be called before the
 * action runs.
 */
package com.alipay.android.mpaas.dependencies;

import java.util.ArrayList;
import java.util.HashMap;

import org.gradle.api.DefaultTask;
import org.gradle.api.tasks.TaskAction;

public class MPInspectDependencyTask extends DefaultTask {

    private DependencyAnalyzer globalDependencies;

    public static String task_name_main = "mpaasCheckDependencies";

    public MPInspectDependencyTask() {
        setDescription("print dependencies");
        setGroup("MPaaS.Plugin");
    }


    /**
     * The task that actually prints the current dependency versions for the current build.
     */
    @TaskAction
    public void executeTask() {
        HashMap<Artifact, ArrayList<Dependency>> dependencies = globalDependencies.getDependencyManager().dependencies;
        // HashMap iteration order is not fixed, so artifacts print in no set order.
        dependencies.forEach((artifact, dependencyList) -> {
            System.out.println(artifact);

            System.out.println(dependencyList.toString());
        });
    }

    public void setDependencyAnalyzer(DependencyAnalyzer globalDependencies) {
        this.globalDependencies = globalDependencies;
    }
}
