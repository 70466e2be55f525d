/*
 * Copies the Gradle wrapper scripts, jar and properties, bundled as resources, into the root
 * project returned by the provider, and marks each copy executable. The constructor fixes the list
 * and stores the context, and convert walks the list in order and returns true once every file is
 * written.
 */
package com.alipay.mpaas.codegen.fastconvert;

import com.alipay.mpaas.codegen.applications.IFastConvertProvider;
import com.alipay.mpaas.codegen.context.IResourcesContext;
import com.google.common.collect.Lists;
import com.mpaas.mdk.framework.MdkEnv;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class AddFileToRootProjectConverter implements IConverter {

    private static final String TAG = AddFileToRootProjectConverter.class.getName();
    public AddFileToRootProjectConverter(IResourcesContext context) {
        // Each entry is both the resource name and, once ".ft" is removed, the path under the root
        // project, so the gradle/wrapper subfolder is kept.
        mFiles.add("gradlew.ft");
        mFiles.add("gradlew.bat.ft");
        mFiles.add("gradle/wrapper/gradle-wrapper.jar.ft");
        mFiles.add("gradle/wrapper/gradle-wrapper.properties.ft");
        mContext = context;
    }

    private IResourcesContext mContext;

    private List<String> mFiles = Lists.newArrayList();

    @Override
    public boolean convert(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) throws Exception {
        String rootProject = iFastConvertProvider.rootProject();
        for (String file : mFiles) {
            MdkEnv.INSTANCE.getLogger().d(TAG, "file" + file);
            // bundled resources carry a ".ft" suffix that is dropped in the target project
            File targetFile = new File(rootProject, file.replace(".ft", ""));
            // Missing parent folders are created and existing files are overwritten; an
            // IOException stops the loop, leaving the earlier files written.
            FileUtils.copyInputStreamToFile(mContext.getJarResourcesInputStream(file), targetFile);
            targetFile.setExecutable(true);
        }
        return true;
    }


    public static void main(String[] args) {
        System.out.println("slinks.ft".replace(".ft", ""));
    }
}
