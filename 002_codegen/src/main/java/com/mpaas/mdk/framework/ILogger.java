package com.mpaas.mdk.framework;

/**
 * Log sink of the framework classes. Each message carries the tag of the class that logs it.
 */
public interface ILogger {
    void d(String tag, String s);

    void w(String tag, String s);

    void e(String tag, String s);

    /**
     * Logs at debug level when isDebug is true and at error level otherwise.
     */
    void dORe(String tag, String s, boolean isDebug);
}
