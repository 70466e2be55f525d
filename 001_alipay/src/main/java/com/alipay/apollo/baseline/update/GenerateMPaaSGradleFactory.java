/*
 * Returns the portal generator when portal is true and the bundle generator otherwise, creating a
 * new one on each call.
 */
package com.alipay.apollo.baseline.update;

import com.alipay.apollo.baseline.update.logging.IGenerateMPaaSGradle;

public class GenerateMPaaSGradleFactory {
    public static IGenerateMPaaSGradle generate(boolean portal){
        if(portal){
            return new GenerateMPaaSPortalGradle();
        }
        return new GenerateMPaaSBundleGradle();
    }
}
