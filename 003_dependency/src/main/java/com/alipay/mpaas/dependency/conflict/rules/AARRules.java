/*
 * Reuses JarRules' pairwise class comparison over the environment's AAR list, reading each AAR
 * through an AAR node and filing every result under the aar group.
 */
package com.alipay.mpaas.dependency.conflict.rules;

import com.alipay.mpaas.dependency.conflict.bean.JarNode;
import com.alipay.mpaas.dependency.conflict.project.IProjectEnv;

import java.io.File;
import java.util.List;

/**
 * The same class in the classes.jar of two or more AARs.
 */
public class AARRules extends JarRules {

    @Override
    protected List<File> archives(IProjectEnv env) {
        return env.getAARLists();
    }

    @Override
    protected JarNode node(File archive) {
        return JarNode.createAARNode(archive);
    }

    @Override
    protected String group() {
        return "aar";
    }
}
