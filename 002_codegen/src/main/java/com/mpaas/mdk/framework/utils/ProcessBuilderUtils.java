package com.mpaas.mdk.framework.utils;

import java.io.File;

public class ProcessBuilderUtils {

    /**
     * A builder that runs the command with the task as its argument in workDir.
     */
    public static ProcessBuilder createBuilder(String command, String workDir, String task) {
        return new ProcessBuilder(command, task).directory(new File(workDir));
    }

    /**
     * Starts the process with its output shown on this process's console and waits for it. True on
     * exit code 0; false on any other code or when it cannot be started.
     */
    public static boolean executeBuilder(ProcessBuilder builder) {
        try {
            return builder.inheritIO().start().waitFor() == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
