/*
 * Holds a shared task group name constant.
 */
package com.alipay.apollo.baseline.update;

public class MpaasPlugins {
    public static final String GROUP_NAME = "MPaaS.Plugin";
}
