/*
 * Holds a so name and its location as public mutable strings.
 */
package com.alipay.mpaas.dependency.conflict.bean;

public class SoNode {
    public String soName;
    public String soLocation ;
}
