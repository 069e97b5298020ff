/*
 * Drives CodemapManager through its string actions on a small tree built by hand: package nodes
 * com, a, b and c, and class nodes backed by graph nodes, whose edges carry one type per use. The
 * manager, runtime and RestructureManager are wired as a view is set up, and a FocusCommand opens
 * the first view. Each reply is JSON, reduced by cells and edges to short strings; those helpers
 * share the names map with the builders, so ids in edges print as names. Commands with undo,
 * tangle issues in build results and the action docs are covered too.
 */
package com.miretra.foundation.codemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.codemap.commands.FocusCommand;
import com.miretra.foundation.codemap.commands.GroupingCommand;
import com.miretra.foundation.codemap.commands.RenameCommand;
import com.miretra.foundation.codemap.commands.UndoCommand;
import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.GraphCodeNode;
import com.miretra.foundation.hiView.HierarchyView;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeArranger;
import com.miretra.foundation.hiView.NodeFactory;
import com.miretra.foundation.hiView.NodeLabelProvider;
import com.miretra.foundation.hiView.config.DefaultViewConfig;
import com.miretra.foundation.layering.CodeCell;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.LayeringSource;
import com.miretra.foundation.restructuring.actions.RestructureSystem;
import com.miretra.foundation.restructuring.core.RestructureManager;
import com.miretra.foundation.xb.XBModel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.json.JsonObject;
import javax.json.JsonValue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The structure map as the build service serves it, on a model com.{a, b, c} whose packages a and
 * b are tangled: A1 uses B1 3 times, A2 uses B2 once, B2 uses A1 once, B1 uses C1 twice and B3
 * uses C1 once.
 */
class CodemapManagerTest {

	/**
	 * Holds only the class-level items and their edges; the packages exist only as tree nodes.
	 */
	private final Graph graph = new Graph();
	/**
	 * Minimal factory with '.' as separator; the tree and both LayeringSource handles use this one
	 * instance.
	 */
	private final NodeFactory factory = new NodeFactory() {
		public char getSeparator() {
			return '.';
		}

		public NodeLabelProvider getLabelProvider() {
			return null;
		}

		public NodeArranger forNode(CodeNode n) {
			return null;
		}
	};
	private final ModelTree tree = new ModelTree(new XBModel(graph, null), factory);
	/**
	 * Maps node or cell id to display name; filled by pkg and cls, and by cells for reply-only
	 * cells such as Tangle, so edges can name every endpoint.
	 */
	private final Map<Long, String> names = new HashMap<>();
	/**
	 * Class name to graph node, so dep can find the edge ends by name.
	 */
	private final Map<String, GraphNode> items = new HashMap<>();
	private CodeNode com, a, b, c;
	private RestructureManager rm;
	private CodemapRuntime runtime;
	private CodemapManager cm;

	/**
	 * Each test starts from the same collapsed map: the tree is built first, then the manager and
	 * runtime, then the models, and the FocusCommand last, so "default" replies with [com].
	 */
	@BeforeEach
	void build() {
		com = pkg(tree.getRoot(), "com");
		a = pkg(com, "a");
		b = pkg(com, "b");
		c = pkg(com, "c");
		cls(a, "A1");
		cls(a, "A2");
		cls(b, "B1");
		cls(b, "B2");
		cls(b, "B3");
		cls(c, "C1");
		dep("A1", "B1", 3);
		dep("A2", "B2", 1);
		dep("B2", "A1", 1);
		dep("B1", "C1", 2);
		dep("B3", "C1", 1);

		// as BuildService.generateViewModel sets up a view
		LayeringSource src = new LayeringSource() {
			public HierarchyView getRootView() {
				return null;
			}

			public HierarchyView getSecondaryView() {
				return null;
			}

			public LayeringContext getLayerContext() {
				return null;
			}

			// Both handles give the tree's factory, and accepts takes any factory.
			public NodeFactory getPrimaryHandle() {
				return factory;
			}

			public NodeFactory getSecondaryHandle() {
				return factory;
			}

			public boolean accepts(NodeFactory n) {
				return true;
			}
		};
		rm = new RestructureManager(new RestructureSystem(), null, true);
		// The first two arguments come back in every reply as vid 0 and did 1.
		cm = new CodemapManager(0, 1, rm);
		runtime = new CodemapRuntime(src, true);
		runtime.setViewConfig(new DefaultViewConfig());
		// This option is the one the reply names "tangles"; partition values 0 and 1 switch to
		// "none" and "tangles and clusters".
		runtime.setGrouping(GroupingCommand.groupingOptions[2].grouping);
		cm.setRuntime(runtime);
		CodemapBuilder cb = new CodemapBuilder(src);
		cb.setRoot(tree.getRoot());
		cb.applyPerspective(cm.getRuntime(), null);
		rm.setModel(tree);
		runtime.setModel(null, tree);
		new FocusCommand(rm, runtime, true, false, null).execute();
	}

