/*
 * Writes tagged error lines to standard error for the update tooling.
 */
package com.alipay.apollo.baseline.update.logging;

public class L {

    /**
     * Output looks like `[TAG] = message`.
     */
    public static void e(String tag, String content) {
        System.err.println("["+tag+"] = " + content);
    }

    /**
     * Uses the fixed tag `APOLLO`.
     */
    public static void e(String content) {
        e("APOLLO", content);
    }

}
