package com.alipay.mpaas.dependency.conflict.rules;

import com.alipay.mpaas.dependency.conflict.bean.check.CheckResult;
import com.alipay.mpaas.dependency.conflict.project.IProjectEnv;

import java.util.List;

/**
 * One rule over a project; a failed result names the conflicting elements.
 */
public interface ICheckRules {
    List<CheckResult> checkProject(IProjectEnv env);
}
