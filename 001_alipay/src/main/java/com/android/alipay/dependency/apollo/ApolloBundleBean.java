package com.android.alipay.dependency.apollo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One bundle of a baseline: its coordinate "group:artifact:version@jar", the classifiers it
 * is published with (api, AndroidManifest, nolog, ...), whether it is removed, and the
 * group:artifact of the bundles it depends on.
 */
public class ApolloBundleBean {
    private String bundleGav;
    private List<String> classifier = new ArrayList<>();
    private boolean remove;
    private List<String> dependencies = new ArrayList<>();

    public String getBundleGav() {
        return bundleGav;
    }

    public void setBundleGav(String bundleGav) {
        this.bundleGav = bundleGav;
    }

    public List<String> getClassifier() {
        return classifier;
    }

    public void setClassifier(List<String> classifier) {
        this.classifier = classifier;
    }

    public boolean isRemove() {
        return remove;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }

    public List<String> getDependencies() {
        return dependencies;
    }

    public void setDependencies(List<String> dependencies) {
        this.dependencies = dependencies;
    }

    private String[] parts() {
        return bundleGav.split("@")[0].split(":");
    }

    public String g() {
        return parts()[0];
    }

    public String a() {
        return parts()[1];
    }

    public String v() {
        return parts()[2];
    }

    public String ga() {
        return g() + ":" + a();
    }

    /**
     * The bundle's artifact with the given classifier: "group:artifact:version:classifier@jar".
     */
    public static String api(ApolloBundleBean bean, String classifier) {
        return bean.ga() + ":" + bean.v() + ":" + classifier + "@jar";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApolloBundleBean && Objects.equals(bundleGav, ((ApolloBundleBean) o).bundleGav);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(bundleGav);
    }
}
