/*
 * Holds the property-name key that both config managers list in their configs arrays.
 */
package com.alipay.mpaas.plugin.util;

public class ConfigManager {
    public static final String isAlipayUseBOOST_GRALDE_HOME = "isAlipayUseBOOST_GRALDE_HOME";
}
