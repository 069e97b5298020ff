/*
 * An interaction handler for diagram components. resolve picks the diagram item under the mouse
 * and records it on the interaction event, with its model as the subject. activate then shows that
 * model in the originating component. Both methods cast the event's source component to
 * LayeringComponent.
 */
package com.miretra.widgets.layering.input;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.interaction.InteractionEvent;
import com.miretra.widgets.interaction.InteractionHandler;
import com.miretra.widgets.interaction.InteractionSupport;

import java.awt.event.MouseEvent;

public class LayerSelectionTool extends InteractionHandler {

  public LayerSelectionTool(InteractionSupport support) {
    super(support);
  }

  @Override
  protected final void resolve(InteractionEvent ctx) {

    MouseEvent me = ctx.getMouseEvent();

    LayeringComponent dv = (LayeringComponent) me.getComponent();

    DiagramItem item = dv.getDiagramView().pickAt(me.getX(), me.getY());

    ctx.setItem(item);

    if (item != null) {
      ctx.setSubject(item.getModel());
    } else
      ctx.setSubject(null);

  }

  @Override
  protected void activate(InteractionEvent ctx) {

    DiagramItem item = (DiagramItem) ctx.getItem();

    if (item != null) {

      LayeringComponent panel = (LayeringComponent) ctx.getMouseEvent()
          .getComponent();

      // Items with no model, or with a model that is not a LayeringItem, are ignored.
      if (item.getModel() != null && item.getModel() instanceof LayeringItem) {
        panel.showItem((LayeringItem) item.getModel(), true, false, true);
      }

    }

  }

}
