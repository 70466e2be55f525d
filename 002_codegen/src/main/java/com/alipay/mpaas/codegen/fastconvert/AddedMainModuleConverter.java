/*
 * Copies the bundled slinks, dev_slinks and gradle.properties resources into the main module
 * directory. Each is written without its ".ft" suffix, and convert returns true after all three
 * are written.
 */
package com.alipay.mpaas.codegen.fastconvert;

import com.alipay.mpaas.codegen.applications.IFastConvertProvider;
import com.alipay.mpaas.codegen.context.IResourcesContext;
import com.google.common.collect.Lists;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class AddedMainModuleConverter implements IConverter {

    public AddedMainModuleConverter(IResourcesContext context) {
        mFiles.add("slinks.ft");
        mFiles.add("dev_slinks.ft");
        mFiles.add("gradle.properties.ft");
        mContext = context;
    }

    private IResourcesContext mContext;
    private List<String> mFiles = Lists.newArrayList();

    @Override
    public boolean convert(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) throws Exception {
        String mainProject = iFastConvertProvider.mainProject();
        for (String file : mFiles) {
            // Overwrites any existing file of the same name, such as an existing gradle.properties
            // in the main module, and creates the folder if needed.
            FileUtils.copyInputStreamToFile(mContext.getJarResourcesInputStream(file), new File(mainProject, file.replace(".ft", "")));
        }
        return true;
    }


    /**
     * Shows the suffix removal: prints "slinks".
     */
    public static void main(String[] args) {
        System.out.println("slinks.ft".replace(".ft", ""));
    }
}
