/*
 * Adds to the main module build.gradle the same plugin block as MainModuleConverter, except that
 * excludeDependencies lists two support-library artifacts.
 */
package com.alipay.mpaas.codegen.fastconvert;

public class InsideModuleConverter extends MainModuleConverter {

    @Override
    protected String applyPlugins() {
        // The quotes are part of each string, so the entries stay quoted Groovy strings once
        // inserted.
        String[]  excludeComponents = {
                "\"com.alipay.android.phone.thirdparty:androidsupport-build\"",
                "\"com.alipay.android.phone.thirdparty:androidsupportrecyclerview-build\""
        };
        // %s becomes the two quoted coordinates joined by a comma, giving
        // excludeDependencies=["com.alipay.android.phone.thirdparty:androidsupport-build","com.alipay.android.phone.thirdparty:androidsupportrecyclerview-build"].
        return String.format("\napply plugin: 'com.alipay.portal'\n" +
                "portal {\n" +
                "    allSlinks true\n" +
                "    mergeAssets true\n" +
                "}\n" +
                "apply plugin: 'com.alipay.apollo.baseline.update'\n" +
                "mpaascomponents{\n" +
                "// when you want exclude mpaas dependencies ,you can add dependency ga to to excludeDependencies\n" +
                "// or set removed = true in mpaaspakcages.json\n" +
                "      excludeDependencies=[%s]\n" +
                "}",String.join(",",excludeComponents));
    }
}
