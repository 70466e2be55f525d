/*
 * Writes one splash layout XML, a white full-screen LinearLayout with a centred TextView, into the
 * layout subfolder of a resource folder. The file name is derived from the package name, and
 * generateAndroidResources returns it without the extension under the key agent.activity.layout,
 * after first checking the package name and that the folder exists.
 */
package com.alipay.mpaas.easy.config.tasks;

import com.mpaas.mdk.framework.utils.FileUtils;
import com.mpaas.mdk.framework.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 负责生成androidManifest所对应的app的 activity，指定layout_resources<br/>
 * 其中resource为默认的splash 为生成的用于劫持activity的layout
 */
class GenerateAndroidResourcesBuilder {
    private final String androidManifestPkg;

    private final String resFolder;

    public GenerateAndroidResourcesBuilder(String androidManifestPkg, String resFolder) {
        this.androidManifestPkg = androidManifestPkg;
        this.resFolder = resFolder;
    }

    /**
     * Example: com.mpaas.demo yields com_mpaas_demo_activity_splash.xml and the value
     * com_mpaas_demo_activity_splash. Because every dot in the package becomes an underscore, .xml
     * can occur only as the extension, so replace strips nothing else.
     */
    public Map<String, String> generateAndroidResources() {
        if (StringUtils.isEmpty(androidManifestPkg)) {
            throw new IllegalStateException("android pkg is empty" + androidManifestPkg);
        }
        if (!FileUtils.isExist(new File(resFolder))) {
            throw new IllegalStateException("generateAndroidAgents  does not exist " + resFolder);
        }
        final HashMap<String, String> map = new HashMap<>();
        map.put("agent.activity.layout", generateAndroidResourcesSplashLayout(androidManifestPkg, resFolder).replace(".xml",""));
        return map;
    }

    /**
     * Fixed layout text with no placeholders; the same content is written for every package.
     */
    private static final String splash_layout_content = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<LinearLayout xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
            + "    android:layout_width=\"match_parent\"\n"
            + "    android:layout_height=\"match_parent\"\n"
            + "    android:background=\"#ffffffff\"\n"
            + "    android:gravity=\"center\"\n"
            + "    android:orientation=\"vertical\">\n"
            + "\n"
            + "    <TextView\n"
            + "        android:id=\"@+id/tv_init\"\n"
            + "        android:layout_width=\"wrap_content\"\n"
            + "        android:layout_height=\"wrap_content\"\n"
            + "        android:text=\"mPaaS    Splash\"\n"
            + "        android:textSize=\"40dp\" />\n" + "</LinearLayout>";

    /**
     * replaceAll takes a regex, hence the escaped dot; the layout folder is created only when it
     * is missing.
     */
    private String generateAndroidResourcesSplashLayout(final String androidManifestPkg, final String resourceFolder) {
        final String splashNameFile = androidManifestPkg.replaceAll("\\.", "_") + "_activity_splash.xml";
        final File layout = new File(resourceFolder, "layout");
        if (!layout.exists()) {
            layout.mkdirs();
        }
        final File file = new File(layout, splashNameFile);
        FileUtils.writeStringToFile(file, splash_layout_content);
        return splashNameFile;
    }

    /**
     * Manual run with fixed arguments that prints the single resulting entry to standard error.
     */
    public static void main(final String args[])  {
        final Map<String, String> resources = new GenerateAndroidResourcesBuilder("com.mpaas.demo",
                "/Users/devuser/Desktop/test").generateAndroidResources();
        for (Map.Entry<String, String> resource : resources.entrySet()) {
            System.err.println(resource);
        }
    }
}
