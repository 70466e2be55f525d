/*
 * Holds the two generated Gradle file names and picks one depending on whether the build is a
 * portal.
 */
package com.alipay.apollo.baseline.update.names;

public class FilesApi {

    public static final String mpaas_bundles = "mpaasbundles.gradle";
    public static final String mpaas_apis = "mpaasapis.gradle";

    /**
     * True returns `mpaasbundles.gradle`, and false returns `mpaasapis.gradle`.
     */
    public static String name(boolean isPortal){

        if(isPortal){
            return mpaas_bundles;
        }
        return mpaas_apis;
    }
}
