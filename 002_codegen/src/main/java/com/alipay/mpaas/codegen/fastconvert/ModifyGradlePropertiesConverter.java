/*
 * Appends three lines to gradle.properties in the root project, setting android.enableAapt2,
 * isUseCustomAapt and portalUseAAPT to false while keeping the existing content.
 */
package com.alipay.mpaas.codegen.fastconvert;

import com.alipay.mpaas.codegen.applications.IFastConvertProvider;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public class ModifyGradlePropertiesConverter implements IConverter {
    @Override
    public boolean convert(MpaasConfigBean config, IFastConvertProvider iFastConvertProvider) throws Exception {
        String rootProject = iFastConvertProvider.rootProject();
        final File gradle = new File(rootProject, "gradle.properties");
        // The final true means append. Each call adds the lines again.
        FileUtils.write(gradle,gradleProperties(), StandardCharsets.UTF_8.toString(),true);
        return true;
    }

    protected CharSequence gradleProperties() {
        // The leading newline keeps the first property off the file's last line.
        return "\n" +
                "android.enableAapt2=false\n" +
                "isUseCustomAapt=false\n" +
                "portalUseAAPT=false";
    }
}
