/*
 * Appends mPaaS settings to the root project's gradle.properties: the superclass's properties text
 * plus a quinoxless=true line.
 */
package com.alipay.mpaas.codegen.fastconvert;

import com.alipay.mpaas.codegen.applications.IFastConvertProvider;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public class InsideGradlePropertiesConverter extends ModifyGradlePropertiesConverter {

    @Override
    public boolean convert(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) throws Exception {
        String rootProject = iFastConvertProvider.rootProject();
        File file = new File(rootProject, "gradle.properties");
        // The last argument is append mode, so the existing content stays and each run adds the
        // block again.
        FileUtils.write(file, gradleProperties(), StandardCharsets.UTF_8.toString(), true);
        return true;
    }

    @Override
    protected CharSequence gradleProperties() {
        // Adds one more line after the inherited text; the leading newline keeps it from joining
        // the last inherited line.
        return super.gradleProperties() + "\nquinoxless=true";
    }
}
