/*
 * Gradle task that checks the config values and then writes them into one or two Android manifest
 * files. Its public fields are filled in from outside before the task action runs; config must be
 * non-null, because checkConfig reads it straight away. Each convert call points the shared MdkEnv
 * logger at this project, builds a GradleModifyAndroidManifestConverter for one file, and passes
 * it the config mapped to MpaasConfigBean.
 */
package com.alipay.mpaas.easy.config;

import com.alipay.apollo.baseline.util.TextUtils;
import com.mpaas.mdk.framework.utils.StringUtils;
import com.mpaas.mdk.framework.MdkEnv;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.io.File;

import org.gradle.api.DefaultTask;
import org.gradle.api.tasks.TaskAction;

/**
 * @Description: Manifest 注入代码
 **/
public class MPManifestTask extends DefaultTask {
    public String manifestPath;
    public ConfigBean config;
    public String variantName;
    public String instantManifestPath;



    /**
     * The config is validated first, then manifestPath is converted. The instant manifest is
     * converted as well only when its path is non-empty and the file exists.
     */
    @TaskAction
    public void executeTask() throws Exception {
        getProject().getLogger().error("======================ANDROIDMANIFEST CONVERTER START================================");
        // Validation runs before either file is opened, so a rejected config leaves both manifests
        // unchanged.
        boolean checkResult = checkConfig(config);
        if(!checkResult){
            throw new IllegalStateException("please check your mpaas.config");
        }
        getProject().getLogger().error(" start to convert"+manifestPath);
        convert(config, manifestPath);

        // The closing banner is logged only when the instant manifest is converted as well; both
        // early returns skip it.
        if(StringUtils.isEmpty(instantManifestPath)){
            return;
        }else{
            if(!new File(instantManifestPath).exists()){
                return;
            }
        }
        getProject().getLogger().error(" start to convert"+instantManifestPath);
        convert(config, instantManifestPath);
        getProject().getLogger().error("======================ANDROIDMANIFEST CONVERTER END=================================");
    }

    /**
     * Fields are checked in a fixed order, and the first failure logs an error and throws
     * IllegalStateException. The first four must be non-empty, the rest only non-null: an rpcGW of
     * "" passes, while an appId of "" throws. authCode, mrtcserver, base64Code, rootPath and
     * mpaasapi are not checked.
     */
    private boolean checkConfig(ConfigBean config) {
        if(TextUtils.isEmpty(config.getAppId())){
            getProject().getLogger().error("getAppId is empty,please check your  mpaas config");
            throw new IllegalStateException("appId is empty,please check your  mpaas config");
        }
        if(TextUtils.isEmpty(config.getAppKey())){
            getProject().getLogger().error("getAppKey is empty,please check your  mpaas config");
            throw new IllegalStateException("appkey is empty,please check your  mpaas config");
        }
        if(TextUtils.isEmpty(config.getPackageName())){
            getProject().getLogger().error("getPackageName is empty,please check your  mpaas config");
            throw new IllegalStateException("packageName is empty,please check your  mpaas config");
        }
        if(TextUtils.isEmpty(config.getWorkspaceId())){
            getProject().getLogger().error("getWorkspaceId is empty,please check your  mpaas config");
            throw new IllegalStateException("workspaceId is empty,please check your  mpaas config");
        }


        // isNull accepts an empty string, so from here on only a missing value is rejected.
        if(isNull(config.getRpcGW())){
            getProject().getLogger().error("getRpcGW is empty,please check your  mpaas config");
            throw new IllegalStateException("rpcGW is empty,please check your  mpaas config");
        }
        if(isNull(config.getPushGW())){
            getProject().getLogger().error("getPushGW is empty,please check your  mpaas config");
            throw new IllegalStateException("pushGw is empty,please check your  mpaas config");
        }
        if(isNull(config.getPushPort())){
            getProject().getLogger().error("getPushPort is empty,please check your  mpaas config");
            throw new IllegalStateException("pushPort is empty,please check your  mpaas config");
        }
        if(isNull(config.getLogGW())){
            getProject().getLogger().error("getLogGW is empty,please check your  mpaas config");
            throw new IllegalStateException("logGW is empty,please check your  mpaas config");
        }
        if(isNull(config.getSyncserver())){
            getProject().getLogger().error("getSyncserver is empty,please check your  mpaas config");
            throw new IllegalStateException("syncserver is empty,please check your  mpaas config");
        }
        if(isNull(config.getSyncport())){
            getProject().getLogger().error("getSyncport is empty,please check your  mpaas config");
            throw new IllegalStateException("syncport is empty,please check your  mpaas config");
        }
        return  true;

    }

    /**
     * Unlike TextUtils.isEmpty, this counts an empty string as present.
     */
    public static boolean isNull(String text){
        return text == null;
    }


    /**
     * Sets the shared MdkEnv logger on every call so that the converter's log lines reach this
     * project's Gradle logger. Escaping is on, with the backslash-zero prefix, when
     * MPAARPlugin.enableAAPT2 returns false, and off otherwise. The file at filePath is
     * overwritten in place.
     */
    public boolean convert(ConfigBean config, String filePath) throws Exception {
        MdkEnv.INSTANCE.setLogger(new ProjectLogger().setProject(getProject()));
        GradleModifyAndroidManifestConverter gradleModifyAndroidManifestConverter = new GradleModifyAndroidManifestConverter(getProject())
        .setAaptEscape(!MPAARPlugin.enableAAPT2(getProject()))
                .setManifest(new File(filePath));
        // A fresh mapping is made for each file, so both manifests receive the same values.
        MpaasConfigBean configBean = ConfigBean.convert(config);
        return gradleModifyAndroidManifestConverter .convert(configBean, null);
    }
}
