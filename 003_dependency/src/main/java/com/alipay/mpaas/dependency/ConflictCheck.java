/*
 * Runs four rule sets against the shared IProjectEnv instance, gathers all their CheckResult
 * objects into one list, writes that list as compact JSON to conflicts.json and reduces it to a
 * single pass or fail value. The rules come from the static getCheckRules, so every run uses the
 * Maven, So, AAR and Jar rules in that order.
 */
package com.alipay.mpaas.dependency;

import com.alibaba.fastjson.JSON;
import com.alipay.mpaas.dependency.conflict.MConflictLint;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckResult;
import com.alipay.mpaas.dependency.conflict.project.IProjectEnv;
import com.alipay.mpaas.dependency.conflict.rules.AARRules;
import com.alipay.mpaas.dependency.conflict.rules.ICheckRules;
import com.alipay.mpaas.dependency.conflict.rules.JarRules;
import com.alipay.mpaas.dependency.conflict.rules.MavenRules;
import com.alipay.mpaas.dependency.conflict.rules.SoRules;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.mpaas.mdk.framework.MdkEnv;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.util.ArrayList;

public class ConflictCheck {

    private boolean doCheck(String outputPath) {
        ArrayList<ICheckRules> checkRules = getCheckRules();
        IProjectEnv instance = IProjectEnv.getInstance();
        ArrayList<CheckResult> list = Lists.newArrayList();
        for (ICheckRules checkRule : checkRules) {
            // Each rule returns its own results for the same project state, and they are appended
            // in rule order, so the Maven results come first in the JSON.
            list.addAll(checkRule.checkProject(instance));
        }
        //给外面写入一个完整的输出
        writeConflicts(list, outputPath);
        return handleCheckResult(list);
    }

    private void writeConflicts(ArrayList<CheckResult> list, String outputPath) {
        try {
            // The file lands inside outputPath, for example out/conflicts.json for out. An
            // IOException is only printed, so the check result is still returned.
            Files.write(JSON.toJSONString(list), Paths.get(outputPath, "conflicts.json").toFile(), Charset.defaultCharset());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean handleCheckResult(ArrayList<CheckResult> list) {
        boolean success = true;
        for (CheckResult checkResult : list) {
            // Starts true and ANDs each result, so an empty list passes. After the first failure,
            // isSuccess is no longer called.
            success = success && checkResult.isSuccess();
        }
        MdkEnv.INSTANCE.getLogger().dORe(MConflictLint.TAG, "check conflict result" + success, success);
        MdkEnv.INSTANCE.getLogger().dORe(MConflictLint.TAG, JSON.toJSONString(list, true), success);
        return success;
    }


    public static ArrayList<ICheckRules> getCheckRules() {
        ArrayList<ICheckRules> rules = Lists.newArrayList();
        rules.add(new MavenRules());
        rules.add(new SoRules());
        rules.add(new AARRules());
        rules.add(new JarRules());
        return rules;
    }
}
