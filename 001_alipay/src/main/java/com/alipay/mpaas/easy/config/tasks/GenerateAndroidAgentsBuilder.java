/*
 * Writes two Java source files into a package-shaped directory under a source folder: an
 * application agent subclass with empty hooks, and an activity agent whose postInit starts the
 * earlier splash activity after 200 ms and then finishes itself. generateAndroidAgents checks the
 * package name and the folder before anything is written, then runs the application generator and
 * then the activity generator. Each generator creates the package directories, fills a
 * String.format template and returns the fully qualified class name of what it wrote.
 * oldSplashActivity is mutable and is read only while the activity agent is generated.
 */
package com.alipay.mpaas.easy.config.tasks;

import com.mpaas.mdk.framework.utils.FileUtils;
import com.mpaas.mdk.framework.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 负责生成androidManifest所对应的app 的 applicationAgent 和 activityAgent java类文件。<br/>
 * 其中application 需要集成mPaas applicationAgent,用于劫持生命周期。<br/>
 * 其中activity 需要集成mPaas activityAgent.并覆盖在Android_manifest中
 */
class GenerateAndroidAgentsBuilder {

    /**
     * Used both as the package line of each generated source and as the prefix that turns a
     * relative activity name into a full one.
     */
    private final String androidManifestPkg;

    /**
     * Root source directory; it must already exist, and only the package subdirectories below it
     * are created.
     */
    private final String sourceFolder;

    /**
     * Either relative, starting with a dot, or fully qualified; it must be non-null by the time
     * the activity agent is generated, because startsWith is called on it.
     */
    private String oldSplashActivity;

    /**
     * Has exactly one %s, filled with the package; any literal percent sign added to this text
     * would have to be written as %% for String.format.
     */
    private static final String agent_application = "package %s;\n"
            + "\n"
            + "import android.app.Application;\n"
            + "import com.alipay.mobile.framework.LauncherApplicationAgent;\n"
            + "\n"
            + "public class MPaaSLauncherApplicationAgent extends LauncherApplicationAgent {\n"
            + "\n"
            + "    public MPaaSLauncherApplicationAgent(Application context, Object bundleContext) {\n"
            + "        super(context, bundleContext);\n"
            + "    }\n"
            + "\n"
            + "    @Override\n"
            + "    public void preInit() {\n"
            + "        super.preInit();\n"
            + "    }\n"
            + "\n"
            + "    @Override\n"
            + "    public void postInit() {\n"
            + "        super.postInit();\n"
            + "    }\n"
            + "\n"
            + "}\n";

    /**
     * Its two %s are filled in order with the package and then the full class name of the activity
     * to launch; the launch runs on a Handler 200 ms after postInit.
     */
    private static final String agent_activity = "package %s;\n"
            + "\n"
            + "import android.app.Activity;\n"
            + "import android.content.Intent;\n"
            + "import android.os.Handler;\n"
            + "\n"
            + "import com.alipay.mobile.framework.LauncherActivityAgent;\n"
            + "\n"
            + "public class MPaaSLauncherActivityAgent extends LauncherActivityAgent {\n"
            + "    @Override\n"
            + "    public void preInit(Activity activity) {\n"
            + "        super.preInit(activity);\n"
            + "    }\n"
            + "\n"
            + "    @Override\n"
            + "    public void postInit(final Activity activity) {\n"
            + "        super.postInit(activity);\n"
            + "        new Handler().postDelayed(new Runnable() {\n"
            + "            public void run() {\n"
            + "                Intent intent = new Intent();\n"
            + "                intent.setClassName(activity, \"%s\");\n"
            + "                activity.startActivity(intent);\n"
            + "                activity.finish();\n"
            + "            }\n"
            + "        }, 200);\n"
            + "    }\n"
            + "\n"
            + "}\n";

    /**
     * Does no checks; the package name and the folder are validated only when
     * generateAndroidAgents runs.
     */
    public GenerateAndroidAgentsBuilder(String androidManifestPkg, String sourceFolder, String oldSplashActivity) {
        this.androidManifestPkg = androidManifestPkg;
        this.sourceFolder = sourceFolder;
        this.oldSplashActivity = oldSplashActivity;
    }

    public String getOldSplashActivity() {
        return oldSplashActivity;
    }

    public GenerateAndroidAgentsBuilder setOldSplashActivity(String oldSplashActivity) {
        this.oldSplashActivity = oldSplashActivity;
        return this;
    }

