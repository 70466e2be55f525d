package com.alipay.mpaas.codegen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.mpaas.codegen.applications.ApplicationFastConvertMain;
import com.alipay.mpaas.codegen.fastconvert.MpaasConfigAndroidManifestConverter;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FastConvertTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void convertsAProjectInEveryStep() throws Exception {
        AndroidProjectFixture p = new AndroidProjectFixture(tmp.getRoot());
        assertTrue(new ApplicationFastConvertMain().main(AndroidProjectFixture.bean(), p));

        String agent = p.read("app/src/main/java/net/orchard/store/MockLauncherActivityAgent.java");
        assertTrue(agent.startsWith("package net.orchard.store;"));
        assertTrue(agent.contains("extends LauncherActivityAgent"));
        assertTrue(p.read("app/src/main/java/net/orchard/store/MockLauncherApplicationAgent.java").contains("extends LauncherApplicationAgent"));
        assertTrue(p.read("gradle.properties").contains("android.enableAapt2=false\nisUseCustomAapt=false\nportalUseAAPT=false"));

        String manifest = p.read("app/src/main/AndroidManifest.xml");
        assertTrue(manifest.contains("android:name=\"com.alipay.mobile.quinox.LauncherApplication\""));
        assertTrue(manifest.contains("android:value=\"net.orchard.store.MockLauncherApplicationAgent\""));
        assertTrue(manifest.contains("android:value=\"init\""));
        assertTrue(manifest.contains("android:value=\"ZK57-qaspace\""));
        assertTrue(manifest.contains("android.intent.category.LAUNCHER"));
        assertEquals(1, count(manifest, "\"mobilegw.url\""));
        assertTrue(manifest.contains("android:value=\"https://gw.example/mgw.htm\""));

        assertArrayEquals(AndroidProjectFixture.JPG, Files.readAllBytes(p.file("app/src/main/res/drawable/yw_1222.jpg").toPath()));

        String root = p.read("build.gradle");
        assertTrue(root.contains("classpath 'com.android.tools.build:gradle:3.0.1'"));
        assertFalse(root.contains("2.3.3"));
        assertTrue(root.contains("classpath 'com.alipay.android:android-gradle-plugin:3.0.0.7.29'"));
        assertTrue(root.contains("classpath 'com.android.boost.easyconfig:easyconfig:2.2.16'"));
        assertEquals(2, count(root, "mavenLocal()"));
        assertEquals(2, count(root, "maven.aliyun.com/nexus/content/groups/public"));
        assertTrue(root.indexOf("mavenLocal()") < root.indexOf("dependencies"));

        assertEquals(1, count(p.read("app/build.gradle"), "apply plugin: 'com.alipay.apollo.baseline.update'"));
        assertTrue(new ApplicationFastConvertMain().main(AndroidProjectFixture.bean(), p));
        assertEquals(1, count(p.read("app/build.gradle"), "apply plugin: 'com.alipay.apollo.baseline.update'"));
        manifest = p.read("app/src/main/AndroidManifest.xml");
        assertEquals(1, count(manifest, "\"com.alipay.mobile.quinox.LauncherActivity\""));
        assertTrue(manifest.contains("android.intent.action.MAIN"));
        assertTrue(manifest.contains("android.intent.category.LAUNCHER"));

        assertTrue(p.file("app/slinks").isFile());
        assertTrue(p.file("app/gradle.properties").isFile());
        assertTrue(p.read("app/src/main/res/layout/init.xml").contains("@drawable/download_cancel_btn_selector"));
        assertTrue(p.file("app/src/main/res/drawable-hdpi/download_cancel_press.png").length() > 0);
        assertTrue(p.file("gradlew").canExecute());
        assertTrue(p.file("gradle/wrapper/gradle-wrapper.jar").length() > 0);
        assertEquals("WorkspaceId=qaspace\nAppId=ZK57\nPlatform=ANDROID", p.read("app/src/main/assets/mpaas.properties"));
        assertTrue(p.file("app/src/main/assets/bundlesResMerged.cfg").isFile());
    }

    @Test
    public void emptyBase64CodeFailsOnlyThatStep() throws Exception {
        AndroidProjectFixture p = new AndroidProjectFixture(tmp.getRoot());
        MpaasConfigBean bean = AndroidProjectFixture.bean();
        bean.setBase64Code("");
        assertFalse(new ApplicationFastConvertMain().main(bean, p));
        assertFalse(p.file("app/src/main/res/drawable/yw_1222.jpg").exists());
        assertTrue(p.file("app/src/main/assets/mpaas.properties").isFile());
    }

    @Test
    public void configManifestReplacesMetaDataAndEscapesDigitWorkspace() throws Exception {
        AndroidProjectFixture p = new AndroidProjectFixture(tmp.getRoot());
        MpaasConfigBean bean = AndroidProjectFixture.bean();
        bean.setWorkspaceId("123");
        assertTrue(new MpaasConfigAndroidManifestConverter().convert(bean, p));
        String manifest = p.read("app/src/main/AndroidManifest.xml");
        assertEquals(1, count(manifest, "\"mobilegw.url\""));
        assertFalse(manifest.contains("\"old\""));
        assertTrue(manifest.contains("android:value=\"\\0123\""));
    }
}
