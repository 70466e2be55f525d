/*
 * Writes a portal-side Gradle file whose dependencies block declares each bundle under the bundle
 * configuration, followed by a manifest line when its classifiers contain AndroidManifest.
 */
package com.alipay.apollo.baseline.update;

import com.alipay.apollo.baseline.update.logging.IGenerateMPaaSGradle;
import com.android.alipay.dependency.apollo.ApolloBundleBean;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.io.FileUtils;

class GenerateMPaaSPortalGradle implements IGenerateMPaaSGradle {
    public GenerateMPaaSPortalGradle() {
    }

    @Override
    public void generateBuildGradle(File file, LinkedHashSet<ApolloBundleBean> bundleBeans) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("dependencies {").append("\n");
        for (ApolloBundleBean apolloBundleBean : bundleBeans) {
            stringBuffer.append(CompileFactory.bundle(apolloBundleBean.getBundleGav())).append("\n");
            if(apolloBundleBean.getClassifier().contains(CompileFactory.ANDROID_MANIFEST)){
                stringBuffer.append(CompileFactory.manifest(apolloBundleBean.getBundleGav())).append("\n");
            }

        }
        stringBuffer.append("}");
        try {
            FileUtils.writeStringToFile(file,stringBuffer.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        List<String> strings = new ArrayList<>();
        strings.add("AndroidManifest");
        strings.add("nolog");
        System.err.println(strings.contains("AndroidManifest"));

    }
}
