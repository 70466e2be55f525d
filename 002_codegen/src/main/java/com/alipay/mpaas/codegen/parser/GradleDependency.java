package com.alipay.mpaas.codegen.parser;

/**
 * One dependency found in a build script's dependencies block; the element type of
 * FindBuildScriptDependenciesVisitor's dependency list.
 */
public class GradleDependency {
}
