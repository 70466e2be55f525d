/*
 * Runs the config plugin's tasks on an app module whose folder holds a full config JSON. The
 * manifest task adds the config as meta-data to the merged manifest and refuses an empty appId
 * before writing. The image task writes the decoded base64Code as a drawable. The init code task
 * generates launcher agents and a splash layout and edits the source manifest. The hooker task
 * writes an R hook class. The regedit task generates meta-info classes only when the merged
 * manifest declares a framework and the router is enabled.
 */
package com.alipay.mpaas.easy.config;

import static com.alipay.GradleFixture.module;
import static com.alipay.GradleFixture.read;
import static com.alipay.GradleFixture.root;
import static com.alipay.GradleFixture.run;
import static com.alipay.GradleFixture.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alipay.mpaas.easy.config.tasks.MPRegeditTask;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Base64;

import org.gradle.api.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTasksTest {
    /**
     * No Android build runs, so the tests write this merged manifest themselves.
     */
    private static final String MERGED = "build/intermediates/manifests/full/release/AndroidManifest.xml";
    /**
     * The output root the hooker and regedit tasks write under.
     */
    private static final String GENERATED = "build/generated/source/mpaas/";
    /**
     * These bytes are base64-encoded into the config, and the image task must write them back
     * unchanged.
     */
    private static final byte[] JPG = {(byte) 0xFF, (byte) 0xD8, 7};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String manifest(String application) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" "
                + "package=\"net.orchard.store\">" + application + "</manifest>";
    }

    private Project app(String appId) throws Exception {
        File dir = new File(tmp.getRoot(), "app");
        // The appId is a parameter so one test can pass an empty one. authCode "ab" reappears in
        // the drawable name checked below.
        write(new File(dir, "ZK57-qaspace-Android.config"), "{\"appId\":\"" + appId + "\",\"appKey\":\"KEY1\","
                + "\"packageName\":\"net.orchard.store\",\"workspaceId\":\"qaspace\",\"rpcGW\":\"https://gw.example\","
                + "\"mpaasapi\":\"https://api.example\",\"pushGW\":\"push.example\",\"pushPort\":\"443\","
                + "\"logGW\":\"https://log.example\",\"syncserver\":\"sync.example\",\"syncport\":\"443\","
                + "\"authCode\":\"ab\",\"base64Code\":\"" + Base64.getEncoder().encodeToString(JPG) + "\"}");
        return module(root(tmp.getRoot()), "app", "com.android.application", "com.alipay.apollo.baseline.config");
    }

    @Test
    public void manifestTaskWritesConfigMetaData() throws Exception {
        Project app = app("ZK57");
        // The task edits the merged manifest in place.
        File merged = write(app.file(MERGED), manifest("<application android:name=\"A\"/>"));
        run(app, "mpaasManifestTask");
        String text = read(merged);
        // The appId goes under mobilegw.appid, and the rpc gateway is written as a value.
        assertTrue(text.contains("android:name=\"mobilegw.appid\" android:value=\"ZK57\""));
        assertTrue(text.contains("android:value=\"https://gw.example\""));
        assertTrue(text.contains("android:name=\"security_guard_auth_code\""));
    }

    @Test
    public void manifestTaskRefusesConfigWithoutAppIdBeforeWriting() throws Exception {
        Project app = app("");
        File merged = write(app.file(MERGED), manifest("<application/>"));
        try {
            run(app, "mpaasManifestTask");
            fail();
        } catch (IllegalStateException expected) {
            // The file is exactly as written, so the appId check ran before anything was changed.
            assertEquals(manifest("<application/>"), read(merged));
        }
    }

    @Test
    public void imageInitAndHookerTasksWriteTheirFiles() throws Exception {
        Project app = app("ZK57");
        run(app, "mpaasYWGenerateTask");
        assertArrayEquals(JPG, Files.readAllBytes(app.file("build/generated/res/mpaas/drawable/yw_1222_ab.jpg").toPath()));

        // The generated agents and layout go into these existing source and resource roots.
        app.file("src/main/java").mkdirs();
        app.file("src/main/res").mkdirs();
        // The launcher activity is given relative to the package as .Main.
        File manifest = write(app.file("src/main/AndroidManifest.xml"), manifest("<application android:label=\"App\"><activity android:name=\".Main\">"
                + "<intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
                + "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity></application>"));
        run(app, "mpaasInitCodeTask");
        // The agent holds .Main resolved against the manifest package.
        assertTrue(read(app.file("src/main/java/net/orchard/store/MPaaSLauncherActivityAgent.java")).contains("\"net.orchard.store.Main\""));
        assertTrue(app.file("src/main/java/net/orchard/store/MPaaSLauncherApplicationAgent.java").isFile());
        assertTrue(app.file("src/main/res/layout/net_orchard_store_activity_splash.xml").isFile());
        String text = read(manifest);
        // The source manifest now points to the agent and the splash layout.
        assertTrue(text.contains("net.orchard.store.MPaaSLauncherActivityAgent"));
        assertTrue(text.contains("net_orchard_store_activity_splash"));

        run(app, "mpaasAARHookerTask");
        // The generated class returns the R class of the app's package.
        assertTrue(read(app.file(GENERATED + "com/mpaas/project/aar/convert/converter/FinalRInit.java")).contains("return net.orchard.store.R.class"));
    }

    @Test(expected = UncheckedIOException.class)
    public void hookerTaskFailsWhenItCannotWrite() throws Exception {
        Project app = app("ZK57");
        // A plain file stands where the output folder must go, so writing fails.
        write(app.file("build/generated/source/mpaas"), "");
        run(app, "mpaasAARHookerTask");
    }

    @Test
    public void regeditTaskWritesMetaInfoOnlyForFrameworks() throws Exception {
        Project app = app("ZK57");
        write(app.file(MERGED), manifest("<application/>"));
        run(app, "mpaasRegeditTask");
        // A manifest without a framework meta-data entry produces no output.
        assertFalse(app.file(GENERATED).exists());

        write(app.file(MERGED), manifest("<application><meta-data android:name=\"com.example.Fw\" "
                + "android:value=\"v1.mpaas.meta.info.framework\"/></application>"));
        MPRegeditTask regedit = (MPRegeditTask) app.getTasks().getByName("mpaasRegeditTask");
        // Router off still generates nothing, even with a framework declared.
        regedit.setFrameworkRouterEnabled(false);
        run(app, "mpaasRegeditTask");
        assertFalse(app.file(GENERATED).exists());

        regedit.setFrameworkRouterEnabled(true);
        // The same task object is reconfigured and run again.
        run(app, "mpaasRegeditTask");
        assertTrue(app.file(GENERATED + "com/alipay/mobile/core/impl/MetaInfoConfig.java").isFile());
        assertTrue(app.file(GENERATED + "com/alipay/mobile/core/impl/ExtReflectFrameworkMetaInfo.java").isFile());
        // The generated meta info names the framework class taken from the meta-data.
        assertTrue(read(app.file(GENERATED + "com/alipay/mobile/core/impl/ExtFrameworkMetaInfo.java")).contains("com.example.Fw"));
    }
}
