/*
 * Single-method contract that evaluates a map of dependency elements and returns one CheckResult.
 */
package com.alipay.mpaas.dependency.conflict.checker;

import com.alipay.mpaas.dependency.conflict.bean.DependencyCheckElement;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckResult;

import java.util.HashMap;

/**
 * 检查接口类
 */
public interface IChecker {
    CheckResult check(HashMap<Integer, DependencyCheckElement> gradleCoordinates);
}
