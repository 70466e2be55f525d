package com.alipay.mpaas.codegen.parser;

/**
 * One dependency found in a build script's dependencies block.
 */
public class GradleDependency {
    private String notation;

    public GradleDependency(String notation) {
        this.notation = notation;
    }

    public String getNotation() {
        return notation;
    }
}
