/*
 * Gradle task that feeds the project's dependency sources to MPDependencyChecker and checks the
 * release runtime classpath. executeTask builds the checker and reads the bundle configuration. If
 * releaseRuntimeClasspath exists, it then wires so, jar and AAR sources to the checker, collects
 * the group and name of each first-level module, and finally passes the classpath's incoming
 * resolution to the checker. The task is registered at most once per project under a fixed name.
 */
package com.alipay.android.mpaas.dependencies;

import com.alipay.android.mpaas.dependencies.check.MPAARDependencies;
import com.alipay.android.mpaas.dependencies.check.MPDependencyChecker;
import com.alipay.android.mpaas.dependencies.check.MPJarDependencies;
import com.alipay.android.mpaas.dependencies.check.MPaaSBundleDependencies;
import com.alipay.mpaas.dependencies.MPSoDependencies;

import java.util.List;
import java.util.stream.Collectors;

import org.gradle.api.DefaultTask;
import org.gradle.api.Project;
import org.gradle.api.artifacts.Configuration;
import org.gradle.api.artifacts.ConfigurationContainer;
import org.gradle.api.tasks.TaskAction;

public class MPDependenciesTask extends DefaultTask {

    /**
     * Each task instance gets its own analyzer, which it shares with the checker built in
     * executeTask.
     */
    private DependencyAnalyzer globalDependencies = new DependencyAnalyzer();

    public static String task_name_main = "mpaasCheckDependencies";

    public MPDependenciesTask() {
        setDescription("print dependencies");
        setGroup("MPaaS.Plugin");
    }

    /**
    * Registers the mpaasCheckDependencies task on the given project, once: both plugins that
    * bring it may be applied.
    */
    public static void createTask(Project project) {
        // create fails on a duplicate task name, so the lookup uses findByName, which returns null
        // rather than throwing when the task is absent.
        if (project.getTasks().findByName(MPDependenciesTask.task_name_main) == null) {
            project.getTasks().create(MPDependenciesTask.task_name_main, MPDependenciesTask.class);
        }
    }


    /**
     * Checks the dependencies of the release runtime classpath of the current build.
     */
    @TaskAction
     public void executeTask() {
        // The checker gets the shared analyzer, the project name and a fixed message text.
        MPDependencyChecker dependencyInspector = new MPDependencyChecker(globalDependencies,getProject().getName(),"This error message came from the strict-version-matcher-plugin Gradle plugin, report issues at https://github.com/google/play-services-plugins and disable by removing the reference to the plugin (\"apply 'strict-version-matcher-plugin'\") from build.gradle.");
        ConfigurationContainer configurations = getProject().getConfigurations();
        // getByName throws when no configuration called bundle exists, and this runs before the
        // release classpath check below.
        Configuration bundleConfiguration = configurations.getByName("bundle");
        MPaaSBundleDependencies bundleDependencies = new MPaaSBundleDependencies(bundleConfiguration);


        // 默认只支持release
        if (configurations.findByName("releaseRuntimeClasspath") == null ){
            // Without a release runtime classpath, only a warning is logged and no check runs.
            getLogger().warn("releaseRuntimeClasspath is null");
            return;
        }
        Configuration releaseRuntimeClasspath = configurations.getByName("releaseRuntimeClasspath");
        MPSoDependencies soDependencies = new MPSoDependencies(getProject());
        MPJarDependencies jarDependencies = new MPJarDependencies(releaseRuntimeClasspath);
        // The same releaseRuntimeClasspath backs both the jar source and the AAR source.
        dependencyInspector.setBundleDependencies(bundleDependencies).setMPSoDependencies(soDependencies).setJarDependencies(jarDependencies).setMPAARDependencies(new MPAARDependencies(releaseRuntimeClasspath));

        // Asking for the resolved configuration resolves the classpath. The first-level module
        // list is logged at warn level, so it appears in normal build output.
        getLogger().warn(releaseRuntimeClasspath.getResolvedConfiguration().getFirstLevelModuleDependencies().toString());
        // Versions are dropped: only each direct module's group and name go to Artifact.fromGa.
        List<Artifact> firstDependencyNames = releaseRuntimeClasspath.getResolvedConfiguration().getFirstLevelModuleDependencies().stream().map(resolvedDependency -> {
            return Artifact.fromGa(resolvedDependency.getModuleGroup(), resolvedDependency.getModuleName());
        }).collect(Collectors.toList());

        dependencyInspector.setFirstLevelDependencies(firstDependencyNames);
        // Runs after all setters above, so the checker already holds its sources and the
        // first-level list when it reads the incoming dependencies.
        dependencyInspector.afterResolve(releaseRuntimeClasspath.getIncoming());
    }



}
