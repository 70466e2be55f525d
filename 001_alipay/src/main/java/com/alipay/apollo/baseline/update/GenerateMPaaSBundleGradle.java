/*
 * Writes a bundle-side Gradle file whose dependencies block holds one provided line for each API
 * classifier of each bundle, in set order.
 */
package com.alipay.apollo.baseline.update;

import com.alipay.apollo.baseline.update.logging.IGenerateMPaaSGradle;
import com.android.alipay.dependency.apollo.ApolloBundleBean;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.io.FileUtils;

class GenerateMPaaSBundleGradle implements IGenerateMPaaSGradle {
    public GenerateMPaaSBundleGradle() {
    }

    @Override
    public void generateBuildGradle(File file, LinkedHashSet<ApolloBundleBean> bundleBeans) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("dependencies {").append("\n");
        for (ApolloBundleBean apolloBundleBean : bundleBeans) {
            List<String> apis = CompileFactory.apis(apolloBundleBean);
            if(apis==null){
                continue;
            }
            if(apis.isEmpty()){
                continue;
            }
            for (String api : apis) {
                stringBuffer.append(api);
            }
        }
        stringBuffer.append("}");
        try {
            FileUtils.writeStringToFile(file,stringBuffer.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

}
