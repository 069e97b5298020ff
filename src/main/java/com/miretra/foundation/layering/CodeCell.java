/*
 * Models one cell of a nested layering grid. The cell sits in a Row and may own a child Grid,
 * which is created on first access. It carries a title, a Pattern resolved into Segments, display
 * flags and colours. Its row and cell indices, chained up through its parent cells, give it a path
 * that serves as its XML id and as the key for cached uids. Links are recorded at both ends: in
 * the source cell's map, keyed by target, and in the list of the cell at the other end. The cell
 * serialises itself to XML and JSON, and canUse decides from two ancestries and their row order
 * whether one cell may use another.
 */
package com.miretra.foundation.layering;

import com.miretra.util.UidGenerator;
import com.miretra.util.properties.XmlPropertyMap;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.groups.GroupNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

import org.jdom2.Element;

/**
 * A cell in a layering grid.
 */
public class CodeCell extends LayeringItem {

  /**
   * Links created from this cell, keyed by each link's target; countLinkedCells, linkedCells and
   * getLinkTo read only this map.
   */
  protected final HashMap<CodeCell, Override> linksByCell = new HashMap<>();
  /**
   * Links stored here by another cell's linkTo or addLink, because the link's other end is this
   * cell; getLinks and getLinkCount read this list, not the map.
   */
  protected final List<Override> linkList = new ArrayList<>();
  /**
   * Stays null until getChildGrid builds it, and resetState sets it back to null; checkLinked and
   * matchesGrid see no grid until then.
   */
  protected Grid childGrid;
  private final LayerModel model;
  /**
   * A null row marks the cell as excluded; clearChildren clears it, and setRow restores it.
   */
  protected Row row;
  protected String title;
  protected String description;
  protected Pattern pattern;
  protected boolean expanded = false;
  protected boolean illegal = false;
  /**
   * Rebuilt by every applyPattern; it is empty when the pattern is null or failed to resolve.
   */
  protected List<Segment> segments = new ArrayList<>();
  /**
   * The failure from the last applyPattern, or null after a successful one; isRenderable treats a
   * non-null value as renderable.
   */
  protected com.miretra.util.errors.PatternException error;
  protected String visibility = "public";
  protected boolean drill = true;
  protected Color bgColor = null;
  protected Color fgColor = null;
  /**
   * Minus one means no uid has been fixed yet; getUid fills it on first call and keeps it.
   */
  protected long cachedUid = -1L;

  public CodeCell(LayerModel model, Row row) {
    this.model = model;
    this.row = row;
  }

  @java.lang.Override
  public void copyFrom(LayeringItem other) {
    // The argument must be a CodeCell or the cast fails. Row, child grid and links stay as they
    // are; the pattern goes through applyPattern, so segments are resolved against this cell's own
    // model.
    CodeCell cell = (CodeCell) other;
    this.title = cell.title;
    this.description = cell.description;
    this.expanded = cell.expanded;
    this.illegal = cell.illegal;
    this.visibility = cell.visibility;
    this.drill = cell.drill;
    this.bgColor = cell.bgColor;
    this.fgColor = cell.fgColor;
    this.applyPattern(cell.pattern);
  }

  public final boolean isExcluded() {
    return row == null;
  }

  public final Row getRow() {
    return row;
  }

  public int getIndex() {
    // The row must be non-null, so calling this on an excluded cell throws a NullPointerException.
    return row.indexOfCell(this);
  }

  public final String getTitle() {
    if (isExcluded()) {
      return "(excludes)";
    }
    return title;
  }

  public final String getDescription() {
    return description;
  }

  public final boolean hasTitle() {
    // A title of only whitespace counts as none; an excluded cell always has a title, because
    // getTitle returns the fixed text.
    return getTitle() != null && getTitle().trim().length() != 0;
  }

  public final String getDisplayTitle() {
    return !hasTitle() ? "<untitled>" : getTitle();
  }

  public final boolean hasPattern() {
    return pattern != null && !pattern.isEmpty();
  }

  public final Pattern getPattern() {
    return pattern;
  }

  public final int getSegmentCount() {
    return segments.size();
  }

  public final Segment getSegment(int ix) {
    return segments.get(ix);
  }

  public final List<Override> getLinks() {
    return linkList;
  }

  public final int getLinkCount() {
    return linkList.size();
  }

  public final Override getLink(int ix) {
    return linkList.get(ix);
  }

  public final int countLinkedCells() {
    return linksByCell.size();
  }

  public final Iterator<Override> linkedCells() {
    // Returns a copy, so callers may remove links while they iterate.
    return (new ArrayList<>(linksByCell.values())).iterator();
  }

