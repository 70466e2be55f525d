/*
 * Passes the environment's coordinates to the MPMavenChecker singleton and files each result it
 * returns under the maven group.
 */
package com.alipay.mpaas.dependency.conflict.rules;

import com.alipay.mpaas.dependency.conflict.bean.check.CheckResult;
import com.alipay.mpaas.dependency.conflict.checker.MPMavenChecker;
import com.alipay.mpaas.dependency.conflict.project.IProjectEnv;

import java.util.List;

/**
 * The checker files over the environment's Maven coordinates.
 */
public class MavenRules implements ICheckRules {
    private final boolean insideProject;

    public MavenRules() {
        // The no-argument form passes false as insideProject to the checker.
        this(false);
    }

    public MavenRules(boolean insideProject) {
        this.insideProject = insideProject;
    }

    @Override
    public List<CheckResult> checkProject(IProjectEnv env) {
        return CheckResult.setGroups(MPMavenChecker.getInstance().check(env.getDependencies(), insideProject), "maven");
    }
}
