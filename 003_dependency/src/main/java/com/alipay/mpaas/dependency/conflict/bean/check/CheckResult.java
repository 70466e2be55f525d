/*
 * Represents the outcome of one conflict check or of a group of checks: a success flag, a summary,
 * a free-form detail (often a fastjson JSONArray of DependencyCheckElement), advice text and
 * optional child results. createSuccess and createFailed build leaf results, and the detail
 * helpers assemble the payload. setGroups and jsonList label a list of results and serialize it
 * with fastjson. isSuccess derives the effective outcome from the children when there are any, and
 * checkListResult applies that across a whole list.
 */
package com.alipay.mpaas.dependency.conflict.bean.check;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mpaas.dependency.conflict.bean.DependencyCheckElement;
import com.alipay.mpaas.dependency.conflict.bean.JarNode;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查结果
 */
public class CheckResult
{

    public boolean success;

    public String summary;

    public Object detail;

    public String group;

    /**
     * Package-visible child results. When the list is non-empty it decides isSuccess, and its
     * getter is hidden from JSON output.
     */
    List<CheckResult> mChildren = Lists.newArrayList();

    // 冲突的父节点
    private List<String> conflictParentNodes = new ArrayList<>();

    private String advice_cn;
    private String advice;

    // 冲突节点
    private List<DependencyCheckElement> conflictsNode = new ArrayList<>();

    public static CheckResult createSuccess(String message)
    {
        return new CheckResult().setSuccess(true).setSummary(message);
    }

    public static CheckResult createFailed(String message, Object detail)
    {
        CheckResult checkResult = new CheckResult().setSuccess(false).setSummary(message);
        checkResult.setDetail(detail);
        return checkResult;
    }

    public static JSONArray detail(ArrayList<DependencyCheckElement> elements)
    {
        JSONArray ja = new JSONArray();
        ja.addAll(elements);
        return ja;
    }

    /**
     * The jar node's element always comes first, followed by the extra elements in argument order.
     * A null varargs array yields a one-item array.
     */
    public static JSONArray detail(JarNode jarNode, DependencyCheckElement... elements)
    {
        JSONArray ja = new JSONArray();
        ja.add(DependencyCheckElement.create(jarNode));
        if (elements != null) {
            for (DependencyCheckElement dependencyCheckElement : elements) {
                ja.add(dependencyCheckElement);
            }
        }
        return ja;
    }

    public static boolean checkListResult(List<CheckResult> checkResultList)
    {
        // A null or empty list counts as failure rather than as success, so checkListResult([])
        // returns false.
        if (checkResultList == null || checkResultList.isEmpty()) {
            return false;
        }
        boolean result = true;
        for (CheckResult checkResult : checkResultList) {
            // Because of short-circuiting, once one result fails the later isSuccess calls are
            // skipped and the result stays false.
            result = result && checkResult.isSuccess();
        }
        return result;
    }

    public static String jsonList(List<CheckResult> checkResultList)
    {
        // Pretty-printed. The children and conflictsNode getters are excluded by serialize=false,
        // so nested results do not appear in the output.
        return JSON.toJSONString(checkResultList, true);
    }

    public static List<CheckResult> setGroups(List<CheckResult> check, String group)
    {
        // Changes each result in place and returns the same list for chaining.
        for (CheckResult checkResult : check) {
            checkResult.setGroup(group);
        }
        return check;
    }

    public List<String> getConflictParentNodes()
    {
        return conflictParentNodes;
    }

    public void setConflictParentNodes(List<String> conflictParentNodes)
    {
        this.conflictParentNodes = conflictParentNodes;
    }

    /**
     * Hidden from serialization; the conflicting train elements stay reachable from code only.
     */
    @JSONField(serialize = false)
    public List<DependencyCheckElement> getConflictsNode()
    {
        return conflictsNode;
    }

    public CheckResult setConflictsNode(List<DependencyCheckElement> conflictsNode)
    {
        this.conflictsNode = conflictsNode;
        return this;
    }

    public String getAdvice_cn()
    {
        return advice_cn;
    }

    public CheckResult setAdvice_cn(String advice_cn)
    {
        this.advice_cn = advice_cn;
        return this;
    }

    public String getAdvice()
    {
        return advice;
    }

    public CheckResult setAdvice(String advice)
    {
        this.advice = advice;
        return this;
    }

    public String getGroup()
    {
        return group;
    }

    public CheckResult setGroup(String group)
    {
        this.group = group;
        return this;
    }

    public CheckResult setDetail(Object detail)
    {
        this.detail = detail;
        return this;
    }

    /**
     * Java picks this overload for String arguments; it stores the value in the same detail field.
     */
    public CheckResult setDetail(String detail)
    {
        this.detail = detail;
        return this;
    }

    public String getSummary()
    {
        return summary;
    }

    public CheckResult setSummary(String summary)
    {
        this.summary = summary;
        return this;
    }

    @Override
    public String toString()
    {
        // Prints the stored success field, not isSuccess(), so a parent whose children all pass
        // can still print false.
        return "CheckResult{" +
                "success=" + success +
                ", summary='" + summary + '\'' +
                '}';
    }

    public CheckResult addCheckResult(CheckResult checkResult)
    {
        mChildren.add(checkResult);
        return this;
    }

    @JSONField(serialize = false)
    public List<CheckResult> getChildren()
    {
        return mChildren;
    }

    public CheckResult setChildren(List<CheckResult> checkResults)
    {
        mChildren = checkResults;
        return this;
    }

    public boolean isSuccess()
    {
        // A leaf result reports its own flag.
        if (mChildren.isEmpty()) {
            return success;
        }
        // With children, the own flag is ignored and every child must pass, checked recursively.
        // An own flag of false with two passing children gives true; one failing grandchild gives
        // false.
        boolean success = true;
        for (CheckResult checkResult : mChildren) {
            success = success && checkResult.isSuccess();
        }
        return success;
    }

    public CheckResult setSuccess(boolean success)
    {
        this.success = success;
        return this;
    }

    public String advice_url()
    {
        return "https://docs.example/docs/2/109312";
    }
}
