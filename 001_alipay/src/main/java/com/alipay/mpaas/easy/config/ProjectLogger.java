/*
 * Adapts the ILogger interface to a Gradle project's logger and formats every message as
 * [tag]=message; setProject must be called first, because every method reads the project.
 */
package com.alipay.mpaas.easy.config;

import com.mpaas.mdk.framework.ILogger;

import org.gradle.api.Project;
import org.gradle.api.logging.LogLevel;

public class ProjectLogger  implements ILogger {
    Project mProject;
    public Project getProject(){

        return mProject;
    }
    /**
     * Returns this so the logger can be created and set in one expression, as MPManifestTask does.
     */
    public ProjectLogger setProject(Project project){

       mProject = project;
       return this;
    }

    /**
     * i and v log at DEBUG, the same level as d.
     */
    public void i(String tag, String s) {
        getProject().getLogger().log(LogLevel.DEBUG,String.format("[%s]=%s", tag, s));
    }

    public void v(String tag, String s) {
        getProject().getLogger().log(LogLevel.DEBUG,String.format("[%s]=%s", tag, s));
    }

    @Override
    public void d(String tag, String s) {
        getProject().getLogger().log(LogLevel.DEBUG,String.format("[%s]=%s", tag, s));
    }

    public void w(String tag, String s) {
        getProject().getLogger().warn(String.format("[%s]=%s", tag, s));
    }

    public void e(String tag, String s) {
        getProject().getLogger().error(String.format("[%s]=%s", tag, s));
    }

    @Override
    public void dORe(String tag, String s, boolean isDebug) {
        if(isDebug) {
            getProject().getLogger().debug(String.format("[%s]=%s", tag, s));
        }
        else{
            getProject().getLogger().error(String.format("[%s]=%s", tag, s));
        }
    }
}
