/*
 * Groups the environment's .so files by parent folder name plus file name, keeping first-seen
 * order. It gives one failed result for each key shared by more than one file, or else a single
 * success in the so group.
 */
package com.alipay.mpaas.dependency.conflict.rules;

import com.alipay.mpaas.dependency.conflict.bean.DependencyCheckElement;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckGradleCoordinate;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckLocation;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckResult;
import com.alipay.mpaas.dependency.conflict.project.IProjectEnv;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A .so file found in two or more places under the same ABI folder and file name, where they
 * would land in the same place in the app.
 */
public class SoRules implements ICheckRules {

    @Override
    public List<CheckResult> checkProject(IProjectEnv env) {
        Map<String, ArrayList<DependencyCheckElement>> byAbiAndName = new LinkedHashMap<>();
        for (File so : env.getSoLists()) {
            // For example, .../jniLibs/arm64-v8a/libfoo.so gives the key arm64-v8a/libfoo.so, so
            // the same name under armeabi-v7a is a separate key. Each element records the file's
            // absolute path as both its coordinate and its location.
            byAbiAndName.computeIfAbsent(so.getParentFile().getName() + "/" + so.getName(), name -> Lists.newArrayList())
                    .add(DependencyCheckElement.create(CheckGradleCoordinate.formSo(so.getAbsolutePath()))
                            .addLocation(CheckLocation.create(so.getAbsolutePath())));
        }
        List<CheckResult> results = Lists.newArrayList();
        for (Map.Entry<String, ArrayList<DependencyCheckElement>> entry : byAbiAndName.entrySet()) {
            if (entry.getValue().size() > 1) {
                // The key becomes the result's summary, and all files under it are listed as
                // conflicts.
                results.add(JarRules.failed(entry.getKey(), entry.getValue()));
            }
        }
        return JarRules.orSuccess(results, "so");
    }
}
