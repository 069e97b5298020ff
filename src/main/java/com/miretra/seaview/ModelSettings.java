/*
 * Declares the settings a project model carries on top of ViewSettings: conversion to JDOM
 * elements for layering, restructurings, snapshots and the project itself, plus excludes,
 * transformations, layering and restructuring systems and an associate resource. In ClientHelper,
 * empty settings from the project factory are filled by applyProjectSettings, then either passed
 * to a new ProjectFile or applied to an opened one before it is saved again.
 */
package com.miretra.seaview;

import com.miretra.foundation.hiView.ViewSettings;

import java.io.File;
import java.util.List;

import org.jdom2.Element;

public interface ModelSettings extends ViewSettings {
    int getXMLVersion();

    /**
     * Unlike the other to...Element methods, this returns nothing and is handed the parent element
     * to work on.
     */
    void toPhysicalLayeringElement(Element parent);

    Element toRestructuringsElement(boolean includeExcludes);

    Element toSnapshotElement(File snapshotFile, boolean includeExcludes);

    Element toProjectElement(File hsp, boolean saveAsCopy);

    com.miretra.foundation.xb.XBConfig getBuilder();

    File getLocation();

    /**
     * Raw list, so the signature does not fix the element type that setExcludes expects.
     */
    List getExcludes();

    void setExcludes(List list);

    void includeRuleDefInXS(com.miretra.util.rules.RuleDef rd);

    void excludeRuleDefFromXS(com.miretra.util.rules.RuleDef rd);

    boolean isShowAsModule();

    void setShowAsModule(boolean showAsModule);

    List getTransformations();

    void setTransformations(List transformations);

    ClientContext getLanguagePack();

    com.miretra.foundation.layering.LayeringSystem getLayeringSystem();

    com.miretra.foundation.layering.LayeringSystem getPhysicalLayeringSystem();

    String getPhysicalLayeringSystemFile();

    com.miretra.foundation.restructuring.actions.RestructureSystem getRestructureSystem();

    String getRestructuringSystemFile();

    ResourceRef getAssociate();

    void setAssociate(ResourceRef ref);

    String[] getFilesToArchive();

    boolean resolveNameClashes();

    int getActionSetMod();

    boolean getPublishArchitectureArtifacts();

    boolean isEmptyProject();
}
