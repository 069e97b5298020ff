/*
 * Fills in AbstractLinkPainter's hooks for one link between two cell nodes: bounds, visibility,
 * icon, stroke and color. Arc-backed dependency links get an icon built from their arc model; it
 * is rebuilt when the item marks it stale and served through the host's icon cache. applyStyle
 * classifies the arc as loop, reverse or plain, with a direction, then picks a stroke set and a
 * color from selection, highlight, collapse, cyclic and permitted state.
 */
package com.miretra.widgets.layering.input;

import com.miretra.foundation.hiView.DirectionFlags;
import com.miretra.foundation.hiView.IconDescriptor;
import com.miretra.foundation.layering.LayeringRelation;
import com.miretra.foundation.layering.runtime.ArcModel;
import com.miretra.foundation.layering.runtime.LoopArcModel;
import com.miretra.widgets.colors.Palette;
import com.miretra.widgets.imaging.IconCache;
import com.miretra.widgets.layering.DiagramHost;
import com.miretra.widgets.layering.input.LinkItem;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.ImageIcon;

public class LinkPainter extends AbstractLinkPainter{
  
  protected final LinkItem item;
  private IconDescriptor iconSource;

  public LinkPainter(DiagramHost host, LinkItem item) {
    
    super(host);
    this.item = item;
    
    // A failure while building the icon leaves iconSource null, so getIcon falls back to the
    // superclass icon.
    try{
      if ((this.item instanceof DependencyItem) && (this.item.getModel() instanceof ArcModel)){
        ArcModel model = (ArcModel)this.item.getModel();
        iconSource = new com.miretra.foundation.icons.ArcIconBuilder(model).build();
      }
    }catch(Exception e){
      iconSource = null;
    }

  }
  
  @Override
  protected ImageIcon getIcon() {
    // The stale flag is cleared before rebuilding, so one rebuild lasts until the item marks the
    // icon stale again.
    if ((item instanceof DependencyItem) && (item.getModel() instanceof ArcModel) && 
        ((DependencyItem)item).isIconStale()){
      ((DependencyItem)item).setIconStale(false);
      ArcModel model = (ArcModel)item.getModel();
      iconSource = new com.miretra.foundation.icons.ArcIconBuilder(model).build();
    }
    return iconSource != null ? 
      IconCache.forOwner(host.getIconOwner()).getIcon(iconSource) 
        : super.getIcon();
  }
  
  @Override
  protected boolean shouldPaint(PPaintContext pPaintContext) {
    
    // loop arcs are only painted while the link is selected or highlighted
    boolean result = super.shouldPaint(pPaintContext);
    
    if(result && item.getModel() instanceof LoopArcModel){
      
      if(!item.isSelected() && !item.isHighlighted())
        result = false;
    }
      
    return result;
    
  }

  @Override
  protected boolean isVisible() {
    
    return item.isVisible();
    
  }

  @Override
  protected java.awt.Rectangle getSourceBounds() {
    
    // Both ends are cast to CellNode; the outer getBounds turns the node's bounds into an integer
    // Rectangle.
    return ((CellNode) item.getSource()).getBounds().getBounds();
    
  }

  @Override
  protected java.awt.Rectangle getTargetBounds() {
    
    return ((CellNode) item.getTarget()).getBounds().getBounds();
    
  }

  @Override
  protected boolean isDecorated() {
    
    // Decorated when the arc is cyclic, or for any arc when the host is not showing everything;
    // non-arc links are never decorated.
    if (item.getModel() instanceof ArcModel &&
        (((ArcModel) item.getModel()).isCyclic() || !host.isShowAll())){
      return true;
    }
    return false;
    
  }
  
