/*
 * Gradle plugin that, on apply, registers update and show tasks on bundle or portal projects. It
 * also creates the mpaascomponents extension, applies the baseline config plugin, creates the
 * dependencies task and queues dependency injection for afterEvaluate. After evaluation it reads a
 * JSON package list from the root project directory and parses it into bundles, dropping removed
 * or excluded ones. For each remaining bundle it adds the API classifiers to the provided
 * configuration; on portal projects it also adds the bundle itself and, when its classifiers name
 * one, its manifest. The extension is created synchronously in apply while injection only runs
 * later, so the build script can fill in excludes in between.
 */
package com.alipay.apollo.baseline.update;

import com.alipay.android.mpaas.dependencies.DependencyAnalyzer;
import com.alipay.android.mpaas.dependencies.MPDependenciesTask;
import com.alipay.android.mpaas.dependencies.MPInspectDependencyTask;
import com.alipay.android.mpaas.dependencies.check.MPDependencyChecker;
import com.alipay.apollo.baseline.update.logging.L;
import com.alipay.mpaas.easy.config.AndroidDefaultConfig;
import com.android.alipay.dependency.apollo.ApolloBundleBean;
import com.android.alipay.dependency.apollo.bean.ComponentsBundles;
import com.mpaas.mdk.framework.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;

import org.apache.commons.io.FileUtils;
import org.gradle.api.Action;
import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.artifacts.Dependency;
import org.gradle.api.artifacts.DependencySet;
import org.gradle.api.plugins.AppliedPlugin;
import org.gradle.api.plugins.ObjectConfigurationAction;
import org.jetbrains.annotations.NotNull;

public class BaselineUpdatePlugin implements Plugin<Project> {
    /**
     * Resolved against the root project directory, so every subproject reads the same package
     * list.
     */
    public static final String DEFAULT_DEPENDENCY_PACKAGE = "mpaas_packages.json";
    private static DependencyAnalyzer globalDependencies = new DependencyAnalyzer();
    public static final String MPAASAPIS = "mpaasapis.gradle";
    public static final String MPAASBUNDLES = "mpaasbundles.gradle";

    /**
     * createExtensions must run here, before the afterEvaluate callback queued by dependencyInject
     * fires, or getComponentExtensions would find no extension and excludes would be lost.
     */
    @Override
    public void apply(@NotNull Project project) {
        // Checked at apply time, so the bundle or portal plugin has to be applied before this one
        // for the tasks to be registered.
        if (PluginUtils.isBundleProject(project) || PluginUtils.isPortalProject(project)) {
            registerTasks(project);
        }
        dependencyInject(project);
        createExtensions(project);
        applyEasyAarConfig(project);
        MPDependenciesTask.createTask(project);
    }

    /**
     * Deferred to afterEvaluate so that applied plugins, Android settings and the user's extension
     * values are all known; inside, the order is multidex, then the framework jar, then the
     * package bundles.
     */
    private void dependencyInject(Project project) {
        project.afterEvaluate(currentProject -> {
            tryAddMultiDex(currentProject);
            addFrameworkDependencies(currentProject);
            initDependencies(currentProject,getComponentExtensions(currentProject));
        });
    }

    /**
     * Applies the config plugin only if the plugin manager has not already recorded it, so
     * applying it earlier in the build script or applying this plugin twice does not apply it
     * again.
     */
    private void applyEasyAarConfig(Project project) {
        AppliedPlugin easyAar = project.getPluginManager().findPlugin("com.alipay.apollo.baseline.config");
        if(easyAar!=null){
            return;
        }
        project.getPlugins().apply("com.alipay.apollo.baseline.config");
    }

    /**
     * Adds the multidex artifact only when the Android default config reports multidex as enabled.
     */
    private void tryAddMultiDex(Project project) {
        if (!isMultiDexEnabled(project)) {
            return;
        }
        addEmptyDependencies(project);
    }

