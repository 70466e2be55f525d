/*
 * Finds conflicts between two sets of group:artifact pairs that subclasses supply. trains() lists
 * dependencies whose presence signals a possible conflict, and tickets() lists the ones the advice
 * recommends keeping. check() first collects the trains present through preCheck, then the tickets
 * present, and fails only when both sets are non-empty. The failure lists every element found.
 * Lookups scan the map by value, so its keys play no part.
 */
package com.alipay.mpaas.dependency.conflict.checker;

import com.alipay.mpaas.dependency.conflict.bean.DependencyCheckElement;
import com.alipay.mpaas.dependency.conflict.bean.GA;
import com.alipay.mpaas.dependency.conflict.bean.check.CheckResult;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 冲突检查类
 */
public abstract class AbsChecker implements IChecker {
    /**
     * 按 groupId 和 artifactId 查找依赖节点，找不到时返回 null
     */
    public static DependencyCheckElement findElementByGroupId(HashMap<Integer, DependencyCheckElement> gradleCoordinates, String targetGroupId, String targetArtifactId) {
        // Linear scan over the values. If several elements match, the one returned depends on
        // HashMap iteration order. The target group and artifact must not be null, because equals
        // is called on them.
        final Collection<DependencyCheckElement> values = gradleCoordinates.values();
        for (DependencyCheckElement dependencyCheckElement : values) {
            final String groupId = dependencyCheckElement.getCoordinate().getGroupId();
            final String artifactId = dependencyCheckElement.getCoordinate().getArtifactId();
            if (targetArtifactId.equals(artifactId) && targetGroupId.equals(groupId)) {
                return dependencyCheckElement;
            }
        }
        return null;

    }

    @Override
    public CheckResult check(HashMap<Integer, DependencyCheckElement> gradleCoordinates) {
        List<GA> tickets = tickets();
        List<DependencyCheckElement> preCheck = preCheck(gradleCoordinates);
        // With no train present the check succeeds without consulting tickets, so empty tickets
        // only cause an exception once a train is found.
        if (preCheck == null || preCheck.isEmpty()) {
            return CheckResult.createSuccess(gaToString(tickets)+" check successfully");
        }
        if(tickets == null || tickets.size() == 0){
            throw new IllegalStateException("tickets must not be empty");
        }
        List<DependencyCheckElement> targets = Lists.newArrayList();
        for (int i = 0; i < tickets.size(); i++) {
            GA ticket = tickets.get(i);
            DependencyCheckElement elementByGroupId = findElementByGroupId(gradleCoordinates, ticket.getGroup(), ticket.getArtifact());
            if(elementByGroupId != null){
                targets.add(elementByGroupId);
            }
        }
        // A train without any ticket still passes. With trains [support-v4] and tickets
        // [androidsupport-build], a map holding only support-v4 passes, while a map holding both
        // fails.
        if(targets.isEmpty()){
            return CheckResult.createSuccess(gaToString(tickets)+" check successfully");
        }
        // Detail lists the trains first and then the tickets, while conflictsNode keeps only the
        // trains.
        ArrayList<DependencyCheckElement> conflicts = Lists.newArrayList();
        conflicts.addAll(preCheck);
        conflicts.addAll(targets);
        return CheckResult.createFailed(gaToString(tickets),
                CheckResult.detail(conflicts))
                .setConflictsNode(preCheck)
                .setAdvice("should choose one in "+DependencyCheckElement.coordinate(conflicts))
                .setAdvice_cn("从"+ DependencyCheckElement.coordinate(conflicts)+"中选取一个依赖,"+ "建议保留"+DependencyCheckElement.coordinate(targets));
    }



    private String gaToString(List<GA> target){
        if(target == null){
            return "";
        }
        // Joins each GA's toString with no separator; a null list yields "".
        StringBuffer stringBuffer = new StringBuffer();
        for (GA ga : target) {
            stringBuffer.append(ga);
        }
        return stringBuffer.toString();
    }

    /**
     * 按列车节点进行检查
     *
     * @param gradleCoordinates
     * @return 已存在的列车节点
     */
    public List<DependencyCheckElement> preCheck(HashMap<Integer, DependencyCheckElement> gradleCoordinates) {
        // trains() must not return null. The result follows the order of trains() and skips absent
        // entries.
        ArrayList<DependencyCheckElement> presentTrains = Lists.newArrayList();
        final List<GA> trains = trains();
        for (GA train : trains) {
            DependencyCheckElement elementByGroupId = findElementByGroupId(gradleCoordinates, train.getGroup(), train.getArtifact());
            if (elementByGroupId != null) {
                presentTrains.add(elementByGroupId);
            }
        }
        return presentTrains;
    }

    /**
     * 包含的车票
     *
     * @return 车票列表
     */
    public abstract List<GA> tickets();

    /**
     * 所需要解冲突依赖的节点列表
     *
     * @return 车次列表
     */
    public abstract List<GA> trains();

}
