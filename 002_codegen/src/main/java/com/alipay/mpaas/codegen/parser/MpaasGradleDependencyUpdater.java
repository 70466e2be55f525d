package com.alipay.mpaas.codegen.parser;

import java.io.File;
import java.util.List;

import org.codehaus.groovy.ast.ASTNode;
import org.codehaus.groovy.ast.builder.AstBuilder;
import org.codehaus.groovy.control.CompilePhase;

/**
 * Parses a build script into its Groovy syntax tree and walks it.
 */
public class MpaasGradleDependencyUpdater {
    /**
     * The caller names the script's file; visit takes its text.
     */
    public MpaasGradleDependencyUpdater(File file) {
    }

    /**
     * Walks every statement of the script and returns the visitor with what it found.
     */
    public FindBuildScriptDependenciesVisitor visit(String script) {
        FindBuildScriptDependenciesVisitor visitor = new FindBuildScriptDependenciesVisitor();
        List<ASTNode> nodes = new AstBuilder().buildFromString(CompilePhase.CONVERSION, true, script);
        for (ASTNode node : nodes) {
            node.visit(visitor);
        }
        return visitor;
    }
}
