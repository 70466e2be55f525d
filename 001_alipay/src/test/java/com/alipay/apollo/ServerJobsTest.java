/*
 * Runs the app module's server-backed tasks against a local stub HTTP server that serves files
 * from a temporary data folder. startServer writes two baseline files, starts the stub on a free
 * port and points three system properties at it. stopServer stops the stub and clears those
 * properties so they do not carry into other tests. app builds the module with a config file and
 * PUSH as the only component. stderrOf captures what a task prints to standard error, and report
 * fires build-finished and reads what the stub logged.
 */
package com.alipay.apollo;

import static com.alipay.GradleFixture.module;
import static com.alipay.GradleFixture.read;
import static com.alipay.GradleFixture.root;
import static com.alipay.GradleFixture.run;
import static com.alipay.GradleFixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.apollo.baseline.update.ComponentExtensions;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.gradle.BuildResult;
import org.gradle.api.Project;
import org.gradle.api.internal.GradleInternal;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.StubServer;

public class ServerJobsTest {
    /**
     * The order is baseline, proguard, report, matching the indexes used in startServer.
     */
    private static final String[] PROPERTIES = {"mpaas.baseline.url", "mpaas.proguard.url", "mpaas.report.url"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private File rootDir;
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        data = tmp.newFolder("server");
        rootDir = tmp.newFolder("project");
        // 10.1.60 has no components or bundles and only feeds the baseline listing.
        write(new File(data, "baselines/10.1.60.json"), "{\"baseLine\":\"10.1.60\",\"versionCode\":3}");
        // Push-build depends on common-build, so selecting only PUSH still brings common-build
        // into the outputs below.
        write(new File(data, "baselines/10.1.68.json"), "{\"baseLine\":\"10.1.68\",\"versionCode\":12,\"components\":["
                + "{\"component\":\"PUSH\",\"componentName\":\"Push\",\"bundles\":[\"com.example:push-build\"]},"
                + "{\"component\":\"SCAN\",\"componentName\":\"Scan\",\"bundles\":[\"com.example:scan-build\"]}],\"bundles\":["
                + "{\"bundleGav\":\"com.example:push-build:1.2.0@jar\",\"classifier\":[\"api\",\"AndroidManifest\"],\"dependencies\":[\"com.example:common-build\"]},"
                + "{\"bundleGav\":\"com.example:common-build:3.0.0@jar\",\"classifier\":[\"api\",\"nolog\"]},"
                + "{\"bundleGav\":\"com.example:scan-build:2.0.0@jar\",\"classifier\":[\"api\"]}]}");
        // Port 0 lets the system pick a free port, which is read back on the next line.
        server = StubServer.start(0, data);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(PROPERTIES[0], base + "/mpaas");
        System.setProperty(PROPERTIES[1], base + "/proguard.cfg");
        System.setProperty(PROPERTIES[2], base + "/loggw/logUpload.do");
    }

    @After
    public void stopServer() {
        server.stop(0);
        for (String property : PROPERTIES) {
            System.clearProperty(property);
        }
    }

    private Project app(String baseline) throws Exception {
        // The file name carries the appId and workspace, and the report test expects this appId.
        write(new File(rootDir, "app/ZK57-qaspace-Android.config"), "{\"appId\":\"ZK57\"}");
        Project app = module(root(rootDir), "app", "com.android.application", "com.alipay.portal", "com.alipay.apollo.baseline.update");
        ComponentExtensions components = (ComponentExtensions) app.getExtensions().getByName("mpaascomponents");
        components.setBaseLine(baseline);
        // Only PUSH is selected, so scan-build never reaches any output.
        components.setComponentList(Collections.singletonList("PUSH"));
        return app;
    }

