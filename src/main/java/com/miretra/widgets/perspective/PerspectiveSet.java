/*
 * Reads the perspective tree under the configuration element and flattens its perspectives, depth
 * first, into one list. It presents them through a selection model and a lazily built view. The
 * view pairs one toggle button per perspective with a card holding that perspective's view, keyed
 * by perspective name. The set listens to its own model, so each selection switches both the card
 * and the button. A selection made before the view exists is applied once the view is built.
 */
package com.miretra.widgets.perspective;

import com.miretra.util.xml.config.XmlConfig;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.jdom2.Element;

/**
 * The perspectives under a "perspectives" element, with their model and a view: a bar with a
 * button per perspective above the selected perspective's view.
 */
public class PerspectiveSet extends XmlConfig implements PerspectiveHandler {

	private final PerspectiveComponentFactory factory;

	private final String id;

	private final boolean selectFirst;

	private final List<PerspectiveItem> items = new ArrayList<PerspectiveItem>();

	/**
	 * The model shares the items list itself, so the perspectives that configure collects are
	 * exactly the ones it can select.
	 */
	private final PerspectiveModel model = new PerspectiveModel(items);

	private final JPanel cards = new JPanel(new CardLayout());

	private final List<AbstractButton> buttons = new ArrayList<AbstractButton>();

	private JPanel view;

	/**
	 * @param id the name of the set's view
	 * @param selectFirst whether loading selects the first perspective when none is selected
	 */
	public PerspectiveSet(Element element, XmlConfig parent, PerspectiveComponentFactory factory, String id,
			boolean selectFirst) {
		super(element, parent);
		this.factory = factory;
		this.id = id;
		this.selectFirst = selectFirst;
		initialize(null);
	}

	@Override
	protected void configure(Object param) {
		// Perspectives of nested groups are added in element order, depth first, which fixes the
		// order of the buttons and the indexes used below.
		new PerspectiveContainer(configElement, null, factory).collectItems(items);
		model.addHandler(this);
	}

	public PerspectiveModel getModel() {
		return model;
	}

	public int getItemCount() {
		return items.size();
	}

	public PerspectiveItem getItem(int i) {
		return items.get(i);
	}

	public void attach(PerspectiveHandler handler) {
		model.addHandler(handler);
	}

	@Override
	public void load(Object param) {
		// Only fills an empty selection; an existing selection, or a set without perspectives, is
		// left as it is.
		if (selectFirst && model.getSelection() == null && !items.isEmpty())
			model.select(items.get(0));
	}

	/** The view of the set */
	public synchronized JComponent getView() {
		if (view == null) {
			view = new JPanel(new BorderLayout());
			view.setName(id);
			JToolBar bar = new JToolBar();
			bar.setFloatable(false);
			ButtonGroup group = new ButtonGroup();
			for (final PerspectiveItem item : items) {
				JToggleButton b = new JToggleButton(item.getTitle());
				b.setName(item.getName());
				b.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						model.select(item);
					}
				});
				group.add(b);
				bar.add(b);
				buttons.add(b);
				cards.add(item.getView(), item.getName());
			}
			// A single perspective needs no switcher, so the bar is added only for two or more.
			if (items.size() > 1)
				view.add(bar, BorderLayout.NORTH);
			view.add(cards, BorderLayout.CENTER);
			// perspectiveSelected ignored any selection made before the view existed, so that
			// selection is replayed now that the cards and buttons are in place.
			if (model.getSelection() != null)
				perspectiveSelected(null, model.getSelection());
		}
		return view;
	}

	@Override
	public void perspectiveSelected(PerspectiveItem previous, PerspectiveItem selected) {
		// Before getView has run, there are no cards or buttons to update.
		if (view == null)
			return;
		((CardLayout) cards.getLayout()).show(cards, selected.getName());
		// Buttons share the items' indexes because getView adds one button per item, in list
		// order; the button group deselects the other buttons.
		buttons.get(items.indexOf(selected)).setSelected(true);
	}
}
