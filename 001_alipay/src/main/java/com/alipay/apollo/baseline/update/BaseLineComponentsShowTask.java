/*
 * Gradle task that lists the components in the project's configured baseline. It reads the
 * baseline from ComponentExtensions and fetches that baseline's data through a baseline update
 * task backed by DefaultFetcher. The data is parsed with ComponentsBundles, and each component's
 * id and name are logged through L.e. An empty baseline or an empty component list logs a message
 * instead and the task still completes.
 */
package com.alipay.apollo.baseline.update;

import com.alipay.apollo.baseline.update.logging.L;
import com.alipay.apollo.baseline.util.TextUtils;
import com.android.alipay.baseline.apollo.BaseLineUpdateTaskFactory;
import com.android.alipay.baseline.apollo.DefaultFetcher;
import com.android.alipay.baseline.apollo.IBaseLineUpdateTask;
import com.android.alipay.dependency.apollo.ApolloComponent;
import com.android.alipay.dependency.apollo.bean.ComponentsBundles;

import java.io.IOException;
import java.util.List;

import org.gradle.api.DefaultTask;
import org.gradle.api.Project;
import org.gradle.api.tasks.TaskAction;

public class BaseLineComponentsShowTask extends DefaultTask {


    private static final String BASELINECOMPONENTSSHOWTASK = "baseLineComponentsShowTask";


    public static BaseLineComponentsShowTask create(Project project){
        // tasks.create fails if a task with this name already exists, so this can be called once
        // per project.
        return project.getTasks().create(BASELINECOMPONENTSSHOWTASK,BaseLineComponentsShowTask.class);
    }


    public BaseLineComponentsShowTask(){
        setDescription("show available components: such as gradle baseLineComponentsShowTask");
        setGroup("MPaaS.Plugin");
    }



    @TaskAction
    public void executeTask() throws IOException {

        ComponentExtensions componentExtensions = ComponentExtensions.form(getProject());


        String baseLine = componentExtensions.getBaseLine();
        // An empty baseline skips the network fetch entirely.
        if(TextUtils.isEmpty(baseLine)){
            showEmptyBaseLine();
        }else{


            List<ApolloComponent> apolloComponents =  fetchBaseLine(baseLine);

            // Null and empty results are both treated as a fetch problem; only logged, so the task
            // does not fail.
            if(apolloComponents==null||apolloComponents.isEmpty()){

                L.e("fetch components meet error, components is empty");


            }else{
                L.e(String.format("There are some components in the baseline of %s",baseLine));
                for (ApolloComponent apolloComponent:apolloComponents){

                    // One log line per component, in the order ComponentsBundles returns them.
                    L.e(apolloComponent.getComponent() +" component name is" + apolloComponent.getComponentName());

                }
            }

        }

    }


    private List<ApolloComponent> fetchBaseLine(String baseline) throws IOException {
        // The same baseline string both selects the update task and is passed to baselineUpdate;
        // an IOException from the fetch propagates and fails the task.
        IBaseLineUpdateTask baseLineUpdateTask =
                BaseLineUpdateTaskFactory.create(baseline, new DefaultFetcher());
        String baselines = baseLineUpdateTask.baselineUpdate(baseline);
        ComponentsBundles componentsBundles = ComponentsBundles.form(baselines);
        return componentsBundles.getComponents();
    }


    private void showEmptyBaseLine(){
        L.e("baseline define is empty");
    }

}
