/*
 * Test helpers that build Gradle projects with ProjectBuilder, apply plugins, force evaluation and
 * run a task's actions directly. publish writes fake artifacts into a Maven-layout folder and adds
 * that folder to the project's repositories. run executes actions in the calling thread without
 * the task graph, so a test must set up any inputs the task needs itself.
 */
package com.alipay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.testfixtures.ProjectBuilder;

/**
 * Real Gradle projects for the plugin tests, and a Maven file repository for their artifacts.
 */
public class GradleFixture {

    public static Project root(File dir) {
        return ProjectBuilder.builder().withProjectDir(dir).build();
    }

    public static Project module(Project root, String name, String... plugins) {
        File dir = new File(root.getProjectDir(), name);
        dir.mkdirs();
        // withParent makes it a child of root, so it appears among root's subprojects.
        Project module = ProjectBuilder.builder().withName(name).withParent(root).withProjectDir(dir).build();
        for (String plugin : plugins) {
            // Plugins are applied in the order given, so later ones can see what earlier ones
            // added.
            module.getPluginManager().apply(plugin);
        }
        return module;
    }

    /**
     * ProjectBuilder does not evaluate projects itself. Evaluating through the internal API runs
     * the afterEvaluate work that plugins register.
     */
    public static void evaluate(Project project) {
        ((ProjectInternal) project).evaluate();
    }

    public static void run(Project project, String taskName) {
        Task task = project.getTasks().getByName(taskName);
        // Runs only this task's own actions, in order; dependencies, onlyIf conditions and
        // up-to-date checks are all skipped.
        task.getActions().forEach(action -> action.execute(task));
    }

    public static File write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Publishes group:artifact:version into the repository as a pom and a jar holding one class,
     * and points the project at the repository.
     */
    public static void publish(Project project, File repo, String gav) throws IOException {
        // gav needs at least three colon parts. For "com.google.code.gson:gson:2.8.0" the files go
        // to com/google/code/gson/gson/2.8.0/gson-2.8.0.pom and gson-2.8.0.jar.
        String[] p = gav.split(":");
        File dir = new File(repo, p[0].replace('.', '/') + "/" + p[1] + "/" + p[2]);
        write(new File(dir, p[1] + "-" + p[2] + ".pom"), "<project><modelVersion>4.0.0</modelVersion><groupId>" + p[0]
                + "</groupId><artifactId>" + p[1] + "</artifactId><version>" + p[2] + "</version></project>");
        try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(new File(dir, p[1] + "-" + p[2] + ".jar")))) {
            // An empty entry whose name replaces '-' with '_', so support-v4 gives
            // support_v4/Lib.class.
            jar.putNextEntry(new ZipEntry(p[1].replace('-', '_') + "/Lib.class"));
        }
        // Each call adds another repository entry to the project.
        project.getRepositories().maven(maven -> maven.setUrl(repo.toURI()));
    }
}
