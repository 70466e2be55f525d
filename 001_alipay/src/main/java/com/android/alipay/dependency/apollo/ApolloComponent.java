package com.android.alipay.dependency.apollo;

import java.util.ArrayList;
import java.util.List;

/**
 * A component of a baseline: its id in upper case, its name, and the group:artifact of the
 * bundles it brings.
 */
public class ApolloComponent {
    private String component;
    private String componentName;
    private List<String> bundles = new ArrayList<>();

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public List<String> getBundles() {
        return bundles;
    }

    public void setBundles(List<String> bundles) {
        this.bundles = bundles;
    }
}
