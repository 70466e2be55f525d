/*
 * Process-wide singleton holding a replaceable logger. The default writes "[tag]=message", with
 * debug and warn going to standard out and error to standard err; dORe picks between them by its
 * flag.
 */
package com.mpaas.mdk.framework;

/**
 * Process-wide environment; holds the logger that the framework classes write to. The default
 * logger prints to the console.
 */
public enum MdkEnv {
    INSTANCE;

    /**
     * A single field shared by the whole process. setLogger replaces it for every later getLogger
     * call.
     */
    private ILogger mLogger = new ILogger() {
        @Override
        public void d(String tag, String s) {
            System.out.println(String.format("[%s]=%s", tag, s));
        }

        @Override
        public void w(String tag, String s) {
            System.out.println(String.format("[%s]=%s", tag, s));
        }

        @Override
        public void e(String tag, String s) {
            System.err.println(String.format("[%s]=%s", tag, s));
        }

        @Override
        public void dORe(String tag, String s, boolean isDebug) {
            if (isDebug) {
                d(tag, s);
            } else {
                e(tag, s);
            }
        }
    };

    public ILogger getLogger() {
        return mLogger;
    }

    /**
     * A null logger is stored as given and then returned by getLogger.
     */
    public void setLogger(ILogger logger) {
        mLogger = logger;
    }
}
