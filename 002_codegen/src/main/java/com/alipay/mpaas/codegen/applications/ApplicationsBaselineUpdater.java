/*
 * Runs two Gradle baseline update tasks in a project root through its Gradle wrapper script,
 * retrying each up to three times. Instances come only from create, which fixes the root folder
 * used both to locate the wrapper and as the directory passed with each task to
 * ProcessBuilderUtils.
 */
package com.alipay.mpaas.codegen.applications;

import com.mpaas.mdk.framework.utils.ProcessBuilderUtils;
import com.mpaas.mdk.framework.utils.SystemUtils;

import java.io.File;

public class ApplicationsBaselineUpdater {


    private String rootProject;

    private ApplicationsBaselineUpdater(String projectPath){
        rootProject = projectPath;
    }
    public static ApplicationsBaselineUpdater create(String projectPath) {
        return new ApplicationsBaselineUpdater(projectPath);
    }

    public void executeUpdateBaseLine(){

        String path = findGradlewIgnoreOs(rootProject);

        // The bundle task runs before the portal task, and the portal task runs even if every
        // bundle attempt failed, since the retry result is not checked.
        baseUpdateTaskMoreTime(path , "baselineUpdateBundleTask");
        baseUpdateTaskMoreTime(path,"baselineUpdatePortalTask");

    }

    private boolean baseUpdateTaskMoreTime(String path, String task) {
        // Stops at the first successful run; returns false after three failed attempts.
        for(int i = 0; i < 3; i++){
            boolean success = baseUpdateTask(path, task);
            if(success){
                return true;
            }
        }

        return false;
    }

    private boolean baseUpdateTask(String path, String task) {
        ProcessBuilder processBuilder = ProcessBuilderUtils.createBuilder(path, rootProject,task);
        return ProcessBuilderUtils.executeBuilder(processBuilder);
    }

    /**
     * Any exception from the update is caught and dropped, so callers get no sign of a failure.
     */
    public void tryExecuteUpdateBaseLine() {
        try {
            executeUpdateBaseLine();
        }catch (Exception e){

        }
    }

    /**
     * Picks gradlew.bat on Windows and gradlew elsewhere, as an absolute path under the root; the
     * file's existence is not checked.
     */
    public static String findGradlewIgnoreOs(String rootProject) {
        if(SystemUtils.IS_OS_WINDOWS){
            return new File(rootProject,"gradlew.bat").getAbsolutePath();
        }else {
            return new File(rootProject,"gradlew").getAbsolutePath();
        }
    }

    public static void main(String[] args) {
        String rootProject = "/Users/developer/Desktop/MyApplication4";

        new ApplicationsBaselineUpdater(rootProject).tryExecuteUpdateBaseLine();
    }
}
