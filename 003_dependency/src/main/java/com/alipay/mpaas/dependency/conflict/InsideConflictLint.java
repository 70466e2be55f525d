/*
 * Supplies the rule list for the shared MConflictLint flow: the same Maven, So, AAR and Jar rules
 * as the portal variant, except that the Maven rules are built with true.
 */
package com.alipay.mpaas.dependency.conflict;

import com.alipay.mpaas.dependency.conflict.rules.AARRules;
import com.alipay.mpaas.dependency.conflict.rules.ICheckRules;
import com.alipay.mpaas.dependency.conflict.rules.JarRules;
import com.alipay.mpaas.dependency.conflict.rules.MavenRules;
import com.alipay.mpaas.dependency.conflict.rules.SoRules;
import com.google.common.collect.Lists;

import java.util.ArrayList;

public class  InsideConflictLint extends MConflictLint {
    /**
     * Hides the parent TAG, but the inherited methods still log under MConflictLint.TAG.
     */
    public static final String TAG = InsideConflictLint.class.getName();


    @Override
    protected ArrayList<ICheckRules> getCheckRules() {
        ArrayList<ICheckRules> rules = Lists.newArrayList();
        rules.add(new MavenRules(true));
        rules.add(new SoRules());
        rules.add(new AARRules());
        rules.add(new JarRules());
        return rules;
    }
}
