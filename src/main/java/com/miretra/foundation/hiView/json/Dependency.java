/*
 * Pairs two NodeJson ends, kept as the from and to of one link; either end can be replaced through
 * its setter after construction.
 */
package com.miretra.foundation.hiView.json;

public class Dependency {

    private NodeJson from;

    private NodeJson to;

    public Dependency(NodeJson from, NodeJson to) {
        this.from = from;
        this.to = to;
    }

    public NodeJson getFrom() {
        return from;
    }

    public void setFrom(NodeJson from) {
        this.from = from;
    }

    public NodeJson getTo() {
        return to;
    }

    public void setTo(NodeJson to) {
        this.to = to;
    }


}
