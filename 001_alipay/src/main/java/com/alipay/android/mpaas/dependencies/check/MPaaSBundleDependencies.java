/*
 * Converts every dependency of the bundle configuration, including those inherited from
 * configurations it extends, into an ArtifactVersion in iteration order, without removing
 * duplicates. The checker adds these artifacts to the coordinates it checks.
 */
package com.alipay.android.mpaas.dependencies.check;

import com.alipay.android.mpaas.dependencies.ArtifactVersion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.gradle.api.artifacts.Configuration;
import org.gradle.api.artifacts.Dependency;
import org.gradle.api.artifacts.DependencySet;

public class MPaaSBundleDependencies {
    private Configuration bundle;


    public MPaaSBundleDependencies(Configuration bundle) {
        this.bundle = bundle;
    }

    public List<ArtifactVersion> getAllBundleDependencies() {
        DependencySet allDependencies = bundle.getAllDependencies();
        Iterator<Dependency> iterator = allDependencies.iterator();
        ArrayList<ArtifactVersion> artifactVersions = new ArrayList<>();
        while(iterator.hasNext()) {
            Dependency next = iterator.next();

            // Each call rebuilds the list from the configuration's current dependencies.
            artifactVersions.add(ArtifactVersion.fromGradleDependency(next));
        }
        return artifactVersions;
    }
}
