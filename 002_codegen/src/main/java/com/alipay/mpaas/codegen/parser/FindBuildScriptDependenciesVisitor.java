/*
 * Walks a Groovy build-script AST and records line ranges: the buildscript call, the first
 * dependencies call met once a buildscript range is known, and every repositories call. Results
 * accumulate in the instance across visits, and callers read them through the getters after the
 * walk. A DependencyVisitorTask or repositories list set from outside is used as the starting
 * state.
 */
package com.alipay.mpaas.codegen.parser;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.groovy.ast.CodeVisitorSupport;
import org.codehaus.groovy.ast.expr.MethodCallExpression;

public class FindBuildScriptDependenciesVisitor extends CodeVisitorSupport {

    // 找到 dependencies 的标记行
    private int dependenceLineNum = -1;
    // 找到 dependencies 的列
    private int columnNum = -1;
    // 找到所有已经存在的依赖
    private List<GradleDependency> dependencies = new ArrayList<>();

    /**
     * buildscript节点所在的起始/结束位置
     */
    private int buildscriptStart = -1;
    private int buildscriptEnd = -1;

    public List<RepositoriesVisitorTask> getRepositoriesVisitorTaskList() {
        return mRepositoriesVisitorTaskList;
    }

    public FindBuildScriptDependenciesVisitor setRepositoriesVisitorTaskList(List<RepositoriesVisitorTask> repositoriesVisitorTaskList) {
        mRepositoriesVisitorTaskList = repositoriesVisitorTaskList;
        return this;
    }

    public DependencyVisitorTask getDependencyVisitorTask() {
        return mDependencyVisitorTask;
    }

    public FindBuildScriptDependenciesVisitor setDependencyVisitorTask(DependencyVisitorTask dependencyVisitorTask) {
        mDependencyVisitorTask = dependencyVisitorTask;
        return this;
    }

    /**
     * Stays null until the first qualifying dependencies call; later ones are ignored, and a task
     * passed to the setter beforehand keeps any range from being recorded.
     */
    private DependencyVisitorTask mDependencyVisitorTask;

    private List<RepositoriesVisitorTask> mRepositoriesVisitorTaskList = new ArrayList<>();

    public int getBuildScriptStart() {
        return buildscriptStart;
    }

    public int getBuildScriptEnd() {
        return buildscriptEnd;
    }

    /**
     * 找到 'dependencies' 节点
     *
     * @param call
     */
    @Override
    public void visitMethodCallExpression(MethodCallExpression call) {
        // Each buildscript call met overwrites the stored range; getLastLineNumber is the last
        // line the call spans, including its closure.
        if (call.getMethodAsString().equals("buildscript")) {
            buildscriptStart = call.getLineNumber();
            buildscriptEnd = call.getLastLineNumber();
        }
        // Because super is called only after recording, a buildscript's closure is visited right
        // after its range is set, so a dependencies block nested inside it is the first to
        // qualify; the check itself only requires some buildscript range to have been seen.
        if (call.getMethodAsString().equals("dependencies")
                && buildscriptStart >= 0 && buildscriptEnd >= buildscriptStart) {
            // 如果 'dependencies' 节点存在，则记录它的起止行
            if (mDependencyVisitorTask == null) {
                mDependencyVisitorTask = new DependencyVisitorTask();
                mDependencyVisitorTask.setEnd(call.getLastLineNumber());
                mDependencyVisitorTask.setStart(call.getLineNumber());
            }
        }

        // Every repositories call is appended in visiting order, whether inside buildscript or
        // not.
        if (call.getMethodAsString().equals("repositories")) {
            mRepositoriesVisitorTaskList.add(new RepositoriesVisitorTask().setStart(call.getLineNumber()).setEnd(call.getLastLineNumber()));
        }
        // Descends into arguments and closures; without it nested calls such as dependencies
        // inside buildscript would never be visited.
        super.visitMethodCallExpression(call);
    }

    /**
     * 存在 dependencies 标记的行
     *
     * @return 标记行
     */
    public int getDependenceLineNum() {
        return dependenceLineNum;
    }

    /**
     * 存在 dependencies 标记时的列数
     *
     * @return 列数
     */
    public int getColumnNum() {
        return columnNum;
    }

    /**
     * 获取 'dependencies' 中已经存在的依赖
     *
     * @return 已经存在的依赖
     */
    public List<GradleDependency> getDependencies() {
        return dependencies;
    }
}
