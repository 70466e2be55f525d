/*
 * Gradle task registered as "baselineshowTask" that fetches the available baseline versions, turns
 * them into text with BaseLineUpdateVersionsShower and prints that text to standard error.
 */
package com.alipay.apollo.baseline.update;

import com.android.alipay.baseline.apollo.BaseLineUpdateVersionTask;
import com.android.alipay.baseline.apollo.BaseLineUpdateVersionsShower;
import com.android.alipay.baseline.apollo.bean.BaseLineUpdateVersions;

import org.gradle.api.DefaultTask;
import org.gradle.api.Project;
import org.gradle.api.tasks.TaskAction;

public class BaseLineShowTask extends DefaultTask {




    private static final String BASELINESHOWTASK = "baselineshowTask";


    public BaseLineShowTask(){
        setDescription("show available baselines: such as gradle baselineshowTask");
        setGroup("MPaaS.Plugin");
    }


    public static BaseLineShowTask create(Project project){
        // Registers under the fixed name, so a second call on the same project fails in
        // tasks.create.
        return project.getTasks().create(BASELINESHOWTASK,BaseLineShowTask.class);
    }



    @TaskAction
    public void executeTask() throws Exception {




        BaseLineUpdateVersionTask baseLineUpdateVersionTask = new BaseLineUpdateVersionTask();
        // Any exception from the fetch propagates out of executeTask and fails the task.
        BaseLineUpdateVersions fetch = baseLineUpdateVersionTask.fetch();


        String showVersions = new BaseLineUpdateVersionsShower().show(fetch);


        System.err.println(showVersions);
    }

}
