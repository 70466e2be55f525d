/*
 * Implements the rule interface with a doRule that always returns null.
 */
package com.alipay.mpaas.codegen.modify;

public class AddedRule implements IModifyRules {

    @Override
    public String doRule(String xmlPath) {
        return null;
    }

}
