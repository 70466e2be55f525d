/*
 * Builds a project's debug variant by running the Gradle wrapper's assembleDebug task in its root,
 * using the same wrapper lookup as the baseline updater.
 */
package com.alipay.mpaas.codegen.applications;

import com.mpaas.mdk.framework.utils.ProcessBuilderUtils;

public class ApplicationsBuildProjectMain {


    public boolean tryAssembleBuildProject(String rootProject) {
        // Up to three attempts; returns true at the first success and false if all three fail.
        for(int i = 0; i < 3; i++){
            boolean success = doAssembleBuildProject(rootProject);

            if(success){
              return true;
            }
        }
        return false;
    }

    private boolean doAssembleBuildProject(String rootProject) {


        String gradlewPath = ApplicationsBaselineUpdater.findGradlewIgnoreOs(rootProject);

        ProcessBuilder assembleDebug = ProcessBuilderUtils.createBuilder(gradlewPath, rootProject, "assembleDebug");
        return ProcessBuilderUtils.executeBuilder(assembleDebug);
    }


}
