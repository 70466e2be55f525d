/*
 * Gradle task that downloads ProGuard rules and stores them as mpProguard.cfg in the project
 * directory, logging at warn level before and after.
 */
package com.alipay.mpaas.easy.config.tasks;

import java.io.File;

import org.gradle.api.DefaultTask;
import org.gradle.api.Project;
import org.gradle.api.tasks.TaskAction;

public class MPProguardTask extends DefaultTask {

    private static final String PROGUARD_FILE_NAME = "mpProguard.cfg";

    public static final String PROGUARD_URL = "https://proguard-config.example/proguard.cfg";

    @TaskAction
    public void executeTask(){
        getProject().getLogger().warn("START TO GENERATE PROGUARD");

        final File proguard = proguardFilePath(getProject());

        // The system property mpaas.proguard.url replaces the default URL when it is set.
        final MPProguardTaskImpl mpProguardTaskImpl = new MPProguardTaskImpl.Builder()
                .withProguard(proguard)
                .withProguardUrl(System.getProperty("mpaas.proguard.url", PROGUARD_URL))
                .build();

        mpProguardTaskImpl.executeTask();

        getProject().getLogger().warn("END TO GENERATE PROGUARD");

    }

    /**
     * Places the file directly in the project directory, not in the build output.
     */
    private File proguardFilePath(Project project) {
        return new File(project.getProjectDir(), PROGUARD_FILE_NAME);
    }
}
