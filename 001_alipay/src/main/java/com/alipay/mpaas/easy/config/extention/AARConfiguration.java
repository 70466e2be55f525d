/*
 * Holds two boolean switches, routerMeta and nebulaMeta, both false until set, on an object that
 * form looks up as a Gradle project extension under the constant name; the setters return the same
 * object so calls can be chained.
 */
package com.alipay.mpaas.easy.config.extention;

import org.gradle.api.Project;

public class AARConfiguration {
    public static final String name = "mTian";
    /** 是否支持生成路由meta**/
    public boolean routerMeta;

    public boolean nebulaMeta;

    public AARConfiguration() {
        this.routerMeta = false;
        this.nebulaMeta = false;
    }

    /**
     * Fails if the project has no extension under that name, and the cast fails if the registered
     * object is of another type.
     */
    public static AARConfiguration form(Project project) {
        return (AARConfiguration) project.getExtensions().getByName(name);
    }

    public boolean isRouterMeta() {
        return routerMeta;
    }

    public AARConfiguration setRouterMeta(boolean routerMeta) {
        this.routerMeta = routerMeta;
        return this;
    }

    public boolean isNebulaMeta() {
        return nebulaMeta;
    }

    public AARConfiguration setNebulaMeta(boolean nebulaMeta) {
        this.nebulaMeta = nebulaMeta;
        return this;
    }
}
