package com.miretra.foundation.hiView.json;

import java.util.ArrayList;
import java.util.List;

/**
 * A node as the viewer names it (read and written with Gson): a pattern, or the levels it is
 * built from: project, directions (e.g. packages), objects (e.g. classes) and a state (field) or
 * behavior (method).
 */
public class NodeJson implements ILevel {

    private String pattern;

    private String projectLevel;

    private DirectionLevel directionLevel;

    private ObjectLevel objectLevel;

    private StateLevel stateLevel;

    private BehaviorLevel behaviorLevel;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getProjectLevel() {
        return projectLevel;
    }

    public void setProjectLevel(String projectLevel) {
        this.projectLevel = projectLevel;
    }

    public DirectionLevel getDirectionLevel() {
        return directionLevel;
    }

    public void setDirectionLevel(DirectionLevel directionLevel) {
        this.directionLevel = directionLevel;
    }

    /**
     * The pattern of the node: the levels joined with '.', outermost first, a member as
     * "name(params):returnType". A level that already holds the qualified name of the levels
     * before it replaces them. Without levels, the node's own pattern.
     */
    public String getPattern(NodeJson node) {
        List<String> parts = new ArrayList<>();
        if (node.projectLevel != null) {
            parts.add(node.projectLevel);
        }
        for (DirectionLevel d = node.directionLevel; d != null; d = d.getDirectionLevel()) {
            parts.add(d.getValue());
        }
        for (ObjectLevel o = node.objectLevel; o != null; o = o.getObjectLevel()) {
            parts.add(o.getValue());
        }
        if (node.stateLevel != null) {
            parts.add(node.stateLevel.getValue());
        }
        BehaviorLevel b = node.behaviorLevel;
        if (b != null) {
            String m = b.getShortName() != null ? b.getShortName() : b.getValue();
            if (b.getParametersType() != null) {
                m += "(" + String.join(",", b.getParametersType()) + ")";
            }
            if (b.getReturnType() != null) {
                m += ":" + b.getReturnType();
            }
            parts.add(m);
        }
        String s = null;
        for (String p : parts) {
            if (p == null) {
                continue;
            }
            s = s == null || p.startsWith(s + ".") ? p : s + "." + p;
        }
        return s != null ? s : node.pattern;
    }
}
