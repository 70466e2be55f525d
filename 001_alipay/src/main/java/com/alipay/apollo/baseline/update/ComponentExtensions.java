/*
 * Holds the values a build script sets in the mpaascomponents block; create registers the holder
 * and form reads it back. BaselineUpdatePlugin reads only the exclude list, matching its entries
 * against bundle ga() strings to skip bundles from the package file.
 */
package com.alipay.apollo.baseline.update;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.gradle.api.Project;

public class ComponentExtensions {
    private static final String NAME_COMPONENTS_MPAAS = "mpaascomponents";
    private String baseLine = "";
    /**
     * Stays null until set.
     */
    private List<String> componentList = null;
    private String dependencyPackage ="";
    /**
     * Starts empty, so an unconfigured block excludes nothing.
     */
    private List<String> excludeDependencies = new ArrayList<>();

    public static void create(Project project) {
        project.getExtensions().create(NAME_COMPONENTS_MPAAS, ComponentExtensions.class);
    }

    /**
     * Casts the extension found by name; Gradle's getByName throws if create has not run on this
     * project.
     */
    public static ComponentExtensions form(Project project) {
        return (ComponentExtensions) project.getExtensions().getByName(NAME_COMPONENTS_MPAAS);
    }

    public List<String> getExcludeDependencies() {
        return excludeDependencies;
    }

    public ComponentExtensions setExcludeDependencies(List<String> excludeDependencies) {
        this.excludeDependencies = excludeDependencies;
        return this;
    }

    /**
     * Replaces the list rather than appending to it; the list from Arrays.asList has a fixed size.
     */
    public void excludeDependencies(String ... exclude){
        this.excludeDependencies = Arrays.asList(exclude);
    }

    public String getBaseLine() {
        return baseLine;
    }

    public void setBaseLine(String baseLine) {
        this.baseLine = baseLine;
    }

    public List<String> getComponentList() {
        return componentList;
    }

    public void setComponentList(List<String> componentList) {
        this.componentList = componentList;
    }
}
