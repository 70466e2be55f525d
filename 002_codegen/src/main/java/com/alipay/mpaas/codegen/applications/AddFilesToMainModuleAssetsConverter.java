/*
 * Writes the project's assets: a mpaas.properties file built from the config bean's workspace and
 * app ids, then each listed template copied from the jar resources with ".ft" removed from its
 * name. Apart from the fixed list of template names it keeps no state between calls, and convert
 * returns true unless a write or copy throws.
 */
package com.alipay.mpaas.codegen.applications;

import com.alipay.mpaas.codegen.context.IResourcesContext;
import com.alipay.mpaas.codegen.fastconvert.IConverter;
import com.google.common.collect.Lists;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class AddFilesToMainModuleAssetsConverter implements IConverter {
    private final IResourcesContext mContext;
    /**
     * Names of jar resources to copy into assets; the constructor adds the single template name.
     */
    private List<String> mFiles = Lists.newArrayList();

    public AddFilesToMainModuleAssetsConverter(IResourcesContext context){
        mFiles.add("bundlesResMerged.cfg.ft");
        mContext = context;
    }

    @Override
    public boolean convert(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) throws Exception {

        String mpaasProperties = mpaasProperties(mpaasConfigBean);
        String path = "mpaas.properties";


        // Append is false, so any existing mpaas.properties is overwritten; it is encoded as UTF-8
        // and placed in the provider's assets folder.
        FileUtils.write(new File(iFastConvertProvider.mainAssetsFolder(),path), mpaasProperties,StandardCharsets.UTF_8.displayName(),false);


        for(String file : mFiles){
            // replace removes every ".ft" in the name, so "bundlesResMerged.cfg.ft" is written as
            // "bundlesResMerged.cfg".
            FileUtils.copyInputStreamToFile(mContext.getJarResourcesInputStream(file), new File(iFastConvertProvider.mainAssetsFolder(), file.replace(".ft","")));
        }


        return true;
    }

    private String mpaasProperties(MpaasConfigBean mpaasConfigBean) {
        String workspaceId = workspaceId(mpaasConfigBean.getWorkspaceId());
        String appId = appId(mpaasConfigBean.getAppId());
        String platform = "Platform=ANDROID";

        // For workspace id w1 and app id a1 this yields three lines: WorkspaceId=w1, AppId=a1,
        // Platform=ANDROID; a null id is written as the text null.
        return workspaceId + "\n" + appId + "\n" + platform ;
    }

    private String appId(String appId) {
        return "AppId=" + appId;

    }

    private String workspaceId(String workspaceId) {
        return "WorkspaceId=" + workspaceId;

    }
}
