/*
 * A library paired with one version, built either by parsing "group:artifact:version" text or from
 * a Gradle dependency. Equality covers both the Artifact and the version, so two versions of one
 * library are different keys, and getArtifact() maps both back to one library.
 */
package com.alipay.android.mpaas.dependencies;

import java.util.Objects;

/**
 * A library at one version.
 */
public class ArtifactVersion {
    private final Artifact artifact;
    private final String version;

    private ArtifactVersion(Artifact artifact, String version) {
        this.artifact = artifact;
        this.version = version;
    }

    /**
     * Parses "group:artifact:version"; anything else, such as "project :lib", throws
     * IllegalArgumentException.
     */
    public static ArtifactVersion fromGradleRef(String gradleRef) {
        // The -1 limit keeps trailing empty parts, so the part count is exact: "g:a:1:" splits
        // into four parts and is rejected, where the default limit would drop the last empty part
        // and accept it.
        String[] parts = gradleRef.split(":", -1);
        // The space check rejects a project reference such as "project :lib" even if it happened
        // to split into three parts.
        if (parts.length != 3 || parts[0].isEmpty() || parts[1].isEmpty() || parts[2].isEmpty()
                || gradleRef.contains(" ")) {
            throw new IllegalArgumentException("Not a group:artifact:version reference: " + gradleRef);
        }
        return new ArtifactVersion(Artifact.fromGa(parts[0], parts[1]), parts[2]);
    }

    /**
     * Same parsing as fromGradleRef, but a non-matching reference gives null instead of an
     * exception.
     */
    public static ArtifactVersion fromGradleRefOrNull(String gradleRef) {
        try {
            return fromGradleRef(gradleRef);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Takes group, name and version exactly as Gradle reports them, with none of the checks that
     * fromGradleRef makes.
     */
    public static ArtifactVersion fromGradleDependency(org.gradle.api.artifacts.Dependency dependency) {
        return new ArtifactVersion(Artifact.fromGa(dependency.getGroup(), dependency.getName()), dependency.getVersion());
    }

    public Artifact getArtifact() {
        return artifact;
    }

    public String getGroupId() {
        return artifact.getGroupId();
    }

    public String getVersion() {
        return version;
    }

    public String getGradleRef() {
        return artifact.ga() + ":" + version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ArtifactVersion)) {
            return false;
        }
        ArtifactVersion that = (ArtifactVersion) o;
        return artifact.equals(that.artifact) && Objects.equals(version, that.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(artifact, version);
    }

    @Override
    public String toString() {
        return getGradleRef();
    }
}
