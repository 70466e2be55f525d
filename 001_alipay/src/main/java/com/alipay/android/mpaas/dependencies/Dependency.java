/*
 * One directed edge from a library version to the version it requests. The requested side is
 * exposed only as its Artifact and its version string, so callers can group edges by the library
 * reached, whatever its version. Equality and hashing cover both ends.
 */
package com.alipay.android.mpaas.dependencies;

import java.util.Objects;

/**
 * One edge of the dependency graph: a library at a version that asks for another library at a
 * version.
 */
public class Dependency {
    private final ArtifactVersion from;
    private final ArtifactVersion to;

    private Dependency(ArtifactVersion from, ArtifactVersion to) {
        this.from = from;
        this.to = to;
    }

    public static Dependency fromArtifactVersions(ArtifactVersion from, ArtifactVersion to) {
        return new Dependency(from, to);
    }

    public ArtifactVersion getFromArtifactVersion() {
        return from;
    }

    /**
     * Drops the version, so edges to any version of one library share this key.
     */
    public Artifact getToArtifact() {
        return to.getArtifact();
    }

    public String getToArtifactVersionString() {
        return to.getVersion();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Dependency)) {
            return false;
        }
        Dependency that = (Dependency) o;
        return Objects.equals(from, that.from) && Objects.equals(to, that.to);
    }

    @Override
    public int hashCode() {
        return Objects.hash(from, to);
    }

    @Override
    public String toString() {
        return from + " -> " + to;
    }
}