    private static String stderrOf(Project project, String task) {
        // The original stream is kept so the finally block restores it even when the task throws;
        // otherwise later output would go into this buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer before it is read.
        System.setErr(new PrintStream(out, true));
        try {
            run(project, task);
        } finally {
            System.setErr(err);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void showTasksListBaselinesAndComponents() throws Exception {
        // The header is followed by one version per line, taken from the served baseline files.
        assertTrue(stderrOf(app("10.1.68"), "baselineshowTask").contains("available baselines:\n10.1.60\n10.1.68"));
        String components = stderrOf(app("10.1.68"), "baseLineComponentsShowTask");
        assertTrue(components.contains("PUSH component name isPush"));
        assertTrue(components.contains("SCAN component name isScan"));
        // An empty baseline makes the component task report that the definition is empty.
        assertTrue(stderrOf(app(""), "baseLineComponentsShowTask").contains("baseline define is empty"));
    }

    @Test
    public void updateTasksWriteBundleAndApiFiles() throws Exception {
        Project app = app("10.1.68");
        run(app, "baselineUpdatePortalTask");
        // Bundle entries are written for push and for its dependency common. A manifest entry is
        // written only for push, the one bundle with the AndroidManifest classifier.
        assertEquals("dependencies {\nbundle  'com.example:push-build:1.2.0@jar'\nmanifest  'com.example:push-build:1.2.0:AndroidManifest@xml'\n"
                + "bundle  'com.example:common-build:3.0.0@jar'\n}", read(new File(rootDir, "mpaasbundles.gradle")));
        // The bundle task writes api entries for the same two bundles to a separate file.
        run(app, "baselineUpdateBundleTask");
        assertEquals("dependencies {\nprovided  'com.example:push-build:1.2.0:api@jar'\nprovided  'com.example:common-build:3.0.0:api@jar'\n}",
                read(new File(rootDir, "mpaasapis.gradle")));

        // With direct dependencies on, the rerun leaves out common-build, which came in only as
        // push's dependency.
        app.getExtensions().getExtraProperties().set("mpaas.dependency.direct", "true");
        run(app, "baselineUpdatePortalTask");
        assertFalse(read(new File(rootDir, "mpaasbundles.gradle")).contains("common-build"));
    }

    @Test
    public void justUpdateRewritesVersionsInPlace() throws Exception {
        Project app = app("10.1.68");
        // The script has an active push line, a commented copy of it and an unrelated bundle.
        File script = write(new File(rootDir, "app/build.gradle"), "dependencies {\n    bundle 'com.example:push-build:1.0.0@jar'\n"
                + "    // bundle 'com.example:push-build:1.0.0@jar'\n    bundle 'com.example:other-build:1.0.0@jar'\n}\n");
        // mpaas.update makes the portal task edit build.gradle in place.
        app.getExtensions().getExtraProperties().set("mpaas.update", "true");
        run(app, "baselineUpdatePortalTask");
        // Only the active push line moves to 1.2.0. The commented line and other-build stay as
        // written.
        assertEquals("dependencies {\n    bundle 'com.example:push-build:1.2.0@jar'\n    // bundle 'com.example:push-build:1.0.0@jar'\n"
                + "    bundle 'com.example:other-build:1.0.0@jar'\n}\n", read(script));
        // In update mode the bundles file is not generated at all.
        assertFalse(new File(rootDir, "mpaasbundles.gradle").exists());
    }

    @Test
    public void proguardTaskWritesServerRulesAndKeepsOldOnesWithoutThem() throws Exception {
        Project app = app("10.1.68");
        File rules = app.file("mpProguard.cfg");
        write(rules, "-keep class old.**");
        // The stub has no proguard.cfg yet, so the existing rules must remain.
        run(app, "mpaasProguardTask");
        assertEquals("-keep class old.**", read(rules));
        // Once the server has rules, the next run replaces the local file with them.
        write(new File(data, "proguard.cfg"), "-keep class com.example.**");
        run(app, "mpaasProguardTask");
        assertEquals("-keep class com.example.**", read(rules));
    }

    private String report(Project app, Throwable failure) throws Exception {
        ((GradleInternal) app.getGradle()).getBuildListenerBroadcaster().buildFinished(new BuildResult(app.getGradle(), failure));
        File reports = new File(data, "reports.log");
        // A missing log means nothing was reported.
        return reports.exists() ? read(reports) : "";
    }

    @Test
    public void failedBuildReportsItsBaseline() throws Exception {
        Project app = app("10.1.68");
        // The baseline artifact's version, 12, is what the report shows as version_code.
        app.getDependencies().add("compile", "com.mpaas.android:mpaas-baseline-10.1.68:12");
        // A null failure is a successful build and reports nothing.
        assertEquals("", report(app, null));
        String reports = report(app, new RuntimeException("failed"));
        // One failed build gives exactly one report line.
        assertEquals(1, reports.split("\n").length);
        // The report fields are joined by ^.
        assertTrue(reports.contains("appId=ZK57^baseline=10.1.68^version_code=12"));
    }

    @Test
    public void failedBuildWithoutBaselineDependencyReadsThePackagesOnce() throws Exception {
        // The packages file names 10.1.60 with code 3, unlike the 10.1.68 set on the extension.
        write(new File(rootDir, "mpaas_packages.json"), "{\"baseLine\":\"10.1.60\",\"versionCode\":3}");
        Project app = app("10.1.68");
        // A second module with the update plugin must not produce a second line.
        module(app.getRootProject(), "lib", "com.android.library", "com.alipay.bundle", "com.alipay.apollo.baseline.update");
        String reports = report(app, new RuntimeException("failed"));
        assertEquals(1, reports.split("\n").length);
        // With no baseline dependency, the values come from mpaas_packages.json and not from the
        // extension.
        assertTrue(reports.contains("appId=ZK57^baseline=10.1.60^version_code=3"));
    }
}
