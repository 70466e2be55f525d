/*
 * Holds the first and last source line of one repositories call found by the build-script visitor;
 * setters return this so a range is built in one expression.
 */
package com.alipay.mpaas.codegen.parser;

public class RepositoriesVisitorTask {

    int start;
    int end;

    public int getStart() {
        return start;
    }

    public RepositoriesVisitorTask setStart(int start) {
        this.start = start;
        return this;
    }

    public int getEnd() {
        return end;
    }

    public RepositoriesVisitorTask setEnd(int end) {
        this.end = end;
        return this;
    }
}
