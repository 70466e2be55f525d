package com.alipay.mpaas.dependency.conflict.rules;

import com.alipay.mpaas.dependency.conflict.bean.DependencyCheckElement;
import com.alipay.mpaas.dependency.conflict.bean.JarNode;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckResult;
import com.alipay.mpaas.dependency.conflict.project.IProjectEnv;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The same class entry in two or more jars: one failed result for each pair of jars that share
 * classes, listing the shared entries.
 */
public class JarRules implements ICheckRules {

    protected List<File> archives(IProjectEnv env) {
        return env.getJarLists();
    }

    protected JarNode node(File archive) {
        return JarNode.createJarNode(archive);
    }

    protected String group() {
        return "jar";
    }

    @Override
    public List<CheckResult> checkProject(IProjectEnv env) {
        List<JarNode> nodes = Lists.newArrayList();
        for (File archive : archives(env)) {
            nodes.add(node(archive));
        }
        List<CheckResult> results = Lists.newArrayList();
        for (int i = 0; i < nodes.size(); i++) {
            for (int j = i + 1; j < nodes.size(); j++) {
                List<String> shared = Lists.newArrayList(nodes.get(i).getClasses());
                shared.retainAll(nodes.get(j).getClasses());
                shared.removeIf(entry -> !entry.endsWith(".class"));
                if (shared.isEmpty()) {
                    continue;
                }
                ArrayList<DependencyCheckElement> elements = Lists.newArrayList(
                        DependencyCheckElement.create(nodes.get(i)).setExtra(shared),
                        DependencyCheckElement.create(nodes.get(j)).setExtra(shared));
                results.add(failed("duplicate classes " + shared, elements));
            }
        }
        return orSuccess(results, group());
    }

    /**
     * A failed result over the conflicting elements, with advice in the form the Maven checkers
     * give.
     */
    static CheckResult failed(String summary, ArrayList<DependencyCheckElement> elements) {
        String coordinates = DependencyCheckElement.coordinate(elements);
        return CheckResult.createFailed(summary, CheckResult.detail(elements))
                .setConflictsNode(elements)
                .setAdvice("should choose one in " + coordinates)
                .setAdvice_cn("从" + coordinates + "中选取一个依赖");
    }

    /**
     * The failed results, or one success result when there are none, all in the rule's group.
     */
    static List<CheckResult> orSuccess(List<CheckResult> results, String group) {
        if (results.isEmpty()) {
            results.add(CheckResult.createSuccess(group + " check successfully"));
        }
        return CheckResult.setGroups(results, group);
    }
}
