/*
 * Mutable bean for a name and two lists of GA values, trains and tickets. The lists start null,
 * and the setters store the given list itself.
 */
package com.alipay.mpaas.dependency.conflict.bean;

import java.util.List;

public class Shift {
    private String name;
    private List<GA> trains;
    private List<GA> tickets;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GA> getTrains() {
        return trains;
    }

    public void setTrains(List<GA> trains) {
        this.trains = trains;
    }

    public List<GA> getTickets() {
        return tickets;
    }

    public void setTickets(List<GA> tickets) {
        this.tickets = tickets;
    }
}