	/**
	 * Adds a plain package node under parent and records its id's name for later replies.
	 */
	private CodeNode pkg(CodeNode parent, String name) {
		CodeNode n = new CodeNode(name, "package");
		parent.addChild(n);
		names.put(n.getId(), name);
		return n;
	}

	/**
	 * Each class is a graph node wrapped in a GraphCodeNode that reports type "class"; the
	 * wrapper's id, not the graph node, goes into names.
	 */
	private void cls(CodeNode parent, String name) {
		GraphNode g = graph.addNode(name);
		items.put(name, g);
		CodeNode n = new GraphCodeNode(g) {
			public String getType() {
				return "class";
			}
		};
		parent.addChild(n);
		names.put(n.getId(), name);
	}

	/**
	 * One edge per pair, with one type added per use, so the weight seen in replies sums these
	 * counts: a>b:4 is A1>B1 3 plus A2>B2 1.
	 */
	private void dep(String from, String to, int times) {
		GraphEdge e = items.get(from).edgeTo(items.get(to));
		for (int i = 0; i < times; i++) {
			e.addType(1);
		}
	}

	/**
	 * Params come as name/value pairs, each value wrapped in a one-element array; an odd count
	 * would index past the end.
	 */
	private JsonObject run(String action, String... params) throws OpException {
		Map<String, String[]> p = new HashMap<>();
		for (int i = 0; i < params.length; i += 2) {
			p.put(params[i], new String[] { params[i + 1] });
		}
		return cm.handleAction(action, new HashMap<>(), p).build();
	}

	private String id(CodeNode n) {
		return String.valueOf(n.getId());
	}

	/** The cell rows of the reply: [cell cell] per row, focused cells starred, open cells with {rows}. */
	private String cells(JsonObject o) {
		StringBuilder sb = new StringBuilder();
		for (JsonValue row : o.getJsonArray("children")) {
			sb.append(sb.length() > 0 ? " [" : "[");
			String sep = "";
			for (JsonValue v : ((JsonObject) row).getJsonArray("children")) {
				JsonObject cell = (JsonObject) v;
				names.put(cell.getJsonNumber("id").longValue(), cell.getString("name"));
				sb.append(sep).append(cell.getString("name")).append(cell.getBoolean("focus", false) ? "*" : "");
				if (!cell.getJsonArray("children").isEmpty()) {
					sb.append("{").append(cells(cell)).append("}");
				}
				sep = " ";
			}
			sb.append("]");
		}
		return sb.toString();
	}

	/** The edges of the reply, sorted: from>to:weight, with ! when not allowed. */
	private String edges(JsonObject o) {
		if (o.containsKey("children")) {
			cells(o);
		}
		TreeSet<String> out = new TreeSet<>();
		for (JsonValue v : o.getJsonArray("edges")) {
			JsonObject e = (JsonObject) v;
			out.add(names.get(e.getJsonNumber("source").longValue()) + ">" + names.get(e.getJsonNumber("target").longValue())
					+ ":" + e.getInt("weight") + (e.getBoolean("allowed") ? "" : "!"));
		}
		return String.join(" ", out);
	}

