/*
 * Renders baseline versions as text: for versions a and b it gives "available baselines:\na\nb",
 * and an empty list gives the heading alone.
 */
package com.android.alipay.baseline.apollo;

import com.android.alipay.baseline.apollo.bean.BaseLineUpdateVersions;

public class BaseLineUpdateVersionsShower {

    /**
     * A heading line, then one baseline a line.
     */
    public String show(BaseLineUpdateVersions versions) {
        StringBuilder text = new StringBuilder("available baselines:");
        for (String version : versions.getVersions()) {
            text.append("\n").append(version);
        }
        return text.toString();
    }
}
