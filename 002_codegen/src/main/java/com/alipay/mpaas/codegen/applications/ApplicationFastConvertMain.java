/*
 * Drives the conversion of an Android project. main builds a fixed sequence of converters, runs
 * each against the same config bean and folder provider, and ANDs their results into one flag. A
 * step that fails or throws does not stop later steps; it only makes the final result false and is
 * logged with its step index. The static and private helpers each run a single converter on its
 * own, print the stack trace of any exception and return false for it. The command-line main reads
 * a JSON config file into the bean and runs only the assets step against a fixed provider.
 */
package com.alipay.mpaas.codegen.applications;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mpaas.codegen.fastconvert.AddFileToRootProjectConverter;
import com.alipay.mpaas.codegen.fastconvert.AddFilesToMainModuleResources;
import com.alipay.mpaas.codegen.fastconvert.AddedMainModuleConverter;
import com.alipay.mpaas.codegen.fastconvert.GenerateActivityAgentConverter;
import com.alipay.mpaas.codegen.fastconvert.GenerateYW1222JpgConverter;
import com.alipay.mpaas.codegen.fastconvert.IConverter;
import com.alipay.mpaas.codegen.fastconvert.MainModuleConverter;
import com.alipay.mpaas.codegen.fastconvert.ModifyAndroidManifestConverter;
import com.alipay.mpaas.codegen.fastconvert.ModifyGradlePropertiesConverter;
import com.alipay.mpaas.codegen.fastconvert.ModifyGradleVersionConverter;
import com.alipay.mpaas.codegen.fastconvert.ResourcesContext;
import com.google.common.collect.Lists;
import com.mpaas.mdk.framework.MdkEnv;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class ApplicationFastConvertMain {

    /**
     * Logger tag, the fully qualified class name.
     */
    public static final String TAG = ApplicationFastConvertMain.class.getName();

    /**
     * Returns true only if every converter returned true without throwing; throws
     * IllegalStateException before any step runs when either argument is null.
     */
    public boolean main(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) {

        if(mpaasConfigBean == null || iFastConvertProvider == null){
            throw new IllegalStateException("provider or bean is null");
        }
        boolean checkResult = true;


        // List order is run order, and i below is each converter's position in it: the application
        // agent is step 0, the activity agent step 1, and so on through the assets converter at
        // step 10.
        ArrayList<IConverter> converters = Lists.newArrayList();
        converters.add(createLauncherApplicationConverter());
        converters.add(createLauncherActivityAgent());
        converters.add(new ModifyGradlePropertiesConverter());
        converters.add(new ModifyAndroidManifestConverter());
        converters.add(new GenerateYW1222JpgConverter());
        converters.add(new ModifyGradleVersionConverter());
        converters.add(new MainModuleConverter());
        // Each resource-based converter gets its own new ResourcesContext rather than a shared
        // instance.
        converters.add(new AddedMainModuleConverter(new ResourcesContext()));
        converters.add(new AddFilesToMainModuleResources(new ResourcesContext()));
        converters.add(new AddFileToRootProjectConverter(new ResourcesContext()));
        converters.add(new AddFilesToMainModuleAssetsConverter(new ResourcesContext()));

        int i = 0;
        for(IConverter converter : converters){
            try {
                boolean result = converter.convert(mpaasConfigBean,iFastConvertProvider);
                // &= keeps the flag false once any step returns false, while the loop still runs
                // all later steps.
                checkResult &= result;
                // Logs text such as "step3result =true", with no space between the index and the
                // word result.
                MdkEnv.INSTANCE.getLogger().d(TAG,"step" + i + "result =" + result);

            }catch (Exception e){
                // An exception is logged by its message only and counted as a failed step; the
                // loop then moves on to the next converter.
                MdkEnv.INSTANCE.getLogger().d(TAG,("step" +i + " error:" + e.getMessage()));

                checkResult = false;
            }
            // i is incremented after both the success and the exception branch, so it stays equal
            // to the converter's list position.
            i++;
        }
        return checkResult;
    }


    /**
     * Same converter class as the activity agent, but fed the application template and writing
     * MockLauncherApplicationAgent.java.
     */
    private GenerateActivityAgentConverter createLauncherApplicationConverter(){
        return new GenerateActivityAgentConverter(new ResourcesContext()
                , "ApplicationAgent.java.ft",
                "MockLauncherApplicationAgent.java");
    }

    /**
     * Runs only the assets converter; any exception is printed and turned into false instead of
     * being thrown to the caller.
     */
    public static boolean addFilesToMainModuleAssets(MpaasConfigBean mpaasConfigBean
            , IFastConvertProvider iFastConvertProvider) {
         try {
            return new  AddFilesToMainModuleAssetsConverter(new ResourcesContext()).convert(mpaasConfigBean,iFastConvertProvider);
        } catch (Exception e) {
             e.printStackTrace();
             return false;
        }
    }


    private boolean generateDependencies(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) {
        return true;
    }

    /**
     * This and the wrappers below each run one converter on its own, with the same handling: print
     * the stack trace and return false on an exception.
     */
    private boolean modifyGradleVersion(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) {
        try {
            return new ModifyGradleVersionConverter().convert(mpaasConfigBean, iFastConvertProvider);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public static boolean generateYw1222Jpg(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) {
        try {
            return new GenerateYW1222JpgConverter().convert(mpaasConfigBean, iFastConvertProvider);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Besides printing the trace, also sends the exception message to the environment logger at
     * error level.
     */
    public static boolean modifyAndroidManifest(MpaasConfigBean mpaasConfigBean
            , IFastConvertProvider iFastConvertProvider) {
        try {
            return new ModifyAndroidManifestConverter().convert(mpaasConfigBean,iFastConvertProvider);
        }catch (Exception e){
            e.printStackTrace();
            MdkEnv.INSTANCE.getLogger().e("modifyAndroidManifest",e.getMessage());
            return false;
        }
    }

    private boolean modifyGradleProperties(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) {
        try {
            return new ModifyGradlePropertiesConverter().convert(mpaasConfigBean,iFastConvertProvider);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Here the false return sits after the try block, so it is reached only when convert throws.
     */
    private boolean generateActivityAgent(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) {
        try {
            return createLauncherActivityAgent().convert( mpaasConfigBean, iFastConvertProvider );
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the activity-agent converter from the ActivityAgent.java.ft template into
     * MockLauncherActivityAgent.java; every call creates a fresh instance.
     */
    private GenerateActivityAgentConverter createLauncherActivityAgent() {
        return new GenerateActivityAgentConverter(new ResourcesContext()
                    , "ActivityAgent.java.ft",
                "MockLauncherActivityAgent.java");
    }

    private boolean generateApplicationAgent(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) {
        try {
            return createLauncherApplicationConverter().convert( mpaasConfigBean, iFastConvertProvider );
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    private boolean modifyMainModuleGradle(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) {
        try {
            return new MainModuleConverter().convert(mpaasConfigBean, iFastConvertProvider);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }



    private boolean addedFilesToMainModule(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) {
        try {
            return new AddedMainModuleConverter(new ResourcesContext()).convert(mpaasConfigBean,iFastConvertProvider);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    private boolean addFilesToMainModuleResources(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) {
        try {
            return new AddFilesToMainModuleResources(new ResourcesContext()).convert(mpaasConfigBean,iFastConvertProvider);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }    }

    private boolean addFilesToRootProject(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) {
        try {
            return new AddFileToRootProjectConverter(new ResourcesContext()).convert(mpaasConfigBean, iFastConvertProvider);

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Reads the config from a fixed file, parses it with fastjson into the bean and runs just the
     * assets step against hard-coded folders.
     */
    public static void main(String[] args) {
        String desktopConfigPath = "/Users/developer/Desktop";

        String configName = "YOUR_APP_ID-default-Android.config";

        MpaasConfigBean mpaasConfigBean = null;
        try {
            String content = FileUtils.readFileToString(new File(desktopConfigPath, configName));
            mpaasConfigBean = JSONObject.parseObject(content, MpaasConfigBean.class);
        } catch (IOException e) {
            // On a read failure the bean stays null; the assets step then throws when it reads the
            // ids, and addFilesToMainModuleAssets catches that and reports false.
            e.printStackTrace();
        }

        // mainJavaSourceFolder returns null here; the assets step run below reads only
        // mainAssetsFolder.
        IFastConvertProvider iFastConvertProvider = new IFastConvertProvider() {
            @Override
            public String rootProject() {
                return "/Users/developer/test/demo1";
            }

            @Override
            public String mainProject() {
                return "/Users/developer/test/demo1/app";
            }

            @Override
            public String mainJavaSourceFolder() {
                return null;
            }

            @Override
            public String mainResourceFolder() {
                return "/Users/developer/test/demo1/app/src/main/res";
            }

            @Override
            public String mainAssetsFolder() {
                return "/Users/developer/test/demo1/app/src/main/assets";
            }
        };

        new ApplicationFastConvertMain();
        addFilesToMainModuleAssets(mpaasConfigBean,iFastConvertProvider);
    }
}