  @Override
  protected boolean isPaintable() {
    
    if (item == null)
      return false;

    if (getSourceBounds() == null || getTargetBounds() == null)
      return false;

    return true;
    
  }
  
  
  @Override
  protected void applyStyle(Graphics2D g2, boolean dash) {
    
    // Defaults are plain, not reverse, with orientation NONE. A reverse count is checked before a
    // loop count, so an ArcModel with reverse count 2 and loop count 1 is styled as reverse. Only
    // loop and reverse arcs take an orientation from the arc's flags.
    boolean loop = false, reverse = false;
    int orientation = DirectionFlags.NONE;
    
    if (item.getModel() instanceof LoopArcModel) {
      
      ArcModel arc = (ArcModel) item.getModel();
      
      loop = true;
      orientation = DirectionFlags.classify(arc.getFlags(), 0x01000000, 0x04000000);

    } else if (item.getModel() instanceof ArcModel) {

      ArcModel link = (ArcModel) item.getModel();

      if (link.getReverseCount() > 0) {
        reverse = true;
        orientation = DirectionFlags.classify(link.getFlags(), 0x01000000, 0x04000000);
      }else if (link.getLoopCount() > 0){
        loop = true;
        orientation = DirectionFlags.classify(link.getFlags(), 0x01000000, 0x04000000);
      }

    }

    Stroke stroke = strokeFor(orientation, reverse, loop, dash);
    Color color = colorFor(orientation, reverse, loop);
    
    g2.setStroke(stroke);
    g2.setColor(color);
    
    
  }
  
  /**
   * Both-ends strokes apply when the link is highlighted and also either forward or selected.
   * One-end strokes apply for any other selected or highlighted link. Otherwise, cyclic arcs that
   * are not forward get cyclic strokes, and everything else gets plain strokes.
   */
  private Stroke[] strokesFor(int orientation){
    
    boolean cyclic = false;
    if (item.getModel() instanceof ArcModel) {
      cyclic = ((ArcModel)item.getModel()).isCyclic();
    }
    
    if ((orientation == DirectionFlags.FORWARD || item.isSelected()) &&
      item.isHighlighted()) {
      return bothEndsStrokes;
    } else if (item.isSelected() || item.isHighlighted()) {
      return oneEndStrokes;
    } else {
      if(orientation != DirectionFlags.FORWARD && cyclic){
        return cyclicStrokes;
      }else{
        return plainStrokes;
      }
    }
    
    
  }
  
  /**
   * Without dash, the overview pair is used: index 0 for loops, 1 otherwise. With dash, loops and
   * reverse arcs take index 1 of the chosen set and plain arcs take index 0.
   */
  private Stroke strokeFor(int orientation, boolean reverse, boolean loop, boolean dash){
    Stroke stroke;
    if(!dash){
      stroke = loop ? overviewStrokes[0] : overviewStrokes[1];
    }else{
      Stroke strokes[] = strokesFor(orientation);
      if (loop) {
        stroke = strokes[1];
      } else if (reverse) {
        stroke = strokes[1];
      } else {
        stroke = strokes[0];
      }
    }
    return stroke;
  }
  
  /**
   * Checked in order: a local link that is selected or touches a collapsed end is neutral; forward
   * or both-way orientation gets the first accent; cyclic loops and cyclic reverses get their own
   * colors; anything else depends on whether the relation is permitted. That last branch casts the
   * model to LayeringRelation.
   */
  private Color colorFor(int orientation, boolean reverse, boolean loop){
    Color color;
    boolean cyclic = false;
    if (item.getModel() instanceof ArcModel) {
      cyclic = ((ArcModel)item.getModel()).isCyclic();
    }
    if (!item.isRemote()
        && (item.isSelected() || item.getSource().isCollapsed() || item.getTarget().isCollapsed())){
      color = Palette.neutral;
    }
    else if(orientation == DirectionFlags.FORWARD || orientation == DirectionFlags.BOTH){
      color = Palette.accents[0];
    }
    else if(loop && cyclic){
      color = loopColor;
    }else if(reverse && cyclic){
      color = reverseColor;
    }else{
      color = ((LayeringRelation)item.getModel()).isPermitted() ? allowedColor : disallowedColor;
    }
    
    return color;
    
  }

}
