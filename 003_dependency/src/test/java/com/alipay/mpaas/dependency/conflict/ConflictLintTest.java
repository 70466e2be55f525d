/*
 * Runs the conflict lints over throwaway two-module projects built in a temporary folder, then
 * reads back the conflicts.json report that the lint writes into the project root. The app module
 * applies the Android application plugin, and the lib module does not. Each module has a
 * dependency line, jar and aar archives under libs, and native libraries under jniLibs. The tests
 * cover a project with conflicts in every group, a project with none, a file path given instead of
 * a folder, and the inside lint skipping the support checks.
 */
package com.alipay.mpaas.dependency.conflict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.NoSuchFileException;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConflictLintTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Parent folders are created first, so any nested path can be written in one call; the text is
     * written as UTF-8.
     */
    private File write(String path, String content) throws IOException {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Builds an in-memory zip with one entry; nesting two calls gives an aar whose classes.jar
     * holds one class.
     */
    private static byte[] zip(String entry, byte[] content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content);
        }
        return out.toByteArray();
    }

    private void archive(String path, byte[] bytes) throws IOException {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /**
     * Each declaration lands on its own line inside the module's dependencies block.
     */
    private void modules(String appDeclaration, String libDeclaration) throws IOException {
        write("app/build.gradle", "apply plugin: 'com.android.application'\ndependencies {\n    " + appDeclaration + "\n}\n");
        write("lib/build.gradle", "dependencies {\n    " + libDeclaration + "\n}\n");
    }

    /**
     * Each result in the array carries the success, group, advice and detail fields that the tests
     * read.
     */
    private JSONArray conflicts() throws IOException {
        return JSON.parseArray(new String(Files.readAllBytes(new File(tmp.getRoot(), "conflicts.json").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void reportsMavenSoAarAndJarConflicts() throws Exception {
        modules("compile('com.android.support:appcompat-v7:27.1.1') { transitive = false }",
                "compile 'com.alipay.android.phone.thirdparty:androidsupport-build:1.0.0'");
        // The two jars carry the same class path, the two aars repeat one class, and the two
        // jniLibs folders repeat one name under the same ABI, so each group gets exactly one
        // duplicate pair.
        byte[] jar = zip("com/example/Same.class", new byte[] {1});
        archive("app/libs/a.jar", jar);
        archive("lib/libs/b.jar", jar);
        archive("app/libs/a.aar", zip("classes.jar", zip("com/example/InAar.class", new byte[] {2})));
        archive("lib/libs/b.aar", zip("classes.jar", zip("com/example/InAar.class", new byte[] {2})));
        write("app/src/main/jniLibs/armeabi/libnative.so", "a");
        write("lib/src/main/jniLibs/armeabi/libnative.so", "b");

        // The lint is expected to find conflicts here and return false.
        assertFalse(new PortalConflictLint().checkProject(tmp.getRoot().getAbsolutePath()));

        Set<String> failedGroups = new TreeSet<>();
        for (Object o : conflicts()) {
            JSONObject result = (JSONObject) o;
            if (!result.getBooleanValue("success")) {
                failedGroups.add(result.getString("group"));
                assertTrue(result.getString("advice").startsWith("should choose one in {"));
                assertEquals(2, result.getJSONArray("detail").size());
            }
        }
        // The failures must cover exactly four groups: maven from the declarations, and jar, aar
        // and so from the files.
        assertEquals(new TreeSet<>(java.util.Arrays.asList("aar", "jar", "maven", "so")), failedGroups);
        String json = conflicts().toJSONString();
        assertTrue(json.contains("androidsupport-build"));
        // The details must name the declaring build script by its absolute path.
        assertTrue(json.contains(new File(tmp.getRoot(), "app/build.gradle").getAbsolutePath()));
        assertTrue(json.contains("com/example/Same.class"));
        assertTrue(json.contains("com/example/InAar.class"));
        assertTrue(json.contains("libnative.so"));
    }

    @Test
    public void cleanProjectPasses() throws Exception {
        modules("compile 'com.google.code.gson:gson:2.8.0'", "compile 'com.alipay.android.phone.thirdparty:androidsupport-build:1.0.0'");
        byte[] jar = zip("com/example/A.class", new byte[] {1});
        archive("app/libs/a.jar", jar);
        // The same jar also sits under the app's build output, and that copy is expected not to
        // count as a duplicate.
        archive("app/build/intermediates/bundles/default/libs/a.jar", jar);
        archive("lib/libs/b.jar", zip("com/example/B.class", new byte[] {1}));
        archive("app/libs/a.aar", zip("classes.jar", zip("com/example/InA.class", new byte[] {2})));
        archive("lib/libs/b.aar", zip("classes.jar", zip("com/example/InB.class", new byte[] {2})));
        // One .so name under two different ABIs is expected not to conflict.
        write("lib/src/main/jniLibs/armeabi-v7a/libabi.so", "a");
        write("lib/src/main/jniLibs/arm64-v8a/libabi.so", "b");
        assertTrue(new PortalConflictLint().checkProject(tmp.getRoot().getAbsolutePath()));
        for (Object o : conflicts()) {
            assertTrue(((JSONObject) o).getBooleanValue("success"));
        }
        // Lists this process's open file descriptors through the Linux /proc view and fails if any
        // still points into the project, so the lint must close every archive it opened. A
        // descriptor that closes between listing and reading throws NoSuchFileException and is
        // skipped.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                assertFalse(Files.readSymbolicLink(fd.toPath()).startsWith(tmp.getRoot().getCanonicalPath()));
            } catch (NoSuchFileException closedSinceListed) {
            }
        }
    }

    @Test(expected = IllegalStateException.class)
    public void regularFileIsRefused() throws Exception {
        // A path to a regular file rather than a folder is expected to be refused with
        // IllegalStateException.
        new PortalConflictLint().checkProject(write("build.gradle", "").getAbsolutePath());
    }

    @Test
    public void insideProjectSkipsSupportCheckers() throws Exception {
        // Declares appcompat alongside androidsupport-build; the inside lint is expected to pass
        // and to leave appcompat out of the report.
        modules("compile 'com.android.support:appcompat-v7:27.1.1'", "compile 'com.alipay.android.phone.thirdparty:androidsupport-build:1.0.0'");
        assertTrue(new InsideConflictLint().checkProject(tmp.getRoot().getAbsolutePath()));
        assertFalse(conflicts().toJSONString().contains("appcompat"));
    }
}
