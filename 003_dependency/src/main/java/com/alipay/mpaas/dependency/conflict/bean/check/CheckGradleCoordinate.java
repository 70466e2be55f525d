/*
 * Holds one dependency coordinate (group, artifact, revision, plus optional type and scope
 * strings) that the conflict checks use as a lookup key. Instances come from the static form*
 * factories, which fill the nested builder and copy its fields into a new object through the
 * private constructor. The chained setters can change fields afterwards. Equality and hashing use
 * only group, artifact and revision, so coordinates that differ only in type or scope count as the
 * same dependency wherever a map is keyed by hashCode.
 */
package com.alipay.mpaas.dependency.conflict.bean.check;

import com.alipay.mpaas.dependency.conflict.bean.IGradleCoordinate;
import com.alipay.mpaas.dependency.conflict.bean.JarNode;
import com.android.ide.common.repository.GradleCoordinate;

import java.util.Objects;

public class CheckGradleCoordinate implements IGradleCoordinate {
    private String mGroupId;
    private String mArtifactId;
    private String mFullRevision;
    /**
     * Holds the name of the parsed artifact type, or null when the coordinate carried none.
     */
    private String mType;
    private String mScope;

    @Override
    public String getGroupId() {
        return mGroupId;
    }

    @Override
    public String getArtifactId() {
        return mArtifactId;
    }

    @Override
    public String getFullRevision() {
        return mFullRevision;
    }

    /**
     * 依赖类型
     */
    @Override
    public String getType() {
        return mType;
    }

    /**
     * 依赖作用域
     */
    @Override
    public String getScope() {
        return mScope;
    }

    @Override
    public String gav() {
        // Null parts print as "null", so formSo("libx.so") yields "libx.so:null:null".
        return getGroupId() + ":" + getArtifactId() + ":" + getFullRevision();
    }

    /**
     * Setters change the object in place and return it for chaining. Changing group, artifact or
     * revision while the object is a map key changes its hashCode, so the entry can no longer be
     * found by lookup.
     */
    public CheckGradleCoordinate setGroupId(String groupId) {
        mGroupId = groupId;
        return this;
    }

    public CheckGradleCoordinate setArtifactId(String artifactId) {
        mArtifactId = artifactId;
        return this;
    }

    public CheckGradleCoordinate setFullRevision(String fullRevision) {
        mFullRevision = fullRevision;
        return this;
    }

    public CheckGradleCoordinate setType(String type) {
        mType = type;
        return this;
    }

    public CheckGradleCoordinate setScope(String scope) {
        mScope = scope;
        return this;
    }

