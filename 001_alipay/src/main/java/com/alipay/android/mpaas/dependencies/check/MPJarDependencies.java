/*
 * Gathers the files behind a configuration's declared dependencies and keeps those ending in .jar.
 * For a project dependency, it looks up that project's releaseRuntimeClasspath. A consumable
 * classpath is resolved whole; otherwise its own declared dependencies are walked recursively, and
 * projects without one are skipped. Other dependencies are resolved one at a time through
 * configuration.files, and all results merge in first-seen order without duplicates.
 */
package com.alipay.android.mpaas.dependencies.check;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.gradle.api.artifacts.Configuration;
import org.gradle.api.artifacts.ConfigurationContainer;
import org.gradle.api.artifacts.Dependency;
import org.gradle.api.artifacts.DependencySet;
import org.gradle.api.internal.artifacts.dependencies.DefaultProjectDependency;

public class MPJarDependencies {
    public static final String RELEASERUNTIMECLASSPATH = "releaseRuntimeClasspath";

    private final Configuration releaseRuntimeClasspath;

    public MPJarDependencies(Configuration releaseRuntimeClasspath) {

        this.releaseRuntimeClasspath = releaseRuntimeClasspath;
    }


    public List<File> getJars() {

        List<File> allDependFiles = getAllDependFiles(releaseRuntimeClasspath);
        return allDependFiles
                .stream()
                .distinct()
                .filter(file -> file.getAbsolutePath().endsWith(".jar"))
                .collect(Collectors.toList());
    }

    /**
     * Order follows the dependency set; a file reached through several dependencies keeps its
     * first position.
     */
    public static List<File> getAllDependFiles(Configuration configuration) {
        DependencySet dependencies = configuration.getIncoming().getDependencies();

        List<File> list = new ArrayList<>();
        for(Dependency dependency : dependencies) {
            if(dependency instanceof DefaultProjectDependency) {
                DefaultProjectDependency defaultProjectDependency = (DefaultProjectDependency) dependency;
                ConfigurationContainer configurations = defaultProjectDependency.getDependencyProject()
                        .getConfigurations();
                if(configurations.findByName(RELEASERUNTIMECLASSPATH) == null) {
                    continue;
                }
                Configuration projectClasspath = configurations
                        .getByName(RELEASERUNTIMECLASSPATH);

                // A consumable classpath is resolved directly; otherwise the recursive call
                // reaches its files through the classpath's declared dependencies.
                if(projectClasspath.isCanBeConsumed()) {
                    Set<File> files = projectClasspath.getFiles();

                    List<File> collect = files.stream().distinct().collect(Collectors.toList());

                    addFileToList(list, collect);
                } else {
                    addFileToList(list, getAllDependFiles(projectClasspath));
                }
            } else {
                // Resolves the files for this single dependency against the configuration passed
                // in, then drops repeats before merging.
                @SuppressWarnings("unchecked") List<File> collect = (List<File>) configuration
                        .files(dependency)
                        .stream()
                        .distinct()
                        .collect(Collectors.toList());

                addFileToList(list, collect);
            }
        }

        return list;
    }

    /**
     * A linear contains check per file keeps insertion order and drops duplicates, with cost
     * growing quadratically for large lists.
     */
    private static void addFileToList(final List<File> list, List<File> collect) {
        for(File file : collect) {
            if(!list.contains(file)) {
                list.add(file);
            }
        }
    }

}