    /**
     * Returns keys agent.application and agent.activity mapped to generated class names. The
     * IllegalStateException checks run before any file is written, but an IOException from the
     * activity step leaves the application agent file already on disk.
     */
    public Map<String, String> generateAndroidAgents() throws IOException {
        if (StringUtils.isEmpty(androidManifestPkg)) {
            throw new IllegalStateException("android pkg is empty" + androidManifestPkg);
        }
        if (!FileUtils.isExist(new File(sourceFolder))) {
            throw new IllegalStateException("generateAndroidAgents  does not exist " + sourceFolder);
        }
        final HashMap<String, String> map = new HashMap<>();
        map.put("agent.application", generateAndroidApplicationAgent(androidManifestPkg, sourceFolder));
        map.put("agent.activity", generateAndroidActivityAgent(androidManifestPkg, sourceFolder));
        return map;
    }

    /**
     * Example: package com.mpaas.demo and folder /src give
     * /src/com/mpaas/demo/MPaaSLauncherActivityAgent.java and return
     * com.mpaas.demo.MPaaSLauncherActivityAgent.
     */
    private String generateAndroidActivityAgent(final String androidManifestPkg, final String sourceFolder)
            throws IOException {
        final File makePackageBasedDirs = makePackageBasedDirs(androidManifestPkg, sourceFolder);
        final File file = new File(makePackageBasedDirs, "MPaaSLauncherActivityAgent.java");
        FileUtils.writeStringToFile(file, buildActivityAgent(androidManifestPkg, generateOldActivityFullPath(oldSplashActivity)));
        return androidManifestPkg + ".MPaaSLauncherActivityAgent";
    }

    /**
     * Example: .SplashActivity with package com.mpaas.demo becomes com.mpaas.demo.SplashActivity,
     * while com.other.Main is returned unchanged.
     */
    private String generateOldActivityFullPath(String oldSplashActivity) {
        if (oldSplashActivity.startsWith(".")) {
            return androidManifestPkg + oldSplashActivity;
        }
        return oldSplashActivity;
    }

    /**
     * Argument order must match the placeholder order in the activity template: package first,
     * then the target activity.
     */
    private String buildActivityAgent(final String androidManifestPkg, final String oldSplashActivity) {
        return String.format(agent_activity, androidManifestPkg, oldSplashActivity);
    }

    private String buildApplicationAgent(final String androidManifestPkg) {
        return String.format(agent_application, androidManifestPkg);
    }

    /**
     * Both generators call this; forceMkdir creates any missing parents, does nothing when the
     * directory already exists, and throws IOException if it cannot create it.
     */
    private File makePackageBasedDirs(final String androidManifestPkg, final String sourceFolder) throws IOException {
        final String packageSourceFolder = packageSourceFolder(androidManifestPkg);
        final File file = new File(sourceFolder, packageSourceFolder);
        org.apache.commons.io.FileUtils.forceMkdir(file);
        return file;
    }

    /**
     * Example: com.mpaas.demo becomes com/mpaas/demo on a system whose separator is a slash.
     */
    private String packageSourceFolder(final String androidManifestPkg) {
        // literal replace: File.separator may be a backslash
        return androidManifestPkg.replace(".", File.separator);
    }

    /**
     * Uses the same package directory as the activity agent and returns, for example,
     * com.mpaas.demo.MPaaSLauncherApplicationAgent.
     */
    private String generateAndroidApplicationAgent(final String androidManifestPkg, final String sourceFolder)
            throws IOException {
        final File makePackageBasedDirs = makePackageBasedDirs(androidManifestPkg, sourceFolder);
        final File file = new File(makePackageBasedDirs, "MPaaSLauncherApplicationAgent.java");
        FileUtils.writeStringToFile(file, buildApplicationAgent(androidManifestPkg));
        return androidManifestPkg + ".MPaaSLauncherApplicationAgent";
    }

    /**
     * Manual run with fixed arguments; prints each generated entry as key=value to standard error,
     * in HashMap order.
     */
    public static void main(final String args[]) throws IOException {
        final Map<String, String> agents = new GenerateAndroidAgentsBuilder("com.mpaas.demo",
                 "/Users/devuser/Desktop/test","com.mpaas.main.AcitivtyMain").generateAndroidAgents();
        for (Map.Entry<String, String> agent : agents.entrySet()) {
            System.err.println(agent);
        }

    }
}
