/*
 * Tests of the mpaasCheckDependencies task. Each test builds an Android app project with the
 * portal plugin and a check plugin, publishes one compile dependency into a fresh local
 * repository, and adds the androidsupport-build bundle. It then runs the task and reads the JSON
 * array the task writes to conflicts.json in the working folder. failed() picks the single
 * unsuccessful result and asserts there is at most one.
 */
package com.alipay.android.mpaas;

import static com.alipay.GradleFixture.module;
import static com.alipay.GradleFixture.publish;
import static com.alipay.GradleFixture.read;
import static com.alipay.GradleFixture.root;
import static com.alipay.GradleFixture.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import org.gradle.api.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DependencyCheckTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private JSONArray check(String checkPlugin, String compile) throws Exception {
        // Builds module "app" under a fresh root, applying the Android, portal and given check
        // plugins in that order.
        return check(module(root(tmp.newFolder("project")), "app", "com.android.application", "com.alipay.portal", checkPlugin), compile);
    }

    private JSONArray check(Project app, String compile) throws Exception {
        // newFolder fails if the folder already exists, so each test can make this repository only
        // once.
        publish(app, tmp.newFolder("repo"), compile);
        app.getDependencies().add("compile", compile);
        // Declared on the bundle configuration; the support conflict test expects its advice to
        // recommend keeping this library.
        app.getDependencies().add("bundle", "com.alipay.android.phone.thirdparty:androidsupport-build:1.0.0@jar");
        File conflicts = new File("conflicts.json");
        // Deleted first, so a file left by an earlier run cannot pass as this run's output; if the
        // task writes nothing, read fails.
        conflicts.delete();
        run(app, "mpaasCheckDependencies");
        return JSON.parseArray(read(conflicts));
    }

    private static JSONObject failed(JSONArray results) {
        JSONObject failed = null;
        for (Object result : results) {
            if (!((JSONObject) result).getBooleanValue("success")) {
                // A second unsuccessful result fails the test here.
                assertEquals(null, failed);
                failed = (JSONObject) result;
            }
        }
        // Null when every result succeeded.
        return failed;
    }

    @Test
    public void reportsSupportConflictWithItsPath() throws Exception {
        // support-v4 at 27.1.1 against the androidsupport-build bundle must give exactly one
        // failure, in the maven group, with support-v4 in the advice and as the only conflict
        // parent node.
        JSONObject failed = failed(check("com.alipay.apollo.baseline.update", "com.android.support:support-v4:27.1.1"));
        assertEquals("maven", failed.getString("group"));
        assertTrue(failed.getString("advice").contains("com.android.support:support-v4"));
        // The localized advice must name the androidsupport-build coordinate as the library to
        // keep.
        assertTrue(failed.getString("advice_cn").contains("建议保留{[com.alipay.android.phone.thirdparty:androidsupport-build"));
        assertEquals("[\"com.android.support:support-v4\"]", failed.getJSONArray("conflictParentNodes").toJSONString());
    }

    @Test
    public void cleanModuleThroughStrictVersionMatcherPasses() throws Exception {
        // gson does not overlap the support bundle, so every result must succeed; the non-empty
        // check proves the task reported at all.
        JSONArray results = check("strict-version-matcher-plugin", "com.google.code.gson:gson:2.8.0");
        assertEquals(null, failed(results));
        assertFalse(results.isEmpty());
    }

    @Test
    public void singleProjectBuildIsChecked() throws Exception {
        // The plugins go on the root project itself, with no modules, so a one-project build is
        // checked too.
        Project single = root(tmp.newFolder("single"));
        single.getPluginManager().apply("com.android.application");
        single.getPluginManager().apply("com.alipay.portal");
        single.getPluginManager().apply("strict-version-matcher-plugin");
        assertEquals("maven", failed(check(single, "com.android.support:support-v4:27.1.1")).getString("group"));
    }
}
