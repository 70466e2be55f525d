/*
 * Runs the initial code generation from one manifest: it reads the package name and main activity
 * from the manifest, generates the agent sources and the splash layout, and collects their names
 * into a single placeholder map. The map is then passed to MetaInfoInjectAndroidManifest, which
 * writes it into the same manifest. The three paths are set through the chained init methods
 * before startInitTask reads them.
 */
package com.alipay.mpaas.easy.config.tasks;

import com.alipay.mpaas.easy.config.utils.AndroidUtils;
import com.alipay.mpaas.easy.config.utils.MetaInfoInjectAndroidManifest;
import com.mpaas.mdk.framework.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 负责生成 applicationAgent
 */
 class MPInitCodeTaskImpl {

    /**
     * Path of the manifest, read for the package name and main activity and later written by the
     * injection step.
     */
    private String androidManifest;
    private String sourceFolder;
    private String resFolder;

    /**
     * Manual run against fixed local paths.
     */
    public static void main(final String args[]) throws IOException {
        final String resFolder = "/Users/devuser/mpaas_code/dependcychecker/test_resources/";
        final String sourceFolder = "/Users/devuser/mpaas_code/dependcychecker/test_resources/";
        final String androidManifest = "/Users/devuser/mpaas_code/dependcychecker/test_resources/AndroidManifest.xml";
        new MPInitCodeTaskImpl()
                .initResourceFolder(resFolder)
                .initSourceFolder(sourceFolder)
                .initAndroidManifest(androidManifest)
                .startInitTask();

    }

    /**
     * Order matters: the package name must be read before either builder runs, and injection runs
     * last so that it sees all three keys (agent.application, agent.activity and
     * agent.activity.layout), which are distinct, so putAll overwrites nothing. If any step
     * throws, the manifest is left unmodified, but files written by earlier steps remain.
     */
    public MPInitCodeTaskImpl startInitTask() throws IOException {
        final String androidManifestPkg = getAndroidManifestPkg(androidManifest);
        final HashMap<String, String> placeholders = new HashMap<>();
        //生成androidAgent占位符
        placeholders.putAll(generateAndroidAgents(androidManifestPkg,sourceFolder));
        //生成androidResource占位符
        placeholders.putAll(generateAndroidResources(androidManifestPkg,resFolder));
        //注入到AndroidManifest
        modifyAndroidManifest(placeholders,androidManifest);
        return this;
    }

    /**
     * Returns without touching the manifest for a null or empty map; after successful builder
     * calls the map holds three entries.
     */
    private void modifyAndroidManifest(HashMap<String, String> placeholders, String androidManifest) {
        if(placeholders ==null || placeholders.isEmpty()){
            return;
        }
        final MetaInfoInjectAndroidManifest metaInfoInjectAndroidManifest = new MetaInfoInjectAndroidManifest();
        metaInfoInjectAndroidManifest.injectAndroidManifest(placeholders,new File(androidManifest));
    }

    private Map<String,String> generateAndroidResources(String androidManifestPkg,String resFolder) {
        final GenerateAndroidResourcesBuilder generateAndroidResourcesBuilder = new GenerateAndroidResourcesBuilder(androidManifestPkg, resFolder);
        return generateAndroidResourcesBuilder.generateAndroidResources();
    }

    /**
     * The old main activity comes from the androidManifest field, not from a parameter, so
     * initAndroidManifest must have been called first.
     */
    private Map<String,String> generateAndroidAgents(String androidManifestPkg,String sourceFolder) throws IOException {
        final GenerateAndroidAgentsBuilder generateAndroidAgentsBuilder = new GenerateAndroidAgentsBuilder(androidManifestPkg,sourceFolder,getAndroidOldMainActivity());
        return generateAndroidAgentsBuilder.generateAndroidAgents();
    }
    private String getAndroidOldMainActivity(){
        return AndroidUtils.getAndroidMainActivity(new File(androidManifest));
    }

    /**
     * Checks that the file exists before parsing, so a wrong path gives a clear
     * IllegalStateException instead of a parser error.
     */
    private String getAndroidManifestPkg(String androidManifest) {
        if (!FileUtils.isExist(new File(androidManifest))) {
            throw new IllegalStateException("getAndroidManifestPkg android manifest does not exist" + androidManifest);
        }
        return AndroidUtils.getPackageName(new File(androidManifest));
    }

    public MPInitCodeTaskImpl initAndroidManifest(String androidManifest) {
        this.androidManifest = androidManifest;
        return this;
    }

    public MPInitCodeTaskImpl initSourceFolder(String sourceFolder) {
        this.sourceFolder = sourceFolder;
        return this;
    }

    public MPInitCodeTaskImpl initResourceFolder(String resFolder) {
        this.resFolder = resFolder;
        return this;
    }

}
