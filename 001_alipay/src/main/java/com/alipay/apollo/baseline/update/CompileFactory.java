/*
 * Builds dependency coordinates and dependencies-block lines for bundle beans, and adds a bundle's
 * API jars to a project's provided configuration. Classifier lists drive all of it:
 * AndroidManifest marks a bundle that also has a manifest xml, nolog is ignored, and every other
 * classifier names an API artifact formed by ApolloBundleBean.api. The string builders feed the
 * generated Gradle files, while addApis and manifestGav feed live project dependencies.
 */
package com.alipay.apollo.baseline.update;

import com.android.alipay.dependency.apollo.ApolloBundleBean;

import java.util.ArrayList;
import java.util.List;

import org.gradle.api.Project;

public class CompileFactory {
    /**
     * Marks a manifest artifact rather than an API, and is also the classifier that manifest and
     * manifestGav append.
     */
    public static final String ANDROID_MANIFEST = "AndroidManifest";
    public static final String NOLOG = "nolog";
    /**
     * Configuration names passed to project.getDependencies().add; Gradle rejects the add if the
     * project has no configuration by that name.
     */
    public static final String COMPILE_CONFIG_MANIFEST = "manifest";
    public static final String COMPILE_CONFIG_BUNDLE ="bundle";
    public static final String COMPILE_CONFIG_PROVIDED ="provided";

    /**
     * The appends leave two spaces: compile("g:a:1@jar") gives compile  'g:a:1@jar'. bundle and
     * provided below follow the same pattern.
     */
    public static String compile(String gav){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("compile").append(" ").append(" '").append(gav).append("'");
        return  stringBuffer.toString();
    }

    public static String bundle(String gav){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("bundle").append(" ").append(" '").append(gav).append("'");
        return  stringBuffer.toString();
    }

    public static String provided(String gav){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("provided").append(" ").append(" '").append(gav).append("'");
        return  stringBuffer.toString();
    }


    public static String manifest(String gav) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("manifest").append(" ").append(" '").append(gav.replace("@jar","")).append(":").append(ANDROID_MANIFEST).append("@xml").append("'");
        return stringBuffer.toString();
    }

    public static String manifest(ApolloBundleBean bundleBean){
        return manifest(bundleBean.getBundleGav());
    }


    /**
     * Returns one provided line per valid classifier, in classifier order, each ending in a
     * newline so callers can concatenate them directly.
     */
    public static List<String> apis(ApolloBundleBean bundleBean){
        List<String> classifiers = bundleBean.getClassifier();
        List<String> apis = new ArrayList<>();

        for (String classifier : classifiers) {
            StringBuffer stringBuffer = new StringBuffer();

            boolean apiValid = isApiValid(classifier);
            if(!apiValid){
                continue;
            }

            String api = ApolloBundleBean.api(bundleBean,classifier);
            stringBuffer.append(provided(api)).append("\n");
            apis.add(stringBuffer.toString());
        }
        return apis;
    }

    /**
     * Only AndroidManifest and nolog are rejected; a null classifier passes, since equals on the
     * constants returns false for null.
     */
    public static boolean isApiValid(String classifier) {
        if(ANDROID_MANIFEST.equals(classifier)){
            return false;
        }
        if(NOLOG.equals(classifier)){
            return false;
        }
        return true;
    }


    public static void main(String[] args) {
        String compile = compile("com.alipay.android.phone.mobilesdk:forerunner-build:1.0.0.170616150043@jar");
        System.err.println(compile);
    }

    /**
     * Exact-match test on the classifier list.
     */
    public static boolean isManifest(ApolloBundleBean apolloBundleBean) {
        return apolloBundleBean.getClassifier().contains(ANDROID_MANIFEST);
    }
    /**
     * Same coordinate as manifest(String) but without the Gradle line around it, for adding to
     * project dependencies.
     */
    public static String manifestGav(String bundleGav){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(bundleGav.replace("@jar","")).append(":").append(ANDROID_MANIFEST).append("@xml");
        return stringBuffer.toString();
    }

    /**
     * Returns false only when the bean has no classifier list, and true even if every classifier
     * was skipped.
     */
    public static boolean addApis(Project project, ApolloBundleBean bundleBean){
        List<String> classifier = bundleBean.getClassifier();
        if(classifier==null){
            return false;
        }
        for (String api : classifier) {
            boolean apiValid = isApiValid(api);
            if(!apiValid){
                continue;
            }
            project.getDependencies().add(COMPILE_CONFIG_PROVIDED, ApolloBundleBean.api(bundleBean,api));
        }
        return true;
    }


    /**
     * Returns the classifier names themselves, not coordinates, filtered by isApiValid; a null
     * classifier list gives an empty list.
     */
    public static List<String> getAllApis(ApolloBundleBean bundleBean) {
        List<String> classifier = bundleBean.getClassifier();
        List<String> objects = new ArrayList<>();
        if(bundleBean==null || classifier == null){
            return objects;
        }
        for (String s : classifier) {
             if(isApiValid(s)){
                 objects.add(s);
             }
        }
        return objects;
    }
}
