/*
 * Holds the first and last source line of a dependencies block found by the build-script visitor;
 * both setters return this for chaining, and both fields default to 0.
 */
package com.alipay.mpaas.codegen.parser;

public class DependencyVisitorTask {

    int start;
    int end;

    public int getStart() {
        return start;
    }

    public DependencyVisitorTask setStart(int start) {
        this.start = start;
        return this;
    }

    public int getEnd() {
        return end;
    }

    public DependencyVisitorTask setEnd(int end) {
        this.end = end;
        return this;
    }
}