  @java.lang.Override
  public String toString() {
    StringBuffer buff = new StringBuffer(this.getDisplayTitle());
    buff.append(": ");
    if (!this.hasPattern()) {
      buff.append("{no pattern}");
    } else {
      buff.append(this.getPattern());
    }
    return buff.toString();
  }

  public final boolean hasChildGrid() {
    // A grid that has been created but has no rows counts as absent, so this can be false right
    // after getChildGrid.
    return childGrid != null && childGrid.getRowCount() > 0;
  }

  public final Grid getChildGrid() {
    // the child grid is created lazily on first access
    if (childGrid == null) {
      // The grid is made by the model root, which is reached through the row, so the cell must be
      // in a row at this point.
      childGrid = row.getOwner().getModel().getRoot().createGrid(this);
    }
    return childGrid;
  }

  public void reset() {
    resetState(false);
  }

  public final void resetState(boolean space) {
    // The hook runs before the grid is dropped, so a subclass still sees the old child grid.
    onReset(space);
    childGrid = null;
    expanded = false;
  }

  protected void onReset(boolean space) {
  }

  /**
   * Returns the parent cell of this cell.
   */
  public final CodeCell getParentCell() {
    if (row == null) {
      return null;
    }
    // A top-level grid's owner is not a Grid, so top-level cells have no parent cell.
    if (!(row.getOwner() instanceof Grid)) {
      return null;
    } else {
      return ((Grid) row.getOwner()).getOwnerCell();
    }
  }

  public final String getLocalId() {
    // an excluded cell has no row, in which case there's no path to this cell
    if (this.getRow() == null) {
      return null;
    }
    // For example, cell 1 in row 0 gives "$GP0.1".
    return "$GP" + this.getRow().getIndex() + "." + this.getIndex();
  }

  public final String getFullPath() {
    if (getParentCell() == null) {
      return this.getLocalId();
    } else {
      // Ancestor ids are concatenated from the top down: a parent "$GP0.1" and own id "$GP2.3"
      // give "$GP0.1$GP2.3".
      return getParentCell().getFullPath() + this.getLocalId();
    }
  }

  public final String getQualifiedName() {
    // Untitled levels are skipped. With separator "." and titles "A", untitled, "C" from the top
    // down, the result is "A.C"; a top-level cell returns its own title, which may be null.
    if (getParentCell() == null) {
      return this.getTitle();
    } else if (this.getTitle() == null || this.getTitle().trim().equals("")) {
      return getParentCell().getQualifiedName();
    } else {
      String qParentName = getParentCell().getQualifiedName();
      if (qParentName == null || qParentName.equals("")) {
        return this.getTitle();
      } else {
        return qParentName + getModel().getPathSeparator() + getTitle();
      }
    }
  }

  public final int getDepth() {
    CodeCell parent = getParentCell();
    // The check against this cell itself stops an endless recursion if a cell were its own parent.
    return parent == null || parent == this
        ? 0 : parent.getDepth() + 1;
  }

  public final LayerContainer getCommonGrid(CodeCell other) {
    return findCommonRows(other)[0].getOwner();
  }