    private boolean isMultiDexEnabled(Project project) {
        return AndroidDefaultConfig.isMultiDexEnabled(project);
    }

    private void registerDependenciesListener(Project project) {
        project.getGradle()
            .addListener(
                new MPDependencyChecker(
                    globalDependencies,
                    project.getName(),
                    "This error message came from the strict-version-matcher-plugin Gradle plugin,"
                        + " report issues at https://github.com/google/play-services-plugins and disable"
                        + " by removing the reference to the plugin"
                        + " (\"apply 'strict-version-matcher-plugin'\") from build.gradle."));

        MPInspectDependencyTask inspectDependencyTask = project.getTasks()
            .create(MPInspectDependencyTask.task_name_main, MPInspectDependencyTask.class);
        inspectDependencyTask.setDependencyAnalyzer(globalDependencies);
        inspectDependencyTask.setDependsOn(project.getTasksByName("dependencies", false));
    }

    /**
     * An IOException from reading the package file is printed and swallowed, so a broken file
     * leaves the project without injected bundles instead of failing the build; a null extension
     * means an empty exclude list.
     */
    private void initDependencies(Project project, ComponentExtensions componentExtensions) {
        try {
            Project rootProject = findRootProject(project);
            addDependencies(project,
                rootProject.file(DEFAULT_DEPENDENCY_PACKAGE),
                componentExtensions != null ? componentExtensions.getExcludeDependencies() : new ArrayList<>());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Project findRootProject(Project project) {
        return project.getRootProject();
    }




    /**
     * Logs and returns early when the file is missing or empty, and returns quietly when the
     * parsed bundle list is null. Example: for three bundles where the first is flagged remove,
     * the second's ga() appears in excludeDependencies and the third is plain, only the third
     * reaches addDependency.
     */
    private void addDependencies(Project project, File dependencyPackage, List<String> excludeDependencies) throws IOException {
        if (dependencyPackage == null || (!dependencyPackage.exists())) {
            L.e("dependency_package " + dependencyPackage + "is not exists");
            return;
        }
        String json = FileUtils.readFileToString(dependencyPackage, StandardCharsets.UTF_8);
        if(StringUtils.isEmpty(json)){
            L.e("dependency_package " + dependencyPackage + "is empty");
            return;
        }

        ComponentsBundles componentsBundles = ComponentsBundles.form(json);
        List<ApolloBundleBean> bundles = componentsBundles.getBundles();
        if(bundles==null){
            return;
        }

        // Null entries and bundles flagged isRemove are skipped before the exclude check, so they
        // are never logged as ignored.
        for (ApolloBundleBean bundle : bundles) {
            if(bundle==null){
                continue;
            }
            if(bundle.isRemove()){
                continue;
            }
            boolean ifNeedExclude = ifNeedExclude(bundle, excludeDependencies);
            if(ifNeedExclude){
                L.e("ignore bundle :="+bundle.ga());
                continue;
            }
            addDependency(project,bundle);
        }
    }

    /**
     * Uses List.contains, so the exclude entry must equal bundle.ga() exactly; a null or empty
     * list excludes nothing.
     */
    private boolean ifNeedExclude(ApolloBundleBean bundle, List<String> excludeDependencies) {
        if(excludeDependencies==null){
            return false;
        }
        if(excludeDependencies.isEmpty()){
            return false;
        }
        return excludeDependencies.contains(bundle.ga());
    }

    /**
     * Portal projects get the bundle and manifest dependencies in addition to the provided API
     * jars, which every project gets.
     */
    private void addDependency(Project project, @Nonnull ApolloBundleBean bundle) {
        if (PluginUtils.isPortalProject(project)) {
            addDependencyToPortal(project,bundle);
        }
        addDependencyToBundle(project, bundle);

    }

    /**
     * Dependencies come only from CompileFactory.addApis; the loop after it just logs the
     * coordinate of each valid classifier.
     */
    private void addDependencyToBundle(Project project, ApolloBundleBean bundle) {
        CompileFactory.addApis(project, bundle);

        List<String> allApis = CompileFactory.getAllApis(bundle);
        for (String api : allApis) {
            L.e("add provided api =["+ApolloBundleBean.api(bundle,api)+"]");
        }

    }

    /**
     * Returns early when the bundle configuration already holds a dependency with the same group
     * and name, whatever its version, so a bundle declared in the build script wins over the
     * package file. Otherwise the manifest coordinate, when the classifiers contain
     * AndroidManifest, is added before the bundle coordinate.
     */
    private void addDependencyToPortal(Project project, ApolloBundleBean bundle) {

        String bundleGav = bundle.getBundleGav();
        boolean contains = contains(project,bundle);
        if(contains){
            L.e(String.format("this %s bundle has been added", bundleGav));
            return;
        }
        boolean manifest = CompileFactory.isManifest(bundle);
        if (manifest) {
            String manifestGav = CompileFactory.manifestGav(bundle.getBundleGav());
            L.e("add manifest to project=["+manifestGav+"]");
            project.getDependencies().add(CompileFactory.COMPILE_CONFIG_MANIFEST, manifestGav);
        }
        L.e("add bundle to project=["+bundleGav+"]");
        project.getDependencies().add(CompileFactory.COMPILE_CONFIG_BUNDLE, bundle.getBundleGav());
    }


    /**
     * Compares group and name only. getAllDependencies also includes dependencies inherited from
     * configurations this one extends. getByName requires a configuration named bundle and throws
     * if there is none.
     */
    private boolean contains(Project project, ApolloBundleBean bundle) {
        DependencySet allDependencies = project.getConfigurations().getByName(CompileFactory.COMPILE_CONFIG_BUNDLE).getAllDependencies();
        Iterator<Dependency> iterator = allDependencies.iterator();
        while(iterator.hasNext()){
            Dependency next =  iterator.next();
            if(bundle.g().equals(next.getGroup()) && bundle.a().equals(next.getName())){
                return true;
            }
        }
        return false;
    }

    /**
     * Any Throwable, for example when the extension was never created, is printed and turned into
     * null, which initDependencies treats as no excludes.
     */
    private ComponentExtensions getComponentExtensions(Project project) {
        try {
            return ComponentExtensions.form(project);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers the extension under the block name mpaascomponents so build scripts can configure
     * it.
     */
    private void createExtensions(Project project) {
        ComponentExtensions.create(project);
    }

    /**
     * Registers the update tasks for both the bundle and the portal layout, plus both show tasks,
     * whichever of the two project kinds matched.
     */
    private void registerTasks(Project project) {
        BaseLineUpdateTask.createBundle(project);
        BaseLineUpdateTask.createPortal(project);
        BaseLineShowTask.create(project);
        BaseLineComponentsShowTask.create(project);
    }


    private void applyApisAndBundles(Project project) {
        project.apply(new Action<ObjectConfigurationAction>() {
            @Override
            public void execute(ObjectConfigurationAction objectConfigurationAction) {
                Object apis = api(project, MPAASAPIS);
                Object bundles = api(project, MPAASBUNDLES);
                if(apis!=null){
                    objectConfigurationAction.from(apis);
                }
                if(bundles!=null){
                    objectConfigurationAction.from(bundles);
                }
            }
        });
    }

    private void addEmptyDependencies(Project project) {
        project.getDependencies().add("compile", "com.android.support:multidex:18.0.0@aar");
    }

    /**
     * Added to provided on every project, so the jar is on the compile classpath only; :api@jar
     * selects the api classifier and the jar extension.
     */
    private void addFrameworkDependencies(Project project) {
        project.getDependencies().add("provided", "com.mpaas.framework.adapter:mpaasadapter-build:1.0.0.1812031248:api@jar");
    }

    private Object api(Project project, String path) {
        File projectDir = project.getRootProject().getProjectDir();
        File file = new File(projectDir, path);
        if (file.exists()) {
            return file.toURI();
        }
        return null;
    }

}
