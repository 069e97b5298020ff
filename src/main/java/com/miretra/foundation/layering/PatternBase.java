/*
 * Serves as the base for patterns. It holds lists of primary and secondary view nodes, allocated
 * on first access, plus initialised and dirty flags that subclasses set. Subclasses must supply
 * canRender, getLayoutNode and getPatternText. isAvailable forwards to canRender, and the other
 * defaults return fixed answers.
 */
package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.CodeNode;

import java.util.ArrayList;

public abstract class PatternBase {

  private ArrayList<CodeNode> primaryViews = null;
  /**
   * Only read here; subclasses are expected to set it and dirty.
   */
  protected boolean initialised = false;
  protected ArrayList<CodeNode> secondaryViews = null;
  protected boolean dirty = false;

  public boolean isActive() {
    return true;
  }

  public ArrayList<CodeNode> getPrimaryViews() {
    // The list is created on first call and returned live, so a caller's additions stay in the
    // pattern.
    if (this.primaryViews == null) {
      this.primaryViews = new ArrayList<>();
    }
    return this.primaryViews;
  }

  public ArrayList<CodeNode> getSecondaryViews() {
    if (this.secondaryViews == null) {
      this.secondaryViews = new ArrayList<>();
    }
    return this.secondaryViews;
  }

  public abstract boolean canRender();

  public boolean isComposite() {
    return false;
  }

  public boolean isDirty() {
    return dirty;
  }

  public boolean isInitialised() {
    return initialised;
  }

  public boolean isVisible() {
    return true;
  }

  public boolean isPersistent() {
    return true;
  }

  public boolean isGroup() {
    return false;
  }

  public LayeringItem getOwner() {
    return null;
  }

  public boolean isAvailable() {
    return canRender();
  }

  public boolean isResolvable() {
    return true;
  }

  public abstract LayeringModel getLayoutNode();

  public abstract String getPatternText();

  public boolean isEditable() {
    return true;
  }

  public boolean isExportable() {
    return true;
  }

  public boolean isSearchable() {
    return true;
  }
}