  public final boolean isAllowedFrom(CodeCell other) {
    Row[] common = findCommonRows(other);
    // Compares the rows that hold the two cells, or their ancestors, in their shared grid: this
    // cell in row 2 and the other in row 1 gives true, while rows 1 and 2 give false.
    if (common[0].getIndex() >= common[1].getIndex()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Walks up both cells' ancestries until the rows containing them (or their ancestors)
   * share the same owning grid.
   */
  private final Row[] findCommonRows(CodeCell other) {
    // Both cells must be in rows. On each pass, the loop first climbs the right side's ancestor
    // grids, looking for one whose owner cell sits in left's current container. On a hit, right
    // moves to that cell's row and the loop stops. Otherwise left climbs to its grid's owner
    // cell's row, and it stops once left reaches a container that is not a Grid.
    Row left = this.getRow(), right = other.getRow();
    boolean found = false;
    for (; left.getOwner() != right.getOwner(); left = ((Grid) left.getOwner()).getOwnerCell().getRow()) {
      // try the reverse .. for when one cell's parent has 'moved up', ie. come into
      // a common grid where the other's current parent is located already: i.e. we're
      // now pointing at sibling grids
      if (right.getOwner() instanceof Grid) {
        LayerContainer owner = right.getOwner();
        while (owner instanceof Grid && !found) {
          if (((Grid) owner).getOwnerCell().getRow().getOwner() == left.getOwner()) {
            right = ((Grid) owner).getOwnerCell().getRow();
            found = true;
          } else if (owner instanceof Grid) {
            owner = ((Grid) owner).getOwnerCell().getRow().getOwner();
          } else {
            break;
          }
        }
      }
      if (found || !(left.getOwner() instanceof Grid)) {
        break;
      }
    }
    if (left == null || right == null) {
      throw new RuntimeException("Could not find common parent grid for cells");
    }
    // If left reached the top without finding a match, the owners still differ and no common grid
    // exists.
    if (left.getOwner() != right.getOwner()) {
      throw new RuntimeException("Attempting to setAllowed on rows in different grids");
    } else {
      return new Row[]{left, right};
    }
  }

  public boolean isExpanded() {
    return expanded;
  }

  public boolean isIllegal() {
    return illegal;
  }

  /**
   * The base size is 0 here; getJsonSize and toJson use it for untyped cells and leaves.
   */
  public int getBaseSize() {
    return 0;
  }

  public int getExtraSize() {
    return 0;
  }

  public boolean setIllegal(boolean flag) {
    illegal = flag;
    return flag;
  }

  public boolean isDrillDown() {
    // Reads state slot 2 of the view node. The value 1 makes the cell drill-down, and the same
    // value also makes isLockedOrInherited true.
    if (pattern == null || pattern.getViewNode() == null) {
      return false;
    }
    return pattern.getViewNode().getState(2) == 1;
  }

  public boolean isLocked() {
    return isLockedOrInherited(false);
  }

  public boolean isLockedOrInherited(boolean recurse) {
    // Slot 2 values 3 and 1 lock the cell itself, whatever the recurse flag is.
    if (pattern != null
        && pattern.getViewNode() != null
        && (pattern.getViewNode().getState(2) == 3 || pattern.getViewNode().getState(2) == 1)) {
      return true;
    }
    // With recurse set, a cell is also locked when any cell in its child grid is locked.
    if (recurse && hasChildGrid()) {
      return getChildGrid().hasLockedCells(recurse);
    }
    return false;
  }

  public boolean isTyped() {
    // A cell is typed exactly when its pattern is a LayerGroup; getType and the JSON type come
    // from that group's name.
    return pattern instanceof LayerGroup;
  }

  public String getType() {
    if (pattern instanceof LayerGroup) {
      return ((LayerGroup) pattern).getName();
    }
    return null;
  }

  public LayerModel getModel() {
    return model;
  }

  public final boolean isFullyExpanded() {
    // Checks only the ancestors, not the cell's own flag, so a top-level cell is always fully
    // expanded.
    for (CodeCell parent = getParentCell(); parent != null;
         parent = parent.getParentCell()) {
      if (!parent.isExpanded()) {
        return false;
      }
    }
    return true;
  }

  public final boolean hasAncestorType(String type) {
    for (CodeCell parent = getParentCell(); parent != null;
         parent = parent.getParentCell()) {
      if (parent.isTyped() &&
          ((LayerGroup) parent.getPattern()).getName().equals(type)) {
        return true;
      }
    }
    return false;
  }

  public final void expandAncestors() {
    for (CodeCell parent = getParentCell(); parent != null;
         parent = parent.getParentCell()) {
      if (!parent.isExpanded()) {
        // Goes through setExpanded, so subclass overrides run. Afterwards isFullyExpanded, and so
        // isVisible, is true.
        parent.setExpanded(true);
      }
    }
  }


  public final String getVisibility() {
    return visibility;
  }

  public final boolean isDrillEnabled() {
    return drill;
  }

  public final boolean isPrivate() {
    return visibility.equals("private");
  }

  /**
   * Returns the background colour derived from the parent cell, darkened by nesting depth.
   */
  public final Color getDefaultBgColor() {
    // A top-level cell starts from tipColor; a nested cell starts from its parent's colour. That
    // colour already carries the parent's own darkening, so the shifts add up with depth.
    Color defaultBgColor = new Color(tipColor.getRGB());
    if (getParentCell() != null) {
      defaultBgColor = getParentCell().getBgColor(false);
    }
    int darknessOffset = 0;
    // The offset for each channel shrinks past depth 5: depth 0 gives -5, depth 5 gives -30, depth
    // 6 gives -7, and depth 11 gives -(12/2) = -6.
    if (getDepth() <= 5) {
      darknessOffset = 0 - (getDepth() + 1) * 5;
    } else if (getDepth() <= 10) {
      darknessOffset = 0 - (getDepth() + 1);
    } else {
      darknessOffset = 0 - (getDepth() + 1) / 2;
    }
    defaultBgColor = com.miretra.util.ColorUtils.shift(defaultBgColor, darknessOffset, darknessOffset,
        darknessOffset);
    return defaultBgColor;
  }

  public final Color getBgColor(boolean dropHighlight) {
    Color result = bgColor;
    if (result == null) {
      result = getDefaultBgColor();
    }
    if (dropHighlight) {
      // The drop highlight changes only the third shift argument, by -8.
      result = com.miretra.util.ColorUtils.shift(result, 0, 0, 0 - 8);
    }
    return result;
  }

  public final void setBgColor(Color color) {
    // Setting the default colour stores null, so the cell keeps following its parent and depth;
    // toXml then writes no bgcolor. A null argument throws.
    if (color.equals(getDefaultBgColor())) {
      bgColor = null;
    } else {
      bgColor = color;
    }
  }

  public final Color getDefaultFgColor() {
    return Color.BLACK;
  }

  public final Color getFgColor(boolean dropHighlight) {
    Color result = fgColor;
    if (result == null) {
      result = getDefaultFgColor();
    }
    if (dropHighlight) {
      // While the drop highlight is on, selectionColor replaces any custom or default foreground.
      result = selectionColor;
    }
    return result;
  }

  public final void setFgColor(Color color) {
    if (color.equals(getDefaultFgColor())) {
      fgColor = null;
    } else {
      fgColor = color;
    }
  }

  public void clearChildren() {
    // This clears only this cell's own link collections; other cells' records of the same links
    // stay. Clearing the row makes the cell excluded.
    segments.clear();
    linksByCell.clear();
    linkList.clear();
    row = null;
  }

  public final void setDrillEnabled(boolean flag) {
    drill = flag;
  }

  public final void setVisibility(String vis) {
    visibility = vis;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final void clearPattern() {
    pattern = null;
  }

  public final void setPatternWithView(String pattern, CodeNode vNode) {
    applyPattern(new TextPattern(pattern, vNode));
  }

  public final void setPattern(String pattern) {
    applyPattern(new TextPattern(pattern, null));
  }

  public final void applyPattern(Pattern pattern) {
    this.pattern = pattern;
    // A resolution failure keeps the pattern but empties the segments and records the error; the
    // cached uid is not touched.
    try {
      segments = buildSegments();
      error = null;
    } catch (com.miretra.util.errors.PatternException e) {
      segments = new ArrayList<>();
      error = e;
    }
  }

  private ArrayList<Segment> buildSegments() throws com.miretra.util.errors.PatternException {
    if (pattern != null) {
      return pattern.resolveSegments(model);
    }
    return new ArrayList<>();
  }

  public final void setRow(Row row) {
    this.row = row;
  }

  public boolean isRenderable() {
    return pattern == null || pattern.isEmpty() || error != null;
  }

  public void setExpanded(boolean flag) {
    expanded = flag;
    if (flag && !hasChildGrid()) {
    }
  }

  public final void addLink(Override dir) {
    // The link is stored in this cell's map under its target, and in the list of whichever end is
    // not this cell.
    linksByCell.put(dir.target, dir);
    CodeCell other = dir.getSource() == this ? dir.getTarget() : dir.getSource();
    other.linkList.add(dir);
  }

  public final Override linkTo(CodeCell other) {
    // Linking is refused when either cell holds the other in its child grid, when a link to that
    // target exists already, or when the two rows' owners belong to different models. Both cells
    // must be in rows.
    if (this.isLinkedTo(other)) {
      throw new IllegalArgumentException("Cannot link cells in the same hierarchy!");
    }
    if (other.isLinkedTo(this)) {
      throw new IllegalArgumentException("Cannot link cells in the same hierarchy!");
    }
    if (getLinkTo(other) != null) {
      throw new IllegalArgumentException("Cannot add a duplicate directive!");
    }
    if (this.getRow().getOwner().getModel() != other.getRow().getOwner().getModel()) {
      throw new IllegalArgumentException("Cannot link cells in different models!");
    }
    // The root creates the link. It is recorded in this cell's map and in the target's list,
    // matching addLink.
    Override newDir = row.getOwner().getModel().getRoot().createDirective(this, other);
    linksByCell.put(newDir.target, newDir);
    other.linkList.add(newDir);
    return newDir;
  }

  public final Override getLinkTo(CodeCell other) {
    return linksByCell.get(other);
  }

  public void removeLink(Override directive) {
    // The entry is removed by its target key, and then from the list at the link's other end.
    linksByCell.remove(directive.target);
    CodeCell other = directive.getSource() == this ? directive.getTarget()
        : directive.getSource();
    other.linkList.remove(directive);
  }

  public void removeAllLinks() {
    // The loop runs over a copy because removeLink changes the map; clearing afterwards also
    // empties this cell's list of incoming links.
    for (Override o : new ArrayList<>(linksByCell.values())) {
      removeLink(o);
    }
    linksByCell.clear();
    linkList.clear();
  }

  public final boolean isLinkedTo(LayeringItem item) {
    return checkLinked(item, true);
  }

  /**
   * Returns true if <i>item</i> is contained in this cell's child grid.
   */
  public boolean checkLinked(LayeringItem item, boolean return_self_of_item) {
    // Only the child grid is searched, and only if it exists already, because this does not create
    // it; the flag goes straight to containsItem.
    return childGrid != null && item != null && childGrid.containsItem(item, return_self_of_item);
  }

  /**
   * Checks for the presence of a matching cell in a cell's subtree. param match_self returns true if
   * this cell itself matches.
   */
  public final boolean matchesGrid(boolean rec, String pattern, boolean match_self) {
    // Like checkLinked, this searches only an existing child grid.
    return childGrid != null && childGrid.hasMatchingCell(rec, pattern, match_self);
  }

  protected void loadFromXml(Element cellConfig) {
    String title = cellConfig.getAttributeValue("name");
    // Empty name, desc and pattern attributes load as null, just like missing ones.
    this.title = title == null || title.equals("") ? null : title;
    String desc = cellConfig.getAttributeValue("desc");
    this.description = desc == null || desc.equals("") ? null : desc;

    String pattern = cellConfig.getAttributeValue("pattern");
    pattern = pattern == null || pattern.equals("") ? null : pattern;
    applyPattern(pattern == null ? null : new TextPattern(pattern));

    // A missing vexpanded attribute loads as expanded, and a missing illegal attribute as false.
    expanded = (new XmlPropertyMap(cellConfig)).getBoolean("vexpanded", true);
    illegal = (new XmlPropertyMap(cellConfig)).getBoolean("illegal", false);
    if (cellConfig.getAttributeValue("visibility") != null) {
      visibility = cellConfig.getAttributeValue("visibility");
    }
    // Drill is read only when the attribute is present; otherwise the current value (true by
    // default) stays.
    if (cellConfig.getAttributeValue("drill") != null) {
      drill = (new XmlPropertyMap(cellConfig)).getBoolean("drill", false);
    }
    if (cellConfig.getAttributeValue("bgcolor") != null) {
      bgColor = com.miretra.util.ColorUtils.parse(cellConfig.getAttributeValue("bgcolor"));
    }
    if (cellConfig.getAttributeValue("fgcolor") != null) {
      fgColor = com.miretra.util.ColorUtils.parse(cellConfig.getAttributeValue("fgcolor"));
    }

    Element gridConfig = cellConfig.getChild("grid");
    if (gridConfig != null) {
      // The grid is created through getChildGrid, so the cell must already be in a row when it is
      // loaded.
      getChildGrid().loadRows(gridConfig);
    }
  }

  public Element toXml(int mode) {
    Element cellElem = new Element("cell");
    {
      // The name comes from getTitle, so an excluded cell writes "(excludes)".
      com.miretra.util.xml.XmlUtils.setAttribute(cellElem, "name", getTitle());
      if (this.getDescription() != null) {
        com.miretra.util.xml.XmlUtils.setAttribute(cellElem, "desc", this.getDescription());
      }
      // a null pattern is saved as an empty string
      com.miretra.util.xml.XmlUtils.setAttribute(cellElem, "pattern", pattern != null
          ? pattern.toString() : "");
      // All four flags are always written; colours are written only when set to something other
      // than the default.
      com.miretra.util.xml.XmlUtils.setAttribute(cellElem, "vexpanded", expanded);
      com.miretra.util.xml.XmlUtils.setAttribute(cellElem, "illegal", illegal);
      com.miretra.util.xml.XmlUtils.setAttribute(cellElem, "visibility", visibility);
      com.miretra.util.xml.XmlUtils.setAttribute(cellElem, "drill", drill);
      if (bgColor != null) {
        // Written as "r,g,b" with no alpha, and read back with ColorUtils.parse.
        com.miretra.util.xml.XmlUtils.setAttribute(cellElem, "bgcolor", bgColor.getRed() + ","
            + bgColor.getGreen() + "," + bgColor.getBlue());
      }
      if (fgColor != null) {
        com.miretra.util.xml.XmlUtils.setAttribute(cellElem, "fgcolor", fgColor.getRed() + ","
            + fgColor.getGreen() + "," + fgColor.getBlue());
      }

      // A child grid with no rows is not written, matching hasChildGrid.
      if (this.hasChildGrid()) {
        cellElem.getChildren().add(childGrid.toElement(mode));
      }
    }
    return cellElem;
  }

  public long getUid() {
    if (cachedUid == -1L) {
      // The first call fixes the uid: the view node's id if the pattern has a view node, otherwise
      // one chosen by path. Later pattern changes do not alter it unless setUid is called.
      if (getPattern() == null || getPattern().getViewNode() == null) {
        assignUid();
      } else {
        cachedUid = getPattern().getViewNode().getId();
      }
    }
    return cachedUid;
  }

  /**
   * A static map from path to uid, shared by all cells, so a cell recreated at the same path gets
   * the same uid back.
   */
  private static HashMap<String, Long> uidCache = new HashMap<>();

  protected void assignUid() {
    String path = getFullPath();
    // An excluded cell has a null path, so it gets a fresh uid and nothing is cached.
    Long uid = path != null ? uidCache.get(path) : null;
    if (uid != null) {
      cachedUid = uid;
    } else {
      cachedUid = UidGenerator.nextUid();
      if (path != null) {
        uidCache.put(path, cachedUid);
      }
    }
  }

  public void setUid(long uid) {
    // A view node's id wins over the argument.
    if (getPattern() == null || getPattern().getViewNode() == null) {
      cachedUid = uid;
    } else {
      cachedUid = getPattern().getViewNode().getId();
    }
  }

  /**
   * Returns null here; toJson calls it when the pattern has no view node.
   */
  protected CodeNode createViewFor(Pattern pattern) {
    return null;
  }

  public void toJson(JsonObjectBuilder n) {
    // getUid runs before toJsonExtra, so the id is fixed before any subclass output.
    n.add("id", getUid());

    toJsonExtra(n, getUid());

    if (getTitle() != null) {
      n.add("name", getTitle());
    } else {
      n.add("name", "");
    }
    if (this.getDescription() != null) {
      n.add("description", getDescription());
    }

    // Several keys are first written as placeholders; JsonObjectBuilder.add with a name already
    // present replaces the value, so later writes of size, bgcolor and pattern win.
    n.add("attributes", "");

    n.add("illegal", illegal);
    n.add("visibility", visibility);
    n.add("drill", drill);
    n.add("size", this.getBaseSize());
    n.add("bgcolor", "");
    // getBgColor falls back to the derived default, so bgcolor is always written as r,g,b, even
    // for uncustomised cells.
    Color c = getBgColor(false);
    if (c != null) {
      n.add("bgcolor", c.getRed() + "," + c.getGreen() + "," + c.getBlue());
    }
    n.add("lm_pattern", "");
    n.add("longname", "");
    n.add("attributes", "");
    n.add("stub", "");
    n.add("isMeta", "false");
    n.add("newness", "off");
    // typed cells have extra values in the json stream
    if (isTyped()) {
      n.add("type", this.getJsonType());
      // A typed cell replaces the base size with the sum computed by getJsonSize.
      n.add("size", this.getJsonSize());
      n.add("leafNode", false);
      if (this.getQualifiedName() != null) {
        n.add("pattern", this.getQualifiedName());
      } else {
        n.add("pattern", "");
      }
    } else if (this.getPattern() != null) {
      // An untyped cell with a pattern uses its pattern's view node, or one from createViewFor. An
      // untyped cell without a pattern writes no type, pattern or children.
      CodeNode vNode = this.getPattern().getViewNode();
      if (vNode == null) {
        vNode = createViewFor(pattern);
      }

      // Blank pattern text becomes null, so the pattern value falls back to the qualified name or
      // to "".
      String pattern = this.getPattern() != null
          && this.getPattern().getText() != null
          && !this.getPattern().getText().trim().equals("") ? this.getPattern().getText() : null;
      if (vNode != null) {
        vNode.toJson(n, pattern);
      } else {
        n.add("leafNode", this.hasChildGrid());
      }
      n.add("children", Json.createArrayBuilder());
      String valueId = "pattern";
      // Group and derived nodes supply their own pattern string; other cells write the pattern
      // text, then the qualified name, then "".
      if (vNode instanceof GroupNode || vNode instanceof com.miretra.foundation.hiView.derived.DerivedNode) {
        n.add(valueId, vNode.getPattern(true));
      } else {
        if (pattern != null) {
          n.add(valueId, pattern);
        } else if (this.getQualifiedName() != null) {
          n.add(valueId, this.getQualifiedName());
        } else {
          n.add(valueId, "");
        }
      }
    }
  }

  protected void toJsonExtra(JsonObjectBuilder n, long i) {
  }

  public boolean hasNoExpandedChildren() {
    if (this.hasChildGrid()) {
      // Every child cell must have a pattern with a view node, or the flag check throws.
      List cells = getChildGrid().getCells(false);

      for (int i = 0; i < cells.size(); i++) {
        CodeCell cell = (CodeCell) cells.get(i);

        // One flagged child is enough for true; child cells without a flag give false, and no
        // child grid gives true.
        if (cell.getPattern().getViewNode().isFlagged()) {
          return true;
        }
      }

      if (cells.size() > 0) {
        return false;
      }
    }

    return true;
  }

  protected String getJsonType() {
    if (isTyped()) {
      String searchTerm;

      // Tangle gives "tangle", or "tangle-amber" when hasNoExpandedChildren is false. Cluster and
      // OrphanGroup give "clustertangle" when their subtree, but not the cell itself, matches
      // "Tangle". Any other type is lower-cased.
      if (this.getType().equals("Tangle")) {
        searchTerm = "Tangle";

        if (!hasNoExpandedChildren()) {
          searchTerm = "Tangle-Amber";
        }

        return searchTerm.toLowerCase();
      } else if (this.getType().equals("Cluster")) {
        searchTerm = "Tangle";

        if (this.matchesGrid(true, searchTerm, false)) {
          searchTerm = "ClusterTangle";
          return searchTerm.toLowerCase();
        }
      } else if (this.getType().equals("OrphanGroup")) {
        searchTerm = "Tangle";

        if (this.matchesGrid(true, searchTerm, false)) {
          searchTerm = "ClusterTangle";
          return searchTerm.toLowerCase();
        }
      }

      return this.getType().toLowerCase();
    } else {
      return "";
    }
  }

  protected int getJsonSize() {
    // A typed cell with a child grid adds up its children's JSON sizes recursively; for example,
    // untyped children of base size 3 and 4 give 7.
    return isTyped() && hasChildGrid() ? countCells(this.getChildGrid())
        : this.getBaseSize();
  }

  private int countCells(LayerContainer grid) {
    int rv = 0;
    for (int j = 0; j < grid.getRowCount(); j++) {
      Row row = grid.getRow(j);
      for (int k = 0; k < row.getCellCount(); k++) {
        rv += row.getCell(k).getJsonSize();
      }
    }
    return rv;
  }

  // ---------------------------------------------------------------------------------------------
  // The names the other layering classes and their callers use for the members above, and the
  // members only they need.
  // ---------------------------------------------------------------------------------------------

  /**
   * The handler of a model's root cell (see LayeringModel.setHandler).
   */
  protected ModelHandler handler;
  /**
   * An opaque value kept for callers; nothing in this class reads it.
   */
  private Object kind;
  /**
   * A stored flag only; setExpanded does not check it.
   */
  private boolean expandable;
  private boolean editable = true;

  /**
   * The id used in XML (overrides refer to cells by it): the cell's path, e.g. "$GP0.1$GP2.3".
   */
  public String getId() {
    // Null for an excluded cell, because getLocalId is null there.
    return getFullPath();
  }

  public String getName() {
    return getTitle();
  }

  public String getLabel() {
    return getTitle();
  }

  public String getDisplayName() {
    return getDisplayTitle();
  }

  public void setLabel(String label) {
    setTitle(label);
  }

  public boolean hasContainer() {
    return hasChildGrid();
  }

  public Grid getContainer() {
    return getChildGrid();
  }

  public LayerContainer getContents() {
    return getChildGrid();
  }

  public Element toElement(int mode) {
    return toXml(mode);
  }

  public void load(Element e) {
    loadFromXml(e);
  }

  public boolean isCollapsed() {
    return !isExpanded();
  }

  public void collapse() {
    setExpanded(false);
  }

  public boolean isOpen() {
    return isExpanded();
  }

  /**
   * A cell is shown when all its ancestors are expanded.
   */
  public boolean isVisible() {
    return isFullyExpanded();
  }

  public boolean isHidden() {
    return !isVisible();
  }

  public boolean isPinned() {
    return false;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public Override addOverride(CodeCell target) {
    // Unlike connect, this throws if a link to the target exists already.
    return linkTo(target);
  }

  public void removeOverride(Override o) {
    removeLink(o);
  }

  /**
   * The overrides whose source is this cell (a snapshot).
   */
  public Iterator<Override> getOverrides() {
    // These are the links in this cell's map, copied, so callers may remove links during
    // iteration.
    return linkedCells();
  }

  public Iterator<Override> getOutgoing() {
    return linkedCells();
  }

  public boolean hasOverrides() {
    return countLinkedCells() > 0;
  }

  public boolean contains(LayeringItem item) {
    return isLinkedTo(item);
  }

  public boolean containsItem(LayeringItem item, boolean recurse) {
    // The recurse argument is passed on as checkLinked's second flag.
    return checkLinked(item, recurse);
  }

  /**
   * The pattern that maps this cell to model items; on a model's root cell, the excludes.
   */
  public Pattern getMapping() {
    return pattern;
  }

  public void setMapping(Pattern mapping) {
    applyPattern(mapping);
  }

  public Pattern getItem() {
    return pattern;
  }

  public Pattern getMatch() {
    return pattern;
  }

  public void setExcludes(String excludes) {
    setPattern(excludes);
  }

  public void clearExcludes() {
    clearPattern();
  }

  public Object getKind() {
    return kind;
  }

  public void setKind(Object kind) {
    this.kind = kind;
  }

  /**
   * Binds this cell to a node, with the given path as its pattern; an untitled cell takes the
   * node's name.
   */
  public void setNode(String path, CodeNode node) {
    applyPattern(new TextPattern(path, node));
    // Only a null title is filled from the node; an empty string title stays.
    if (title == null && node != null) {
      title = node.getDisplayName(false);
    }
  }

  public boolean isExpandable() {
    return expandable;
  }

  public void setExpandable(boolean expandable) {
    this.expandable = expandable;
  }

  /**
   * Plain diagram cells are bound to no runtime item.
   */
  public CellBinding getBinding() {
    return null;
  }

  public void markDirty() {
  }

  /**
   * The override from this cell to the other, made if there is none yet.
   */
  public Override connect(CodeCell other) {
    Override o = getLinkTo(other);
    return o != null ? o : linkTo(other);
  }

  public void dispose() {
    // The links are removed and the child grid destroyed, but the grid reference and the row stay
    // set.
    removeAllLinks();
    if (childGrid != null) {
      childGrid.destroy();
    }
  }

  public void writeJson(JsonObjectBuilder n) {
    toJson(n);
  }

  /**
   * The cells from the top-level grid down to this cell.
   */
  public final List<CodeCell> getAncestry() {
    List<CodeCell> list = new ArrayList<>();
    // The list is built top down, so C inside B inside A gives [A, B, C]; the contains check stops
    // the walk if the chain ever loops.
    for (CodeCell c = this; c != null && !list.contains(c); c = c.getParentCell()) {
      list.add(0, c);
    }
    return list;
  }

  /**
   * Whether the diagram's layering lets this cell use the target, before overrides: a cell may
   * use cells nested in it or around it, and cells in lower rows of the grid they share (in a
   * strict diagram only the next row). A private cell cannot use or be used from outside its
   * parent, and an illegal cell cannot be used at all.
   */
  public boolean canUse(CodeCell target) {
    // The loop finds the length of the shared ancestry prefix. For example, source [A, B] and
    // target [A, C] share A, giving i = 1, so B and C are the cells compared by row.
    List<CodeCell> a = getAncestry();
    List<CodeCell> b = target.getAncestry();
    int i = 0;
    while (i < a.size() && i < b.size() && a.get(i) == b.get(i)) {
      i++;
    }
    // The prefix covers one whole ancestry when one cell is nested in the other or both are the
    // same cell.
    if (i == a.size() || i == b.size()) {
      return true;
    }
    for (int k = i; k < b.size(); k++) {
      // The target's top diverging cell may be private, since it shares the source's grid, but no
      // cell on the target branch may be illegal.
      if (b.get(k).isIllegal() || (k > i && b.get(k).isPrivate())) {
        return false;
      }
    }
    for (int k = i + 1; k < a.size(); k++) {
      if (a.get(k).isPrivate()) {
        return false;
      }
    }
    Row ra = a.get(i).getRow();
    Row rb = b.get(i).getRow();
    // A missing row, or rows in different containers, such as separate top-level grids, impose no
    // order.
    if (ra == null || rb == null || ra.getOwner() != rb.getOwner()) {
      return true;
    }
    int ia = ra.getIndex();
    int ib = rb.getIndex();
    if (ia >= ib) {
      return false;
    }
    // The source must sit in a lower-indexed row: rows 1 and 2 are allowed, while rows 1 and 3 are
    // allowed only when the model is not strict.
    return !ra.getOwner().getModel().isStrict() || ib == ia + 1;
  }
}
