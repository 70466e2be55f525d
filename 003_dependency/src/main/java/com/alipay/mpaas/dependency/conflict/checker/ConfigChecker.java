/*
 * Feeds AbsChecker's ticket and train lists from a Shift loaded from JSON configuration, so each
 * rule file becomes a checker without a subclass per rule.
 */
package com.alipay.mpaas.dependency.conflict.checker;

import com.alipay.mpaas.dependency.conflict.bean.GA;
import com.alipay.mpaas.dependency.conflict.bean.Shift;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * 配置检查类
 */
public class ConfigChecker extends AbsChecker {
    /**
     * Empty defaults mean a checker built without setters finds no trains and passes.
     */
    private List<GA> tickets = Lists.newArrayList();
    private List<GA> trains = Lists.newArrayList();
    public static IChecker create(Shift shift) {
        ConfigChecker configChecker = new ConfigChecker();
        // Stores the Shift's lists as given, replacing the empty defaults.
        configChecker.setTickets(shift.getTickets());
        configChecker.setTrains(shift.getTrains());
        return configChecker;
    }

    public List<GA> getTickets() {
        return tickets;
    }

    public ConfigChecker setTickets(List<GA> tickets) {
        this.tickets = tickets;
        return this;
    }

    public List<GA> getTrains() {
        return trains;
    }

    public ConfigChecker setTrains(List<GA> trains) {
        this.trains = trains;
        return this;
    }

    @Override
    public List<GA> tickets() {
        return tickets;
    }

    @Override
    public List<GA> trains() {
        return trains;
    }
}
