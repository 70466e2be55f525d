/*
 * Adds the mPaaS portal and baseline-update plugin block to the main module's build.gradle. The
 * block goes straight after any line that mentions com.android.application. If the file already
 * contains the baseline-update plugin id, nothing is changed, so the step can run again.
 * Subclasses change only the inserted text, by overriding applyPlugins.
 */
package com.alipay.mpaas.codegen.fastconvert;

import com.alipay.mpaas.codegen.applications.IFastConvertProvider;
import com.google.common.collect.Lists;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class MainModuleConverter implements IConverter {

    @Override
    public boolean convert(MpaasConfigBean mpaasConfigBean, IFastConvertProvider iFastConvertProvider) throws Exception {
        String mainProject = iFastConvertProvider.mainProject();
        File file = new File(mainProject, "build.gradle");
        String content = FileUtils.readFileToString(file, StandardCharsets.UTF_8.name());
        // plugins already applied
        if (content.contains("com.alipay.apollo.baseline.update")) {
            return true;
        }
        // The file is read a second time, now as lines, so the block can be placed relative to a
        // particular line.
        List<String> strings = FileUtils.readLines(file, StandardCharsets.UTF_8.name());
        ArrayList<String> lines = Lists.newArrayList();
        for (String string : strings) {
            lines.add(string);
            // Every matching line gets the block after it. For example, "apply plugin:
            // 'com.android.application'" is followed by the block, and a file with two such lines
            // would get two copies.
            if (string.contains("com.android.application")) {
                // The block begins with "\n", so it is preceded by a blank line.
                lines.add(applyPlugins());
            }
        }
        // Lines are joined with the platform line separator and the file is overwritten (append is
        // false).
        FileUtils.writeLines(file, StandardCharsets.UTF_8.name(), lines, false);
        return true;
    }

    /**
     * The plugin block inserted after the application plugin line, here with an empty
     * excludeDependencies list; subclasses override it to change the text.
     */
    protected String applyPlugins() {
        return "\napply plugin: 'com.alipay.portal'\n" +
                "portal {\n" +
                "    allSlinks true\n" +
                "    mergeAssets true\n" +
                "}\n" +
                "apply plugin: 'com.alipay.apollo.baseline.update'\n" +
                "mpaascomponents{\n" +
                "// when you want exclude mpaas dependencies ,you can add dependency ga to to excludeDependencies\n" +
                "// or set removed = true in mpaaspakcages.json\n" +
                "      excludeDependencies=[]\n" +
                "}";
    }


    public static void main(String[] args) throws Exception {
        String path = "/Users/developer/Desktop/MyApplication3/app";
        // A null config bean works here because this convert never reads it, and the provider only
        // needs mainProject; the other paths return null and are not used.
        new MainModuleConverter().convert(null, new IFastConvertProvider() {
            @Override
            public String rootProject() {
                return null;
            }

            @Override
            public String mainProject() {
                return path;
            }

            @Override
            public String mainJavaSourceFolder() {
                return null;
            }

            @Override
            public String mainResourceFolder() {
                return null;
            }

            @Override
            public String mainAssetsFolder() {
                return null;
            }
        });
    }
}
