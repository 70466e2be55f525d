package com.alipay.mpaas.dependency.conflict.bean;

/**
 * A Maven group and artifact, without a version.
 */
public class GA {
    private String group;
    private String artifact;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getArtifact() {
        return artifact;
    }

    public void setArtifact(String artifact) {
        this.artifact = artifact;
    }

    @Override
    public String toString() {
        return group + ":" + artifact;
    }
}