	/**
	 * Depth-first search through rows and open cells; -1 means not found, which the id >= 0 check
	 * relies on, as real ids are not negative here.
	 */
	private long cellId(JsonObject o, String name) {
		for (JsonValue row : o.getJsonArray("children")) {
			for (JsonValue v : ((JsonObject) row).getJsonArray("children")) {
				JsonObject cell = (JsonObject) v;
				if (cell.getString("name").equals(name)) {
					return cell.getJsonNumber("id").longValue();
				}
				if (!cell.getJsonArray("children").isEmpty()) {
					long id = cellId(cell, name);
					if (id >= 0) {
						return id;
					}
				}
			}
		}
		return -1;
	}

	@Test
	void buildsViewModelOfTheRoot() throws Exception {
		JsonObject o = run("default");
		assertEquals("2.0", o.getString("version"));
		assertEquals(0, o.getInt("vid"));
		assertEquals(1, o.getInt("did"));
		assertEquals("tangles", o.getString("partition"));
		assertEquals("[com]", cells(o));
		assertEquals("", edges(o));

		// the single-map form answers the same, with the settings it was given
		o = cm.handleAction(Map.of("color", "red")).build();
		assertEquals("[com]", cells(o));
		assertEquals("red", o.getJsonObject("settings").getString("color"));
	}

	/**
	 * After a switch to a new model, the earlier isolation of b does not carry over; the reply
	 * shows only the new root's packages.
	 */
	@Test
	void aNewBuildReplacesTheMap() throws Exception {
		run("isolate-by-id", "id", id(b));
		// as BuildService does for the next build of the project, into the same view
		ModelTree next = new ModelTree(new XBModel(new Graph(), null), factory);
		pkg(next.getRoot(), "x");
		pkg(next.getRoot(), "y");
		rm.setModel(next);
		runtime.setModel(null, next);
		new FocusCommand(rm, runtime, true, false, null).execute();
		assertEquals("[x y]", cells(run("default")));
	}

	/**
	 * Tangle>c:3 is B1>C1 2 plus B3>C1 1; once b is open, a>B1:3! and a>B2:1! split a>b:4 by
	 * target class.
	 */
	@Test
	void expandLevelsCellsAndWeighsEdges() throws Exception {
		// a and b form a tangle, which uses c: above it, with b's 3 uses of C1
		JsonObject o = run("expand", "id", id(com));
		assertEquals("[Tangle] [c]", cells(o));
		assertEquals("Tangle>c:3", edges(o));

		// a and b side by side, both ways not allowed; then b's classes, each edge ending at the
		// deepest open cell
		o = run("expand", "id", String.valueOf(cellId(o, "Tangle")));
		assertEquals("[a b]", cells(o));
		assertEquals("a>b:4! b>a:1! b>c:3", edges(o));
		o = run("expand", "id", id(b));
		assertEquals("[B1 B2 B3]", cells(o));
		assertEquals("B1>c:2 B2>a:1! B3>c:1 a>B1:3! a>B2:1!", edges(o));
	}

	/**
	 * Collapsing b returns b with the edges of its level, and the other open cells stay open;
	 * "model" as id closes everything back to [com].
	 */
	@Test
	void collapseClosesTheCellOrTheModel() throws Exception {
		long tangle = cellId(run("expand", "id", id(com)), "Tangle");
		run("expand", "id", String.valueOf(tangle));
		run("expand", "id", id(b));

		JsonObject o = run("collapse", "id", id(b));
		assertEquals("b", o.getString("name"));
		assertEquals("a>b:4! b>a:1! b>c:3", edges(o));
		assertEquals("[com{[Tangle{[a b]}] [c]}]", cells(run("default")));

		o = run("collapse", "id", "model");
		assertEquals("[com]", cells(o));
		assertEquals("", edges(o));
	}

