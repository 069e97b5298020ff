package com.miretra.widgets.layering.input;

import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.layering.DiagramModel;
import com.miretra.widgets.layering.ILWModelListener;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.PNode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * The diagram editor's canvas: lays out the rows and cells of a layering diagram with their
 * overrides, and lets the user select and highlight items, expand and collapse cells (double
 * click on a cell's box) and connect cells by dragging from one cell to another.
 */
public class DiagramCanvas extends PCanvas implements LayeringComponent, ILWModelListener {

	public final DiagramView selection;

	public final SelectionOutline outline;

	private final PNode content = new PNode();

	private final DiagramMouseHandler mouseHandler;

	private final ItemLayout layout;

	private Point pressPoint = null;

	public DiagramCanvas(DiagramModel model) {
		selection = new DiagramView(this, new ActionDispatcher(null, true, false));
		selection.model = model;
		setPanEventHandler(null);
		setZoomEventHandler(null);
		setBackground(Color.WHITE);
		getLayer().addChild(content);
		outline = new SelectionOutline(selection);
		getLayer().addChild(outline);
		mouseHandler = new DiagramMouseHandler(selection, null, null);
		addInputEventListener(mouseHandler);
		selection.addListener(this);
		MouseAdapter dragConnect = new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				pressPoint = e.getPoint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (!selection.dragConnecting && pressPoint != null) {
					DiagramItem from = selection.pickAt(pressPoint.x, pressPoint.y);
					if (!(from instanceof CellNode)) {
						return;
					}
					selection.setDragSource(from);
					selection.dragConnecting = true;
				}
				selection.setDragPoint(e.getPoint());
				selection.selectSingle(selection.pickAt(e.getX(), e.getY()));
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				pressPoint = null;
				if (selection.dragConnecting) {
					try {
						getLayeringModel().getRoot()
								.submit(new DragConnectActivity(mouseHandler, getLayeringModel(), e.getX(), e.getY()));
					} catch (IllegalArgumentException ex) {
						// the layering model refuses the link (e.g. between a cell and its own nested cell)
						HeadwayLogger.info("Cannot connect: " + ex.getMessage());
					}
				}
			}
		};
		addMouseListener(dragConnect);
		addMouseMotionListener(dragConnect);
		layout = new ItemLayout(this, model.getLayeringModel(), content, true);
		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				refresh();
			}
		});
	}

	public LayeringModel getLayeringModel() {
		return selection.model.getLayeringModel();
	}

	/**
	 * Lays the diagram out again from its layering model.
	 */
	public void refresh() {
		layout.setLayerModel(getLayeringModel(), true);
		repaint();
	}

	/**
	 * The layering items selected, or null.
	 */
	public List<?> getSelectedObjects() {
		return selection.getSelectedItems();
	}

	public void repaintSelection() {
		repaint();
	}

	public DiagramView getDiagramView() {
		return selection;
	}

	public void showItem(LayeringItem item, boolean select, boolean reveal, boolean center) {
		if (reveal && item instanceof CodeCell) {
			((CodeCell) item).expandAncestors();
			refresh();
		}
		if (select) {
			selection.select(new LayeringItem[] { item }, true, true, true);
		}
		DiagramItem d = selection.findItemForModel(item);
		if (center && d != null) {
			getCamera().animateViewToCenterBounds(d.getGlobalFullBounds(), false, 300);
		}
	}

	/**
	 * Draws the drag-connect line over the diagram.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (selection.dragConnecting && selection.dragSource != null && selection.dragPoint != null) {
			Rectangle2D b = selection.dragSource.getGlobalBounds();
			Point2D from = getCamera().viewToLocal(new Point2D.Double(b.getCenterX(), b.getCenterY()));
			g.setColor(Color.DARK_GRAY);
			g.drawLine((int) from.getX(), (int) from.getY(), (int) selection.dragPoint.getX(),
					(int) selection.dragPoint.getY());
		}
	}

	/**
	 * A double click on a cell's box (or, to open, on the cell) runs the box's action and redraws.
	 */
	public void diagramItemDoubleClicked(DiagramCanvas canvas, List<?> selected, DiagramItem item, boolean open) {
		if (item instanceof LayerEvent) {
			selection.actions.applyToEvent((LayerEvent) item, false);
		} else if (open && item instanceof LayerNode && ((LayerNode) item).event != null) {
			selection.actions.dispatch((LayerNode) item, false);
		} else {
			return;
		}
		refresh();
	}

	public void diagramItemSelected(DiagramCanvas canvas, List<?> selected) {
	}

	public void renameCell(DiagramItem item) {
	}

	public void diagramItemHighlighted(Object item) {
	}
}
