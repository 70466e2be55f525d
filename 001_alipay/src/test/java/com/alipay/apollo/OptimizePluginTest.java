/*
 * Tests how the root plugin treats IDE-injected build properties on an Android app. evaluateApp
 * applies the plugin to the root and the Android plugin to the app. It sets the invoked-from-IDE
 * flag and the injected api and abi as extra properties, evaluates, and returns the extras.
 */
package com.alipay.apollo;

import static com.alipay.GradleFixture.evaluate;
import static com.alipay.GradleFixture.module;
import static com.alipay.GradleFixture.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.gradle.api.Project;
import org.gradle.api.plugins.ExtraPropertiesExtension;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OptimizePluginTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ExtraPropertiesExtension evaluateApp(String invokedFromIde) {
        Project root = root(tmp.getRoot());
        Project app = module(root, "app");
        // Applied on the root before the app gets the Android plugin and before evaluation.
        root.getPluginManager().apply(OptimizePlugin.class);
        app.getPluginManager().apply("com.android.application");
        ExtraPropertiesExtension extra = app.getExtensions().getExtraProperties();
        // The flag is a string, "true" or "false", as the two tests pass it.
        extra.set("android.injected.invoked.from.ide", invokedFromIde);
        extra.set("android.injected.build.api", "26");
        extra.set("android.injected.build.abi", "x86");
        evaluate(app);
        return extra;
    }

    @Test
    public void ideBuildClearsInjectedApiAndAbi() {
        ExtraPropertiesExtension extra = evaluateApp("true");
        // With the flag "true", evaluation leaves both injected values null.
        assertNull(extra.get("android.injected.build.api"));
        assertNull(extra.get("android.injected.build.abi"));
    }

    @Test
    public void otherBuildsKeepThem() {
        ExtraPropertiesExtension extra = evaluateApp("false");
        // With "false", the values set before evaluation survive unchanged.
        assertEquals("26", extra.get("android.injected.build.api"));
        assertEquals("x86", extra.get("android.injected.build.abi"));
    }
}