    /**
     * Private, so outside code can create instances only through the builder or the form*
     * factories.
     */
    private CheckGradleCoordinate() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes means an instance of a subclass never equals a CheckGradleCoordinate.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CheckGradleCoordinate that = (CheckGradleCoordinate) o;
        // Type and scope are not compared, so the same group:artifact:revision with two different
        // type strings is still equal.
        return Objects.equals(mGroupId, that.mGroupId) &&
                Objects.equals(mArtifactId, that.mArtifactId) &&
                Objects.equals(mFullRevision, that.mFullRevision);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, which keeps hash-keyed maps
        // consistent with equality.
        return Objects.hash(mGroupId, mArtifactId, mFullRevision);
    }

    /**
     * Collects all five fields and copies them into a fresh coordinate on each build() call, so
     * one builder can produce several independent instances.
     */
    public static final class CheckGradleCoordinateBuilder {
        private String mGroupId;
        private String mArtifactId;
        private String mFullRevision;
        private String mType;
        private String mScope;

        private CheckGradleCoordinateBuilder() {
        }

        public static CheckGradleCoordinateBuilder aCheckGradleCoordinate() {
            return new CheckGradleCoordinateBuilder();
        }

        public CheckGradleCoordinateBuilder withMGroupId(String mGroupId) {
            this.mGroupId = mGroupId;
            return this;
        }

        public CheckGradleCoordinateBuilder withMArtifactId(String mArtifactId) {
            this.mArtifactId = mArtifactId;
            return this;
        }

        public CheckGradleCoordinateBuilder withMFullRevision(String mFullRevision) {
            this.mFullRevision = mFullRevision;
            return this;
        }

        public CheckGradleCoordinateBuilder withMType(String mType) {
            this.mType = mType;
            return this;
        }

        public CheckGradleCoordinateBuilder withMScope(String mScope) {
            this.mScope = mScope;
            return this;
        }

        /**
         * Copies the current values; later withM* calls do not affect coordinates that were
         * already built.
         */
        public CheckGradleCoordinate build() {
            CheckGradleCoordinate checkGradleCoordinate = new CheckGradleCoordinate();
            checkGradleCoordinate.mGroupId = this.mGroupId;
            checkGradleCoordinate.mType = this.mType;
            checkGradleCoordinate.mArtifactId = this.mArtifactId;
            checkGradleCoordinate.mScope = this.mScope;
            checkGradleCoordinate.mFullRevision = this.mFullRevision;
            return checkGradleCoordinate;
        }
    }

    /**
     * Parses a "group:artifact:revision" string through GradleCoordinate, or returns null when it
     * does not parse. The type is the artifact type's enum name, or null when there is none.
     */
    public static IGradleCoordinate form(String dependStr) {
        GradleCoordinate coordinate = GradleCoordinate.parseCoordinateString(dependStr);
        if (coordinate == null) {
            return null;
        }
        CheckGradleCoordinateBuilder checkGradleCoordinateBuilder = CheckGradleCoordinateBuilder.aCheckGradleCoordinate();
        // Group, artifact and revision come from the parsed coordinate, so
        // "com.android.support:support-v4:27.1.1" gives group com.android.support, artifact
        // support-v4 and revision 27.1.1.
        checkGradleCoordinateBuilder.withMGroupId(coordinate.getGroupId())
                .withMArtifactId(coordinate.getArtifactId())
                .withMFullRevision(coordinate.getFullRevision())
                .withMType(type(coordinate))
                .withMScope(scope(dependStr));
        return checkGradleCoordinateBuilder
                .build();

    }

    /**
     * Returns the name of the coordinate's artifact type, or null if there is none.
     */
    private static String type(GradleCoordinate coordinate) {
        if (coordinate == null) {
            return null;
        }
        if (coordinate.getArtifactType() == null) {
            return null;
        }
        return coordinate.getArtifactType().name();
    }

    /**
     * Does not check coordinate for null, leaves scope unset and gets the type through the
     * ArtifactType overload below.
     */
    public static IGradleCoordinate form(GradleCoordinate coordinate) {
        CheckGradleCoordinateBuilder checkGradleCoordinateBuilder = CheckGradleCoordinateBuilder.aCheckGradleCoordinate();
        checkGradleCoordinateBuilder
                .withMGroupId(coordinate.getGroupId())
                .withMArtifactId(coordinate.getArtifactId())
                .withMFullRevision(coordinate.getFullRevision())
                .withMType(type(coordinate.getArtifactType()));
        return checkGradleCoordinateBuilder
                .build();
    }

    /**
     * Puts the native library name into the group id only, so artifact and revision stay null and
     * equality compares the names alone.
     */
    public static IGradleCoordinate formSo(String so) {
        CheckGradleCoordinateBuilder checkGradleCoordinateBuilder = CheckGradleCoordinateBuilder.aCheckGradleCoordinate();
        checkGradleCoordinateBuilder.withMGroupId(so);
        return checkGradleCoordinateBuilder
                .build();
    }

    /**
     * Uses the jar file value as the group id, giving jars the same one-field shape as formSo so
     * they can share the same maps.
     */
    public static IGradleCoordinate formJarNode(JarNode jarNode) {
        CheckGradleCoordinateBuilder checkGradleCoordinateBuilder = CheckGradleCoordinateBuilder.aCheckGradleCoordinate();
        checkGradleCoordinateBuilder.withMGroupId(jarNode.getJarFile());
        return checkGradleCoordinateBuilder
                .build();
    }

    /**
     * Null-tolerant name of the enum constant; form(GradleCoordinate) relies on it because
     * getArtifactType() can be null.
     */
    public static String type(GradleCoordinate.ArtifactType artifactType) {
        if (artifactType == null) {
            return null;
        }
        return artifactType.name();
    }

    private static String scope(String dependStr) {
        return null;
    }

    @Override
    public String toString() {
        // Includes type and scope, unlike equals, so two equal coordinates can print differently.
        return "CheckGradleCoordinate{" +
                "mGroupId='" + mGroupId + '\'' +
                ", mArtifactId='" + mArtifactId + '\'' +
                ", mFullRevision='" + mFullRevision + '\'' +
                ", mType='" + mType + '\'' +
                ", mScope='" + mScope + '\'' +
                '}';
    }
}
