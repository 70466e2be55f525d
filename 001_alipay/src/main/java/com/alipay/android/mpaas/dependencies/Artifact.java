/*
 * Value type naming a library by group and artifact only, so every version of one library compares
 * equal. Equality and hashing use both fields, and ga(), getGradleRef() and toString() all render
 * the same "group:artifact" text.
 */
package com.alipay.android.mpaas.dependencies;

import java.util.Objects;

/**
 * A library by group and artifact id, without a version.
 */
public class Artifact {
    private final String groupId;
    private final String artifactId;

    /**
     * Private, so instances come only from fromGa. Neither part is checked, so a null part prints
     * as "null" in ga(), while equals still compares it through Objects.equals.
     */
    private Artifact(String groupId, String artifactId) {
        this.groupId = groupId;
        this.artifactId = artifactId;
    }

    public static Artifact fromGa(String groupId, String artifactId) {
        return new Artifact(groupId, artifactId);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getArtifactId() {
        return artifactId;
    }

    /**
     * "group:artifact".
     */
    public String ga() {
        return groupId + ":" + artifactId;
    }

    public String getGradleRef() {
        return ga();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Artifact)) {
            return false;
        }
        Artifact that = (Artifact) o;
        return Objects.equals(groupId, that.groupId) && Objects.equals(artifactId, that.artifactId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(groupId, artifactId);
    }

    @Override
    public String toString() {
        return ga();
    }
}