	/**
	 * The pattern goes in as a JSON string; the map opens com and c to reach C1, stars it, and
	 * makes its id the only selected one.
	 */
	@Test
	void findByNameOpensTheWayToTheNodeAndFocusesIt() throws Exception {
		JsonObject o = run("find-by-fqname", "sourceName", "{\"pattern\":\"com.c.C1\"}");
		assertEquals("[com{[Tangle] [c{[C1*]}]}]", cells(o));
		assertEquals("Tangle>C1:3", edges(o));
		assertEquals(List.of(tree.findNode("C1", false).getId()), List.of(runtime.getSelectedIds()));
	}

	/**
	 * Isolating hides everything else, edges included, and shows the node starred and opened one
	 * level.
	 */
	@Test
	void isolateShowsOnlyTheNode() throws Exception {
		run("expand", "id", id(com));
		JsonObject o = run("isolate-by-id", "id", id(b));
		assertEquals("[b*{[B1 B2 B3]}]", cells(o));
		assertEquals("", edges(o));

		o = run("isolate-by-fqname", "fqname", "com.a");
		assertEquals("[a*{[A1 A2]}]", cells(o));
	}

	/**
	 * At level 2 each row uses only rows below it: A2 uses B2, B2 uses A1, A1 uses B1, and B1 and
	 * B3 share a row above C1.
	 */
	@Test
	void sliceFlattensToALevel() throws Exception {
		// classes: each row uses only rows below it
		JsonObject o = run("slice", "value", "2");
		assertEquals("[A2] [B2] [A1] [B1 B3] [C1]", cells(o));
		assertEquals("A1>B1:3 A2>B2:1 B1>C1:2 B2>A1:1 B3>C1:1", edges(o));
		// packages, a and b still grouped as a tangle
		o = run("slice", "value", "1");
		assertEquals("[Tangle] [c]", cells(o));
		// as is
		assertEquals("[com]", cells(run("slice", "value", "0")));
	}

	@Test
	void partitionChangesTheGroupingOfTheMap() throws Exception {
		JsonObject o = run("partition", "value", "0");
		assertEquals("none", o.getString("partition"));
		o = run("expand", "id", id(com));
		assertEquals("[a b] [c]", cells(o));
		assertEquals("a>b:4! b>a:1! b>c:3", edges(o));

		assertEquals("tangles and clusters", run("partition", "value", "1").getString("partition"));
		assertEquals("[Tangle] [c]", cells(run("expand", "id", id(com))));
	}

	/**
	 * With expandPartitions, com stays open and the new Tangle cell opens too.
	 */
	@Test
	void partitionWithExpandPartitionsKeepsTheOpenCellsAndOpensThePartitions() throws Exception {
		run("expand", "id", id(com));
		run("partition", "value", "1", "expandPartitions", "true");
		assertEquals("[com{[Tangle{[a b]}] [c]}]", cells(run("default")));
	}

	/**
	 * With grouping on, the ungrouped c goes into Others and the edge weight stays 3; with
	 * partition off nothing is grouped, so no Others cell is made.
	 */
	@Test
	void groupingPutsTheUngroupedItemsInAGroup() throws Exception {
		JsonObject o = run("grouping", "value", "on");
		assertTrue(o.getBoolean("grouping"));
		o = run("expand", "id", id(com));
		assertEquals("[Tangle] [Others]", cells(o));
		assertEquals("Tangle>Others:3", edges(o));

		assertEquals(false, run("grouping", "value", "off").getBoolean("grouping"));
		assertEquals("[Tangle] [c]", cells(run("expand", "id", id(com))));

		// with nothing grouped, there is no group of the rest either
		run("partition", "value", "0");
		run("grouping", "value", "on");
		assertEquals("[a b] [c]", cells(run("expand", "id", id(com))));
	}

