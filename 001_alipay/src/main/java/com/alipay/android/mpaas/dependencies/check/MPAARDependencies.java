/*
 * Lists the AAR files among all dependency files of the release runtime classpath, with duplicates
 * removed.
 */
package com.alipay.android.mpaas.dependencies.check;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.gradle.api.artifacts.Configuration;

public class MPAARDependencies {

    private final Configuration releaseRuntimeClasspath;

    public MPAARDependencies(Configuration releaseRuntimeClasspath) {
        this.releaseRuntimeClasspath = releaseRuntimeClasspath;
    }

    public List<File> getAARs() {

        // distinct uses File.equals, which compares paths. The suffix test is case-sensitive, so a
        // name ending in .AAR is left out.
        return MPJarDependencies.getAllDependFiles(releaseRuntimeClasspath).stream().distinct().filter(dependency -> {
            return dependency.getAbsolutePath().endsWith(".aar");
        }).collect(Collectors.toList());
    }
}
