package com.mpaas.mdk.framework.utils;

public class SystemUtils {
    public static final boolean IS_OS_WINDOWS = System.getProperty("os.name", "").startsWith("Windows");
}
