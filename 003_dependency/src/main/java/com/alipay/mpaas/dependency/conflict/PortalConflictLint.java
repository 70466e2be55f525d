/*
 * Provides the standard rule list (Maven, So, AAR and Jar, with default Maven rules) for the
 * MConflictLint flow, plus a main that runs it on one fixed folder.
 */
package com.alipay.mpaas.dependency.conflict;

import com.alipay.mpaas.dependency.conflict.checker.MPMavenChecker;
import com.alipay.mpaas.dependency.conflict.rules.AARRules;
import com.alipay.mpaas.dependency.conflict.rules.ICheckRules;
import com.alipay.mpaas.dependency.conflict.rules.JarRules;
import com.alipay.mpaas.dependency.conflict.rules.MavenRules;
import com.alipay.mpaas.dependency.conflict.rules.SoRules;
import com.google.common.collect.Lists;

import java.util.ArrayList;

public class PortalConflictLint extends MConflictLint {
    public static final String TAG = PortalConflictLint.class.getName();


    @Override
    protected ArrayList<ICheckRules> getCheckRules() {
        ArrayList<ICheckRules> rules = Lists.newArrayList();
        rules.add(new MavenRules());
        rules.add(new SoRules());
        rules.add(new AARRules());
        rules.add(new JarRules());
        return rules;
    }

    public static void main(String[] args) {
        MPMavenChecker mpMavenChecker = MPMavenChecker.getInstance();
        // Turns on DEBUG in the MPMavenChecker singleton before any rule runs.
        mpMavenChecker.DEBUG = true;

        String path = "/Users/developer/Desktop/SampleApp";
        PortalConflictLint portalConflictLint = new PortalConflictLint();
        // Calls doVisit and doCheck directly, so unlike checkProject, the IProjectEnv cache is not
        // cleared and a failed lint run does not stop the check.
        portalConflictLint.doVisit(path);
        portalConflictLint.doCheck(path);

    }

}
