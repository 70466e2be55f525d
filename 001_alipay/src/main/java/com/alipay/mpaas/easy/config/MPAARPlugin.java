/*
 * Gradle plugin that, on apply, registers the AARConfiguration extension, reads the module's
 * *-Android.config JSON into a ConfigBean, and creates six mpaas tasks wired to fixed paths under
 * the build folder and src/main. The manifest and regedit tasks share one release manifest path,
 * and the hooker and regedit tasks share one generated source folder. The config can be null; the
 * hooker task tolerates that, and it decides whether a build listener is added.
 */
package com.alipay.mpaas.easy.config;

import com.alibaba.fastjson.JSON;
import com.alipay.android.mpaas.listener.MPBuildListener;
import com.alipay.apollo.baseline.update.ParamsFetcher;
import com.alipay.mpaas.easy.config.extention.AARConfiguration;
import com.alipay.mpaas.easy.config.tasks.MPAARHookerTask;
import com.alipay.mpaas.easy.config.tasks.MPInitCodeTask;
import com.alipay.mpaas.easy.config.tasks.MPProguardTask;
import com.alipay.mpaas.easy.config.tasks.MPRegeditTask;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.gradle.api.Plugin;
import org.gradle.api.Project;

/**
 * Plugin com.alipay.apollo.baseline.config: the mTian extension, the config tasks of a module,
 * fed from its *-Android.config file, and, in a module with that file, the report of failed builds.
 */
public class MPAARPlugin implements Plugin<Project> {

    /**
     * The Gradle property android.enableAapt2; true when it is not set, as in the Android plugin
     * 3.0.1.
     */
    public static boolean enableAAPT2(Project project) {
        return ParamsFetcher.fetchBoolean(project, "android.enableAapt2", true);
    }

    @Override
    public void apply(Project project) {
        // Registered first. Gradle's create throws if an extension or task of that name already
        // exists, so applying this plugin twice to one project fails here.
        project.getExtensions().create(AARConfiguration.name, AARConfiguration.class);
        // Read once, so the manifest, generate and hooker tasks all see the same object, which may
        // be null.
        ConfigBean config = readConfig(project);
        // Merged release manifest path, given to both mpaasManifestTask and mpaasRegeditTask.
        String manifest = new File(project.getBuildDir(), "intermediates/manifests/full/release/AndroidManifest.xml").getAbsolutePath();
        String generatedSource = new File(project.getBuildDir(), "generated/source/mpaas").getAbsolutePath();

        project.getTasks().create("mpaasManifestTask", MPManifestTask.class, task -> {
            task.config = config;
            // Fixed to release, matching the release folders in manifestPath and
            // instantManifestPath.
            task.variantName = "release";
            task.manifestPath = manifest;
            task.instantManifestPath = new File(project.getBuildDir(), "intermediates/manifests/instant-run/release/AndroidManifest.xml").getAbsolutePath();
        });
        project.getTasks().create("mpaasYWGenerateTask", MPYWGenerateTask.class, task -> {
            task.bean = config;
            task.intermediateDir = new File(project.getBuildDir(), "generated/res/mpaas");
        });
        // Unlike the other tasks, this one points at the source tree under src/main rather than
        // the build folder.
        project.getTasks().create("mpaasInitCodeTask", MPInitCodeTask.class, task -> task
                .setAndroidManifestFile(project.file("src/main/AndroidManifest.xml"))
                .setSourceFolder(project.file("src/main/java").getAbsolutePath())
                .setResFolder(project.file("src/main/res").getAbsolutePath()));
        project.getTasks().create("mpaasAARHookerTask", MPAARHookerTask.class, task -> {
            // The null check lets a module without a config still get this task, with a null
            // package name.
            task.setPackageName(config == null ? null : config.getPackageName());
            task.setOutputFilePath(generatedSource);
        });
        project.getTasks().create("mpaasRegeditTask", MPRegeditTask.class, task -> task
                .setAndroidManifest(manifest)
                .setOutputFilePath(generatedSource));
        project.getTasks().create("mpaasProguardTask", MPProguardTask.class);

        // Only a module with a config reports, so that one failed build sends one report.
        if (config != null) {
            // The listener goes on the whole build, not this project. maybeCreate returns the
            // existing compileClasspath configuration, or makes an empty one if the project has
            // none yet.
            project.getGradle().addBuildListener(new MPBuildListener(config.getAppId(),
                    project.getConfigurations().maybeCreate("compileClasspath")));
        }
    }

    /**
     * The module's first *-Android.config file, or null when it has none.
     */
    private static ConfigBean readConfig(Project project) {
        // listFiles returns null when the folder cannot be listed. Its order is unspecified, so
        // with several matches the one read depends on the file system.
        File[] configs = project.getProjectDir().listFiles((dir, name) -> name.endsWith("-Android.config"));
        if (configs == null || configs.length == 0) {
            return null;
        }
        try {
            // Read as UTF-8 and mapped by fastjson onto ConfigBean. An I/O failure is rethrown
            // unchecked, which fails apply.
            return JSON.parseObject(FileUtils.readFileToString(configs[0], StandardCharsets.UTF_8), ConfigBean.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
