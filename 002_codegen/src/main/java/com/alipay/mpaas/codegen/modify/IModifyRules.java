/*
 * A rule maps one string argument to a string result, which may be null.
 */
package com.alipay.mpaas.codegen.modify;

public interface IModifyRules {
    String doRule(String xmlPath);
}
