package com.alipay.mpaas.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.mpaas.codegen.applications.ApplicationsBaselineUpdater;
import com.alipay.mpaas.codegen.applications.ApplicationsBuildProjectMain;
import com.alipay.mpaas.codegen.applications.InsideProjectConverter;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectRunnersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AndroidProjectFixture gradlew(int exitCode) throws Exception {
        AndroidProjectFixture p = new AndroidProjectFixture(tmp.getRoot());
        p.write("gradlew", "#!/bin/sh\necho \"$1\" >> \"$(dirname \"$0\")/calls.txt\"\nexit " + exitCode + "\n");
        p.file("gradlew").setExecutable(true);
        return p;
    }

    @Test
    public void insideProjectConverterWritesQuinoxlessExcludesAndWrapper() throws Exception {
        AndroidProjectFixture p = new AndroidProjectFixture(tmp.getRoot());
        assertTrue(new InsideProjectConverter().process(AndroidProjectFixture.bean(), p));
        assertTrue(p.read("gradle.properties").endsWith("portalUseAAPT=false\nquinoxless=true"));
        assertTrue(p.read("app/build.gradle").contains("excludeDependencies=[\"com.alipay.android.phone.thirdparty:androidsupport-build\","
                + "\"com.alipay.android.phone.thirdparty:androidsupportrecyclerview-build\"]"));
        assertTrue(p.file("gradlew").canExecute());
        assertTrue(p.file("gradle/wrapper/gradle-wrapper.properties").isFile());
    }

    @Test
    public void baselineUpdaterRunsBundleThenPortalTask() throws Exception {
        AndroidProjectFixture p = gradlew(0);
        ApplicationsBaselineUpdater.create(p.rootProject()).executeUpdateBaseLine();
        assertEquals(Arrays.asList("baselineUpdateBundleTask", "baselineUpdatePortalTask", ""),
                Arrays.asList(p.read("calls.txt").split("\n", -1)));
    }

    @Test
    public void failingGradlewIsTriedThreeTimes() throws Exception {
        AndroidProjectFixture p = gradlew(1);
        assertFalse(new ApplicationsBuildProjectMain().tryAssembleBuildProject(p.rootProject()));
        assertEquals("assembleDebug\nassembleDebug\nassembleDebug\n", p.read("calls.txt"));
    }

    @Test
    public void buildProjectStopsAtFirstSuccess() throws Exception {
        AndroidProjectFixture p = gradlew(0);
        assertTrue(new ApplicationsBuildProjectMain().tryAssembleBuildProject(p.rootProject()));
        assertEquals("assembleDebug\n", p.read("calls.txt"));
    }
}
