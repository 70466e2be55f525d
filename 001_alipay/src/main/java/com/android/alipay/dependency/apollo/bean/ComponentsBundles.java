/*
 * Bean that fastjson fills from a baseline's JSON through form(), holding its name, version code,
 * components and bundles. Components refer to bundles by group:artifact, which callers resolve
 * against the bundles list. Both lists start empty, so absent fields iterate as nothing.
 * versionCode is an Integer and stays null when absent.
 */
package com.android.alipay.dependency.apollo.bean;

import com.alibaba.fastjson.JSON;
import com.android.alipay.dependency.apollo.ApolloBundleBean;
import com.android.alipay.dependency.apollo.ApolloComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * One baseline with its components and bundles: the catalogue's answer for a baseline, and the
 * root project's mpaas_packages.json.
 */
public class ComponentsBundles {
    private String baseLine;
    private Integer versionCode;
    private List<ApolloComponent> components = new ArrayList<>();
    private List<ApolloBundleBean> bundles = new ArrayList<>();

    /**
     * Parses the whole text in one call with no validation, so fields the JSON lacks keep their
     * defaults.
     */
    public static ComponentsBundles form(String json) {
        return JSON.parseObject(json, ComponentsBundles.class);
    }

    public String getBaseLine() {
        return baseLine;
    }

    public void setBaseLine(String baseLine) {
        this.baseLine = baseLine;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public List<ApolloComponent> getComponents() {
        return components;
    }

    public void setComponents(List<ApolloComponent> components) {
        this.components = components;
    }

    public List<ApolloBundleBean> getBundles() {
        return bundles;
    }

    public void setBundles(List<ApolloBundleBean> bundles) {
        this.bundles = bundles;
    }
}
