/*
 * Read-only Gradle dependency coordinate: group, artifact, revision, type, scope and a combined
 * g:a:v string.
 */
package com.alipay.mpaas.dependency.conflict.bean;

public interface IGradleCoordinate {
    String getGroupId();
    String getArtifactId();
    String getFullRevision();
    String getType();
    String getScope();
    /// 返回的是g:a:v
    String gav();
}
