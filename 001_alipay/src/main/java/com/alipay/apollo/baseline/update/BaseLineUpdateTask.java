package com.alipay.apollo.baseline.update;

import com.alipay.apollo.baseline.update.logging.L;
import com.android.alipay.baseline.apollo.ComponentsBaseLineUpdateTaskFactory;
import com.android.alipay.baseline.apollo.ComponentsFilter;
import com.android.alipay.baseline.apollo.DefaultFetcher;
import com.android.alipay.baseline.apollo.IComponentsBaseLineUpdateTask;
import com.android.alipay.dependency.apollo.ApolloBundleBean;
import com.android.alipay.dependency.apollo.ApolloComponent;

import java.util.LinkedHashSet;
import java.util.List;

import org.gradle.api.DefaultTask;
import org.gradle.api.Project;
import org.gradle.api.tasks.TaskAction;

/**
 * Gradle task that resolves the bundles for the project's chosen mPaaS components within its
 * configured baseline, then writes them into build files. It reads the baseline and component list
 * from ComponentExtensions and builds a component update task whose filter keeps only listed
 * components. It then collects the matching bundles, logs each bundle's coordinates and passes
 * them to BundleBuildGradleUpdater for the root project directory. Three factory methods register
 * variants that differ only in name, description and the updatePortal flag. The mpaas.update and
 * mpaas.dependency.direct properties switch update-only mode and direct-only resolution.
 */
public class BaseLineUpdateTask extends DefaultTask {

    /**
     * Defaults to true; createBundle turns it off, and executeTask forwards it to
     * BundleBuildGradleUpdater.
     */
    private boolean updatePortal = true;

    private BaseLineUpdateTask description(String taskName) {

        String description = "update baselines : such as gradle %s -Pmpaas.update=false or -Pmpaas.update=true , mpaas.update=true means just update ,not generate bundle files,default value is false";

        // The %s becomes the task name, e.g. "baselineUpdatePortalTask", so the help text shows
        // the exact command to type.
        description = String.format(description, taskName);

        setDescription(description);

        return this;
    }


    /**
     * Same as description but also documents mpaas.dependency.direct, which only the Bundle
     * variant advertises.
     */
    private BaseLineUpdateTask bundleDescription(String taskName){
        String description = "update baselines : such as gradle %s -Pmpaas.update=false or -Pmpaas.update=true , mpaas.update=true means just update ,not generate bundle files,default value is false .and mpaas.dependency.direct=true means just generate direct dependency default value is false";

        description = String.format(description, taskName);

        setDescription(description);

        return this;
    }


    /**
     * Filled with "", "Bundle" or "Portal", giving three distinct names so all variants can
     * coexist on one project.
     */
    private static final String BASELINEUPDATETASK = "baselineUpdate%sTask";


    private static final String BASELINE = "mpaas.baseline";
    private static final String COMPONENTS = "mpaas.components";


    /**
     * Read through ParamsFetcher in isJustUpdate, defaulting to false when the property is absent.
     */
    private static final String UPDATE_MPAAS = "mpaas.update";

    private static final String MPAAS_DEPENDENCY_DIRECT = "mpaas.dependency.direct";


    public BaseLineUpdateTask() {
        setGroup("MPaaS.Plugin");
    }

    public static BaseLineUpdateTask create(Project project) {

        // Produces "baselineUpdateTask", with portal updating left on.
        String taskName = String.format(BASELINEUPDATETASK,"");
        BaseLineUpdateTask baseLineUpdateTask = project.getTasks().create(
                taskName, BaseLineUpdateTask.class);


        return baseLineUpdateTask.description(taskName);
    }


    public static BaseLineUpdateTask createBundle(Project project) {

        String taskName = String.format(BASELINEUPDATETASK,"Bundle");
        BaseLineUpdateTask baseLineUpdateTask = project.getTasks().create(
                taskName, BaseLineUpdateTask.class);


        // The only variant that turns portal updating off.
        return  baseLineUpdateTask.updatePortal(false).bundleDescription(taskName);
    }


    public static BaseLineUpdateTask createPortal(Project project) {

        String taskName = String.format(BASELINEUPDATETASK,"Portal");
        BaseLineUpdateTask baseLineUpdateTask = project.getTasks().create(
                taskName, BaseLineUpdateTask.class);


        // Same behaviour as create but under its own name, with the flag set explicitly.
        return  baseLineUpdateTask.updatePortal(true).description(taskName);
    }


    public boolean updatePortal() {
        return updatePortal;
    }

    /**
     * Fluent setter used by the factories; it only affects runs that start after it is called.
     */
    public BaseLineUpdateTask updatePortal(boolean updatePortal) {
        this.updatePortal = updatePortal;
        return this;
    }

    @TaskAction
    public void executeTask() throws Exception {


        // Extension values are read at execution time, so edits made during configuration are
        // picked up.
        ComponentExtensions componentExtensions = ComponentExtensions.form(getProject());

        final List<String> componentList = componentExtensions.getComponentList();


        String baseline = baseline(componentExtensions);


        IComponentsBaseLineUpdateTask componentsBaseLineUpdateTask =
                ComponentsBaseLineUpdateTaskFactory.create(baseline, null
                        , new DefaultFetcher());


        componentsBaseLineUpdateTask =
                componentsBaseLineUpdateTask.filter(new ComponentsFilter() {
                    @Override
                    public boolean isNeed(ApolloComponent component, String components) {
                        String componentId = component.getComponent();

                        // The id is upper-cased before lookup, so only upper-case entries in the
                        // component list match; the components argument is ignored.
                        if (componentList.contains(componentId.toUpperCase())) {

                            return true;

                        }
                        return false;
                    }
                });


        // LinkedHashSet keeps resolution order and drops duplicate bundles, so the log and the
        // written files follow the same order.
        LinkedHashSet<ApolloBundleBean> apolloBundleBeans =
                componentsBaseLineUpdateTask.componentsBaseLineUpdate(dependencyDirect());


        boolean justUpdate = isJustUpdate();
        L.e("------------华丽丽的分割线------------");
        L.e("------------华丽丽的分割线 开关------------" + justUpdate);


        for (ApolloBundleBean apolloBundleBean : apolloBundleBeans) {


            // Each bundle's coordinate string is only logged here; the files are written from the
            // whole set below.
            String compile = apolloBundleBean.getBundleGav();


            L.e(compile);

        }


        // Targets the root project's directory, not this task's project.
        BundleBuildGradleUpdater.create()
                .updatePortal(updatePortal)
                .justUpdate(justUpdate)
                .update(getProject().getRootProject().getProjectDir(), apolloBundleBeans);
    }


    private String baseline(ComponentExtensions apolloExtensions) {

        return apolloExtensions.getBaseLine();

    }


    private boolean isJustUpdate() {
        // Without -Pmpaas.update the task also generates bundle files.
        return ParamsFetcher.fetchBoolean(getProject(),UPDATE_MPAAS,false);
    }

    private boolean dependencyDirect() {
        // Without -Pmpaas.dependency.direct the update is not limited to direct dependencies.
        return ParamsFetcher.fetchBoolean(getProject(),MPAAS_DEPENDENCY_DIRECT,false);
    }

}
