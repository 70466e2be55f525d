/*
 * Applies the baseline update plugin to Android app and library modules built over a root holding
 * mpaas_packages.json, then reads back what landed in each configuration. packagedRoot writes four
 * bundles with different classifiers and flags. declared flattens a configuration into sorted
 * name:version[:classifier] strings. The tests compare those sets and check which tasks the plugin
 * registered. Extension settings and explicit dependencies are set before evaluate, so they are in
 * place when the project is evaluated.
 */
package com.alipay.apollo;

import static com.alipay.GradleFixture.evaluate;
import static com.alipay.GradleFixture.module;
import static com.alipay.GradleFixture.root;
import static com.alipay.GradleFixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.apollo.baseline.update.ComponentExtensions;
import com.android.build.gradle.BaseExtension;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import org.gradle.api.Project;
import org.gradle.api.artifacts.Dependency;
import org.gradle.api.artifacts.DependencyArtifact;
import org.gradle.api.artifacts.ModuleDependency;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BaselineUpdatePluginTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Project packagedRoot() throws Exception {
        Project root = root(tmp.getRoot());
        // Alpha lists an AndroidManifest classifier and beta a nolog one. The removed bundle
        // carries remove:true. The excluded bundle is a plain api bundle that the app test
        // excludes by group and name.
        write(new File(tmp.getRoot(), "mpaas_packages.json"), "{\"baseLine\":\"10.1.68\",\"versionCode\":12,\"bundles\":["
                + "{\"bundleGav\":\"com.example:alpha-build:1.0.0@jar\",\"classifier\":[\"api\",\"AndroidManifest\"]},"
                + "{\"bundleGav\":\"com.example:beta-build:2.0.0@jar\",\"classifier\":[\"api\",\"nolog\"]},"
                + "{\"bundleGav\":\"com.example:removed-build:1.0.0@jar\",\"classifier\":[\"api\"],\"remove\":true},"
                + "{\"bundleGav\":\"com.example:excluded-build:1.0.0@jar\",\"classifier\":[\"api\"]}]}");
        return root;
    }

    private static Set<String> declared(Project project, String configuration) {
        Set<String> declared = new TreeSet<>();
        for (Dependency dependency : project.getConfigurations().getByName(configuration).getDependencies()) {
            // Reset for each dependency. With several artifacts only the last classifier is kept,
            // and with none there is no suffix.
            String classifier = "";
            for (DependencyArtifact artifact : ((ModuleDependency) dependency).getArtifacts()) {
                classifier = artifact.getClassifier() == null ? "" : ":" + artifact.getClassifier();
            }
            // The TreeSet sorts the entries, so the string comparisons below see a stable order.
            declared.add(dependency.getName() + ":" + dependency.getVersion() + classifier);
        }
        return declared;
    }

    @Test
    public void portalGetsBaselineBundlesManifestsAndApis() throws Exception {
        Project app = module(packagedRoot(), "app", "com.android.application", "com.alipay.portal", "com.alipay.apollo.baseline.update");
        ((ComponentExtensions) app.getExtensions().getByName("mpaascomponents")).excludeDependencies("com.example:excluded-build");
        // This declares beta at 1.5.0, while the packages file says 2.0.0.
        app.getDependencies().add("bundle", "com.example:beta-build:1.5.0");
        ((BaseExtension) app.getExtensions().getByName("android")).getDefaultConfig().setMultiDexEnabled(true);
        evaluate(app);

        // The removed and excluded bundles are absent, and beta keeps the 1.5.0 declared above
        // rather than the packaged 2.0.0.
        assertEquals("[alpha-build:1.0.0, beta-build:1.5.0]", declared(app, "bundle").toString());
        // Only alpha lists AndroidManifest, so only alpha appears here, with that classifier.
        assertEquals("[alpha-build:1.0.0:AndroidManifest]", declared(app, "manifest").toString());
        // The api entries still use beta's packaged 2.0.0. mpaasadapter-build is added although
        // the json does not list it.
        assertEquals("[alpha-build:1.0.0:api, beta-build:2.0.0:api, mpaasadapter-build:1.0.0.1812031248:api]",
                declared(app, "provided").toString());
        assertEquals("[multidex:18.0.0]", declared(app, "compile").toString());
        assertNotNull(app.getTasks().findByName("baselineUpdatePortalTask"));
        assertNotNull(app.getTasks().findByName("baseLineComponentsShowTask"));
    }

    @Test
    public void libraryGetsApisOnlyAndNoUpdateTasks() throws Exception {
        Project lib = module(packagedRoot(), "lib", "com.android.library", "com.alipay.apollo.baseline.update");
        evaluate(lib);
        // Nothing is excluded for the library, so the excluded bundle's api is still provided.
        assertTrue(declared(lib, "provided").contains("excluded-build:1.0.0:api"));
        assertTrue(declared(lib, "compile").isEmpty());
        assertNull(lib.getTasks().findByName("baselineUpdatePortalTask"));
        assertNull(lib.getTasks().findByName("baselineshowTask"));
        // The remove flag keeps the removed bundle out even for a library.
        assertFalse(declared(lib, "provided").contains("removed-build:1.0.0:api"));
    }
}
