/*
 * Gradle plugin meant for the root project; it hooks every subproject rather than the project it
 * is applied to. Before each subproject is evaluated, it checks the project is not the root. When
 * the build is invoked from the IDE, it also nulls two injected Android build properties. For
 * subprojects that apply com.android.application, it checks after evaluation that an android
 * extension exists.
 */
package com.alipay.apollo;

import com.android.build.gradle.BaseExtension;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.plugins.ExtraPropertiesExtension;

public class OptimizePlugin implements Plugin<Project> {

    @Override
    public void apply(Project project) {
        project.subprojects((subProject) -> {
            subProject.beforeEvaluate((p) -> beforeEvaluate((Project) p));
            // withPlugin fires whether the Android plugin is applied before or after this point,
            // and afterEvaluate defers the check until the project's script has run.
            subProject.getPluginManager().withPlugin("com.android.application", (plugin) -> subProject.afterEvaluate((p) -> setupAndroidAppProject((Project) p)));
        });
    }

    /**
     * 在评估工程（配置和配置执行）之前执行的逻辑
     *
     * @param project 工程
     */
    private void beforeEvaluate(Project project) {
        // 检查应用的工程是否适格
        checkApplyProperProject(project);
        // Project properties come back as strings here; a missing property leaves the filter off.
        String mpaasPackageFilter = (String) project.findProperty("android.injected.invoked.from.ide");
        boolean mpaasProjectEvaluateFilter;
        if (mpaasPackageFilter == null) {
            mpaasProjectEvaluateFilter = false;
        } else {
            // parseBoolean treats anything but "true" in any case as false.
            mpaasProjectEvaluateFilter = Boolean.parseBoolean(mpaasPackageFilter);
        }
        ExtraPropertiesExtension extraProperties = project.getExtensions().getExtraProperties();
        if (mpaasProjectEvaluateFilter) {
            // Overrides both injected values with null in this project's extra properties, but
            // only for IDE-invoked builds.
            extraProperties.set("android.injected.build.api", null);
            extraProperties.set("android.injected.build.abi", null);
        }
    }

    private void checkApplyProperProject(Project project) {
        // 如果应用在了根工程，抛出异常提示
        if (project == project.getRootProject()) {
            // Comparing with getRootProject() identifies the root, since only the root is its own
            // root project.
            throw new IllegalStateException("请在根项目中应用本插件");
        }
    }

    private void setupAndroidAppProject(Project project) {
        checkApplyProperProject(project);
        // findByName returns null when no android extension is registered, which triggers the
        // exception below.
        BaseExtension baseExtension = (BaseExtension) project.getExtensions().findByName("android");
        if (baseExtension == null) {
            throw new RuntimeException("本插件只能应用在 Android 工程中");
        }
    }
}