	/**
	 * Rename and undo go through execute, which returns null on success and a message when the
	 * command cannot run.
	 */
	@Test
	void undoTakesBackTheLastChange() throws Exception {
		run("expand", "id", id(com));
		// The RenameCommand takes cells, so this picks the runtime's cells titled "c".
		List<CodeCell> sel = new ArrayList<>();
		for (CodeCell cell : runtime.getModel().getCells(true)) {
			if ("c".equals(cell.getTitle())) {
				sel.add(cell);
			}
		}
		assertNull(cm.execute(new RenameCommand(rm, runtime, "cc", sel)));
		assertEquals("[com{[Tangle] [cc{[C1]}]}]", cells(run("default")));

		// Undo restores the tree node's own name as well, and a second undo has nothing left.
		assertNull(cm.execute(new UndoCommand(rm, runtime)));
		assertEquals("c", c.getName());
		assertEquals("[Tangle] [c]", cells(run("expand", "id", id(com))));
		assertEquals("Can't undo.", cm.execute(new UndoCommand(rm, runtime)));
	}

	/**
	 * Reset closes the map back to [com] and clears the selection.
	 */
	@Test
	void resetShowsTheWholeMapClosed() throws Exception {
		run("expand", "id", id(com));
		run("isolate-by-id", "id", id(b));
		JsonObject o = run("reset");
		assertEquals("[com]", cells(o));
		assertEquals(0, runtime.getSelectedIds().length);
	}

	/**
	 * Unknown actions and ids come back as error or status fields; only a manager cleared by reset
	 * throws, naming the missing RestructureManager.
	 */
	@Test
	void unknownActionsAndNodesGiveTheirError() throws Exception {
		assertEquals("Unsupported action nosuchaction", run("nosuchaction").getString("error"));
		assertEquals("No element found.", run("expand", "id", "999999").getString("status"));
		assertEquals("No element found.", run("collapse", "id", "999999").getString("status"));
		assertEquals("No bytecode found for search item.", run("findByIds", "ids", "999999").getString("status"));

		cm.reset();
		OpException e = assertThrows(OpException.class, () -> run("default"));
		assertTrue(e.getMessage().contains("RestructureManager not set"), e.getMessage());
	}

	/**
	 * Pushes a finished build numbered bid, with the flag true only for bid 0; the prepared result
	 * must hold exactly one issue.
	 */
	private BuildIssue build(int bid) {
		BuildResult r = new BuildResult("p.hsp", bid, "full", true, bid == 0, "build");
		r.setPercentDone(100);
		cm.pushResult(r);
		BuildResult done = cm.prepareResult(true, false, true, false, false);
		assertEquals(1, done.getIssues().size());
		return done.getIssues().get(0);
	}

	/**
	 * The tangle's measure is its weaker side: b uses a once against a's 4 uses of b. After B3
	 * uses A2 twice, b to a counts 3, so the measure is 3 and the delta 2.
	 */
	@Test
	void buildResultGetsTheTangleIssuesAndTheirChange() {
		// the tangle of com, measured by its weaker side (b uses a once)
		BuildIssue issue = build(0);
		assertEquals("Tangle", issue.getIssueType());
		assertEquals("com", issue.getTitle());
		assertEquals(1, issue.getMeasure());
		assertEquals(1, issue.getNewness());

		assertEquals(2, build(1).getNewness());
		dep("B3", "A2", 2);
		issue = build(2);
		assertEquals(3, issue.getMeasure());
		assertEquals(2, issue.getMeasureDelta());
		assertEquals(0, issue.getNewness());
	}

	/**
	 * The docs must list every action here as "?action=name:".
	 */
	@Test
	void helpListsEveryAction() {
		StringWriter w = new StringWriter();
		cm.writeDocs(new PrintWriter(w));
		for (String action : new String[] { "default", "expand", "collapse", "find-by-fqname", "isolate-by-id", "slice",
				"partition", "grouping", "reset" }) {
			assertTrue(w.toString().contains("?action=" + action + ":"), action);
		}
	}
}
