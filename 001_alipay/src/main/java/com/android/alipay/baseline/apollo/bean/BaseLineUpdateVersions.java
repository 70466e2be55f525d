/*
 * Bean that fastjson fills with the catalogue's baseline names. The list starts empty, so a
 * missing field yields no versions instead of null.
 */
package com.android.alipay.baseline.apollo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The baselines that the catalogue holds.
 */
public class BaseLineUpdateVersions {
    private List<String> versions = new ArrayList<>();

    public List<String> getVersions() {
        return versions;
    }

    public void setVersions(List<String> versions) {
        this.versions = versions;
    }
}
