/*
 * Checks the dependency graph and the version helpers. Edges are registered between Gradle
 * references. A path is walked from its head down through getChild. A Gradle project reference and
 * a change of major version must both be rejected.
 */
package com.alipay.android.mpaas.dependencies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DependencyAnalyzerTest {

    /**
     * Registers one directed edge. fromGradleRef throws on a reference it cannot parse, so a bad
     * test reference fails here.
     */
    private static void edge(DependencyAnalyzer analyzer, String from, String to) {
        analyzer.registerDependency(Dependency.fromArtifactVersions(ArtifactVersion.fromGradleRef(from), ArtifactVersion.fromGradleRef(to)));
    }

    @Test
    public void pathsRunFromTheProjectDownToTheArtifactThroughCycles() {
        DependencyAnalyzer analyzer = new DependencyAnalyzer();
        // The root edge comes from the project's runtime classpath node, which is the head every
        // path should start at.
        edge(analyzer, "gradle.project:app-releaseRuntimeClasspath:0.0.0", "g:a:1");
        edge(analyzer, "g:a:1", "g:b:1");
        // This closes the a -> b -> a cycle, so path building must stop instead of looping.
        edge(analyzer, "g:b:1", "g:a:1");
        List<String> refs = new ArrayList<>();
        // Takes the first path and follows getChild from its head until null, which collects each
        // edge in order.
        for (Node node = analyzer.getPaths(Artifact.fromGa("g", "b")).iterator().next(); node != null; node = node.getChild()) {
            refs.add(node.getDependency().toString());
        }
        assertEquals("[gradle.project:app-releaseRuntimeClasspath:0.0.0 -> g:a:1, g:a:1 -> g:b:1]", refs.toString());
        // The cycle still yields exactly one path to a.
        assertEquals(1, analyzer.getPaths(Artifact.fromGa("g", "a")).size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void projectReferenceIsNotAnArtifactVersion() {
        // The OrNull variant returns null for the same text that makes fromGradleRef throw, as the
        // expected exception requires.
        assertNull(ArtifactVersion.fromGradleRefOrNull("project :lib"));
        ArtifactVersion.fromGradleRef("project :lib");
    }

    @Test
    public void strictMatchingRefusesAnotherMajorVersion() {
        // The second argument asks for strict matching, and 1.4.0 against 2.4.0 differ in major
        // version.
        assertFalse(VersionEvaluators.getEvaluator("1.4.0", true).isCompatible("2.4.0"));
    }
}
