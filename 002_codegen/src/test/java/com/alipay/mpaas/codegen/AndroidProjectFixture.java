package com.alipay.mpaas.codegen;

import com.alipay.mpaas.codegen.applications.IFastConvertProvider;
import com.mpaas.mdk.framework.bean.MpaasConfigBean;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * Writes a small Android project (root script, app module, manifest) and hands out its folders.
 */
public class AndroidProjectFixture implements IFastConvertProvider {
    public static final byte[] JPG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3};
    public final File root;

    public AndroidProjectFixture(File root) throws IOException {
        this.root = root;
        write("build.gradle", "buildscript {\n"
                + "    repositories {\n"
                + "        jcenter()\n"
                + "    }\n"
                + "    dependencies {\n"
                + "        classpath 'com.android.tools.build:gradle:2.3.3'\n"
                + "    }\n"
                + "}\n"
                + "\n"
                + "allprojects {\n"
                + "    repositories {\n"
                + "        jcenter()\n"
                + "    }\n"
                + "}\n");
        write("app/build.gradle", "apply plugin: 'com.android.application'\n\nandroid {\n}\n");
        write("app/src/main/AndroidManifest.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"net.orchard.store\">\n"
                + "    <application android:allowBackup=\"true\" android:name=\"net.orchard.store.App\">\n"
                + "        <meta-data android:name=\"mobilegw.url\" android:value=\"old\"/>\n"
                + "    </application>\n"
                + "</manifest>\n");
    }

    public static MpaasConfigBean bean() {
        MpaasConfigBean bean = new MpaasConfigBean();
        bean.setAppId("ZK57");
        bean.setAppKey("KEY1");
        bean.setWorkspaceId("qaspace");
        bean.setPackageName("net.orchard.store");
        bean.setRpcGW("https://gw.example/mgw.htm");
        bean.setMpaasapi("https://api.example");
        bean.setPushGW("push.example");
        bean.setPushPort("443");
        bean.setLogGW("https://log.example");
        bean.setSyncserver("sync.example");
        bean.setSyncport("443");
        bean.setBase64Code(java.util.Base64.getEncoder().encodeToString(JPG));
        return bean;
    }

    public void write(String path, String content) throws IOException {
        FileUtils.writeStringToFile(file(path), content, StandardCharsets.UTF_8);
    }

    public String read(String path) throws IOException {
        return FileUtils.readFileToString(file(path), StandardCharsets.UTF_8);
    }

    public File file(String path) {
        return new File(root, path);
    }

    @Override
    public String rootProject() {
        return root.getAbsolutePath();
    }

    @Override
    public String mainProject() {
        return file("app").getAbsolutePath();
    }

    @Override
    public String mainJavaSourceFolder() {
        return file("app/src/main/java").getAbsolutePath();
    }

    @Override
    public String mainResourceFolder() {
        return file("app/src/main/res").getAbsolutePath();
    }

    @Override
    public String mainAssetsFolder() {
        return file("app/src/main/assets").getAbsolutePath();
    }
}
