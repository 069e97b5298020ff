/*
 * Shows the open project's model as a Swing tree. A combo box lists the language pack's
 * hierarchies, and the controller's hierarchy is selected at start. The panel listens to project
 * events and to browser events; each project select, load or close, and each reload of view
 * settings, calls refresh. Refresh asks the browser for the model tree of the selected hierarchy
 * and wraps its root in NodeAdapters, which create child adapters on demand. A status line reports
 * the number of top-level items, the loading state, a failed load, or that no project is open.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.ModelTreeBuilder;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.runner.Flavor;
import com.miretra.seaview.ProjectContext;
import com.miretra.seaview.ProjectView;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.menus.DefaultMenuProvider;
import com.miretra.widgets.popup.PopupMenuBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.jdom2.Element;

/**
 * The model of the open project as a tree, in the hierarchy chosen from the language pack's model
 * types (initially the perspective's own).
 */
public class ModelViewWindowlet extends JPanel implements ProjectListener {

	/** The hierarchy the view shows */
	static class FactorySelection {
		/**
		 * This field holds the hierarchy the view currently shows; refresh reads it each time it
		 * runs.
		 */
		NodeFactory factory;

		void setNodeFactory(NodeFactory f) {
			factory = f;
		}
	}

	final FactorySelection factorySelection = new FactorySelection();

	final RegionalController controller;

	private final JTree tree = new JTree(new DefaultTreeModel(null));

	private final JLabel status = new JLabel("No project open");

	public ModelViewWindowlet(RegionalController controller, Element el) {
		super(new BorderLayout());
		this.controller = controller;
		// The controller's own hierarchy is the starting choice, before any combo selection.
		factorySelection.setNodeFactory(controller.getHierarchy());
		NodeFactory[] types = controller.getBrowser().getWindowConfig().getLanguagePack().getHierarchies();
		final JComboBox<NodeFactory> combo = new JComboBox<NodeFactory>(types);
		combo.setSelectedItem(factorySelection.factory);
		combo.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean sel,
					boolean focus) {
				// Hierarchy builders are listed by their builder name; any other value falls back
				// to the default toString rendering.
				return super.getListCellRendererComponent(list, value instanceof ModelTreeBuilder
						? ((ModelTreeBuilder) value).builderName() : value, index, sel, focus);
			}
		});
		final SelectionListener listener = new ModelSelectionListener(this);
		combo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// JComboBox also fires DESELECTED for the previous item, so only SELECTED events
				// are passed on. This keeps each change from being handled twice.
				if (e.getStateChange() == ItemEvent.SELECTED)
					listener.selectionChanged(e.getItem());
			}
		});
		tree.setRootVisible(true);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
					boolean leaf, int row, boolean focus) {
				super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
				// The cast holds because refresh only ever installs NodeAdapter roots, and every
				// child comes from getChildAt.
				setIcon(controller.getBrowser().getDisplay().getIcons().getIcon(((NodeAdapter) value).node));
				return this;
			}
		});
		PopupMenuBuilder popup = new PopupMenuBuilder();
		popup.add(new DefaultMenuProvider());
		popup.attachToTree(tree);
		add(combo, BorderLayout.NORTH);
		add(new JScrollPane(tree), BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);
		controller.getBrowser().addProjectListener(this);
		// changed view settings reload the project: the view shows it again once that is done
		controller.getBrowser().addBrowserListener(e -> {
			// invokeLater moves refresh onto the event dispatch thread, after the events already
			// queued.
			if (e.id == 2)
				SwingUtilities.invokeLater(this::refresh);
		});
	}

	/** Shows the open project's model in the selected hierarchy */
	void refresh() {
		ModelTree t = controller.getBrowser().getModelTree(factorySelection.factory);
		// A null tree means the model for this hierarchy is not available. The status then says
		// "Loading..." if a project is open and "No project open" if not.
		if (t == null) {
			tree.setModel(new DefaultTreeModel(null));
			status.setText(controller.getBrowser().getProject() == null ? "No project open" : "Loading...");
		} else {
			tree.setModel(new DefaultTreeModel(new NodeAdapter(null, t.getRoot())));
			// The count covers only the root's direct children; a root with three children shows
			// "3 top-level items".
			status.setText(t.getRoot().getChildCount() + " top-level items");
		}
	}

	/** A model node as a tree node */
	static class NodeAdapter implements TreeNode {
		final NodeAdapter parent;

		final CodeNode node;

		NodeAdapter(NodeAdapter parent, CodeNode node) {
			this.parent = parent;
			this.node = node;
		}

		@Override
		public TreeNode getChildAt(int i) {
			// A new adapter is made on every call, so adapters for the same node are never the
			// same object.
			return new NodeAdapter(this, node.getChildren().get(i));
		}

		@Override
		public int getChildCount() {
			return node.getChildCount();
		}

		@Override
		public TreeNode getParent() {
			return parent;
		}

		@Override
		public int getIndex(TreeNode n) {
			// Because adapters are recreated, the index is found by comparing the wrapped model
			// nodes, not the adapters.
			return node.getChildren().indexOf(((NodeAdapter) n).node);
		}

		@Override
		public boolean getAllowsChildren() {
			return node.isContainer();
		}

		@Override
		public boolean isLeaf() {
			// Leaf status depends on having children now, not on whether the node is a container.
			return node.getChildCount() == 0;
		}

		@Override
		public Enumeration<? extends TreeNode> children() {
			Vector<TreeNode> v = new Vector<TreeNode>();
			for (int i = 0; i < getChildCount(); i++)
				v.add(getChildAt(i));
			return v.elements();
		}

		@Override
		public String toString() {
			return node.getDisplayName(false);
		}
	}

	@Override
	public void projectAdded(ProjectContext pc) {
	}

	@Override
	public void projectSelected(ProjectContext pc) {
		refresh();
	}

	@Override
	public void projectViewLoaded(ProjectContext pc, ProjectView view) {
		refresh();
	}

	@Override
	public void projectViewCancelled(ProjectContext pc) {
		// The tree keeps what it showed before; only the status text reports the failure.
		status.setText("Loading " + pc.getName() + " failed");
	}

	@Override
	public void projectClosed(ProjectContext pc) {
		refresh();
	}

	@Override
	public void projectStateChanged(ProjectContext pc) {
	}

	@Override
	public void projectFilterStateChanged(ProjectContext pc) {
	}

	@Override
	public void flavorChanged(Flavor item) {
	}
}
