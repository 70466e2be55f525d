/*
 * Copies a fixed set of Android resource files (values, drawables, hdpi images and a layout),
 * bundled with a ".ft" suffix, into the main module's resource folder given by the provider.
 * Entries are copied in list order, and the method returns true once all are written.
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

public class AddFilesToMainModuleResources implements IConverter {

    private static final String TAG = AddFilesToMainModuleResources.class.getName();
    public AddFilesToMainModuleResources(IResourcesContext context) {
        // Each entry begins with its resource type folder, so
        // "drawable-hdpi/download_cancel_press.png.ft" ends up at
        // <res>/drawable-hdpi/download_cancel_press.png.
        mFiles.add("values/mpaas_values.xml.ft");
        mFiles.add("drawable/download_progress_horizontal.xml.ft");
        mFiles.add("drawable/download_cancel_btn_selector.xml.ft");
        mFiles.add("drawable/download_icon.png.ft");

        mFiles.add("drawable-hdpi/download_cancel_press.png.ft");
        mFiles.add("drawable-hdpi/download_cancel_normal.png.ft");

        mFiles.add("layout/init.xml.ft");
        mContext = context;
    }

    private IResourcesContext mContext;

    private List<String> mFiles = Lists.newArrayList();

    @Override
    public boolean convert(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) throws Exception {
        String resourceFolder = iFastConvertProvider.mainResourceFolder();
        for (String file : mFiles) {
            MdkEnv.INSTANCE.getLogger().d(TAG, "file" + file);
            // replace removes every ".ft" in the name, not just a trailing one; these names only
            // have it at the end. Files already there are overwritten.
            FileUtils.copyInputStreamToFile(mContext.getJarResourcesInputStream(file), new File(resourceFolder, file.replace(".ft", "")));
        }
        return true;
    }


    /**
     * Prints "slinks", the same name mapping convert applies.
     */
    public static void main(String[] args) {
        System.out.println("slinks.ft".replace(".ft", ""));
    }
}
