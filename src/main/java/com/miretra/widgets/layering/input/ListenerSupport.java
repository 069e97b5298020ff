package com.miretra.widgets.layering.input;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.editor.base.Editor;
import com.miretra.widgets.listeners.ListenerHost;
import com.miretra.widgets.listeners.WidgetListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <code>ListenerSupport</code> maintains convenience references to the
 * canvas, its context and editor, and passes selected items to interested
 * listeners.
 * 
 */
public class ListenerSupport {

  public final DiagramCanvas canvas;

  public final DiagramContext context;

  public final Editor editor;

  public final ListenerHost listenerHost;

  /**
   * Public list. notifySelected casts every entry to WidgetListener, so other types fail there.
   */
  public final ArrayList listeners = new ArrayList();

  public ListenerSupport(DiagramCanvas canvas, DiagramContext context,
      ListenerHost listenerHost) 
  {
    this.canvas = canvas;
    this.context = context;
    // The context's editor must be an Editor or this cast fails.
    this.editor = (Editor) context.getEditor();
    this.listenerHost = listenerHost;
  }

  /**
   * Passes the selection to the listeners that handle node selection
   * 
   * @param selection
   *          LayeringItem
   */
  public void notifySelected(LayeringItem[] selection) {
    Iterator i = listeners.iterator();
    while (i.hasNext()) {
      WidgetListener listener = (WidgetListener) i.next();
      // Only NodeSelectionHandlers receive the selection; other listeners are skipped.
      if (listener instanceof NodeSelectionHandler) {
        ((NodeSelectionHandler) listener).selectionChanged(selection);
      }
    }
  }

}
