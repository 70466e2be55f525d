package com.alipay.android.mpaas.dependencies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The dependency graph of a build, and the paths through it that lead to a library.
 */
public class DependencyAnalyzer {
    /**
     * Group of the synthetic from-side that stands for a project or task.
     */
    private static final String GRADLE_PROJECT = "gradle.project";

    private final ArtifactDependencyManager dependencyManager = new ArtifactDependencyManager();

    public void registerDependency(Dependency dependency) {
        dependencyManager.addDependency(dependency);
    }

    public ArtifactDependencyManager getDependencyManager() {
        return dependencyManager;
    }

    /**
     * Each chain from a root edge (one whose from-side is a project) down to an edge that reaches
     * the artifact; the head node holds the root edge and each child the next edge. A library met
     * twice on one chain ends that chain, so cycles stop.
     */
    public Collection<Node> getPaths(Artifact artifact) {
        List<Node> paths = new ArrayList<>();
        for (List<Dependency> chain : chains(artifact, new HashSet<>())) {
            Node node = null;
            for (int i = chain.size() - 1; i >= 0; i--) {
                node = new Node(node, chain.get(i));
            }
            paths.add(node);
        }
        return paths;
    }

    private List<List<Dependency>> chains(Artifact artifact, Set<Artifact> onChain) {
        List<List<Dependency>> chains = new ArrayList<>();
        if (!onChain.add(artifact)) {
            return chains;
        }
        for (Dependency dependency : dependencyManager.getDependencies(artifact)) {
            ArtifactVersion from = dependency.getFromArtifactVersion();
            if (GRADLE_PROJECT.equals(from.getGroupId())) {
                List<Dependency> chain = new ArrayList<>();
                chain.add(dependency);
                chains.add(chain);
                continue;
            }
            for (List<Dependency> chain : chains(from.getArtifact(), onChain)) {
                chain.add(dependency);
                chains.add(chain);
            }
        }
        onChain.remove(artifact);
        return chains;
    }
}
