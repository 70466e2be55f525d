package com.android.alipay.test;

/**
 * Where the debug entries find the source tree: the system property test.home, else the working
 * folder.
 */
public class TestHome {
    public static String home() {
        return System.getProperty("test.home", System.getProperty("user.dir"));
    }
}
