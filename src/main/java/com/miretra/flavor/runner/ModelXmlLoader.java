/*
 * Parses the runner's XML data file into a Graph, all within the constructor, in two passes. The
 * SAX pass adds one node per module or submodule element, nested by element nesting. It adds edges
 * for dependency elements whose two ends already exist, and queues depends-on elements as
 * PendingDependency records. A second pass resolves that queue once every node exists. Counts of
 * loaded nodes, edges and each kind of unresolved link are then logged as a summary. The
 * DataRunner's flavor maps type names to module types and dependency types.
 */
package com.miretra.flavor.runner;

import com.miretra.runner.Flavor;
import com.miretra.runner.ImageSpec;
import com.miretra.runner.ItemNode;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.progress.ProgressMessage;
import com.miretra.util.progress.ProgressMonitor;
import com.miretra.util.progress.ProgressTask;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.ElementHandler;
import com.miretra.util.xml.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class ModelXmlLoader implements ElementHandler {

	/**
	 * Maps a module's state attribute to a node state; any other value, or no attribute, leaves
	 * the state unset.
	 */
	private static final Map stateCodes = new HashMap();

	static {
		stateCodes.put("error", new Byte((byte) 2));
		stateCodes.put("unresolved", new Byte((byte) 1));
	}

	final ProgressMonitor progress;

	final DataRunner runner;

	final Flavor flavor;

	/**
	 * The result, read by DataRunner once the constructor returns.
	 */
	final Graph graph = new Graph();

	/**
	 * Filled by depends-on elements during parsing and drained by resolvePendingDependencies.
	 */
	final List pendingDependencies = new ArrayList();

	/**
	 * Together with currentWrapper, the chain through parent links mirrors the open module
	 * elements; endElement steps both back.
	 */
	private ItemNode currentData;

	private FlavorNode currentWrapper;

	private GraphNode currentGraphNode;

	/**
	 * Graph nodes of the open module elements; the last entry is currentGraphNode.
	 */
	private final List graphNodeStack = new ArrayList();

	/**
	 * The proxy counters track depends-on links; the unprefixed ones below track dependency
	 * elements.
	 */
	private int proxySelfCount;

	private int proxySourceMissingCount;

	private int proxyTargetMissingCount;

	private int proxyUnresolvedCount;

	private int selfCount;

	private int sourceMissingCount;

	private int targetMissingCount;

	private int unresolvedCount;

	private int nodeCount;

	private int dependencyCount;

	public ModelXmlLoader(ProgressMonitor progress, DataRunner runner) throws Exception {

		this.progress = progress;
		this.runner = runner;
		this.flavor = runner.flavor;

		unresolvedCount = 0;
		targetMissingCount = 0;
		sourceMissingCount = 0;
		selfCount = 0;
		proxyUnresolvedCount = 0;
		proxyTargetMissingCount = 0;
		proxySourceMissingCount = 0;
		proxySelfCount = 0;

		dependencyCount = 0;
		nodeCount = 0;
		//---------------------------------------------------------- Read
		// structure data

		parseDataFile();

		//---------------------------------------------------------- Resolve
		// pending dependencies

		resolvePendingDependencies();

		HeadwayLogger.info("XXXXXXXXXXXXXXXXXXX SUMMARY XXXXXXXXXXXXXXXXXXXXX");
		HeadwayLogger.info("Loaded nodes: " + this.nodeCount);
		HeadwayLogger.info("Loaded dependencies: " + this.dependencyCount);
		HeadwayLogger.info("Unresolved proxy dependencies (source and target the same): "
				+ this.proxySelfCount);
		HeadwayLogger.info("Unresolved proxy dependencies (source not found): "
				+ this.proxySourceMissingCount);
		HeadwayLogger.info("Unresolved proxy dependencies (target not found): "
				+ this.proxyTargetMissingCount);
		HeadwayLogger.info("Unresolved proxy dependencies: "
				+ this.proxyUnresolvedCount);
		HeadwayLogger.info("Unresolved dependencies (source and target the same): "
				+ this.selfCount);
		HeadwayLogger.info("Unresolved dependencies (source not found): "
				+ this.sourceMissingCount);
		HeadwayLogger.info("Unresolved dependencies (target not found): "
				+ this.targetMissingCount);
		HeadwayLogger.info("Unresolved dependencies: " + this.unresolvedCount);
		HeadwayLogger.info("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
	}

	private void parseDataFile() throws Exception {

		ProgressMessage message = new ProgressMessage(progress, "Reading data file");
		progress.begin(message);
		try {

			// This object is the ElementHandler, so startElement and endElement run during this
			// call.
			XmlParser.parse(runner.dataFile, this);

		} catch (SAXException e) {

			// When the SAX exception carries a wrapped exception, that one is thrown, so a failure
			// raised inside the handler reaches the caller as itself.
			if (e.getException() != null) {
				throw e.getException();
			} else {
				throw e;
			}

		}
		progress.end(message);

	}

	private void resolvePendingDependencies() {
		ProgressTask task = new ProgressTask(progress, "Reading data file",
				pendingDependencies.size());
		progress.begin(task);

		for (Iterator ii = pendingDependencies.iterator(); ii.hasNext();) {
			PendingDependency pd = (PendingDependency) ii.next();

			GraphNode to = graph.findNode(pd.targetName, false);
			// Checks run in order: a distinct found target makes an edge, then self links, then a
			// missing source, then a missing target.
			if (to != null && to != pd.source) {
				pd.source.edgeTo(to).addType(pd.type);
				this.dependencyCount++;
			} else if (to == pd.source && to != null) {
				warn("Unresolved proxy dependency (source and target the same) from "
						+ pd.source + " to " + pd.targetName);
				this.proxySelfCount++;
			} else if (pd.source == null) {
				warn("Unresolved proxy dependency (source not found) from "
						+ pd.source);
				this.proxySourceMissingCount++;
			} else if (to == null) {
				warn("Unresolved proxy dependency (target not found) to " + pd.targetName);
				this.proxyTargetMissingCount++;
			} else {
				warn("Unresolved proxy dependency from " + pd.source + " to "
						+ pd.targetName);
				this.proxyUnresolvedCount++;
			}

			// Stepping and checking for cancellation per dependency lets a long resolution be
			// stopped between links.
			progress.step(task, true);
			progress.checkCancelled();
		}

		progress.end(task);
	}

	public void startElement(String name, PropertyMap attributes) {
		progress.checkCancelled();
		// The root element carries nothing and is skipped.
		if ("modules".equals(name)) {
			return;
		}

		if (isModuleElement(name)) {

			String key = attributes.getRequired("id");
			String path = attributes.getRequired("name");
			String type = attributes.getRequired("type");
			String signature = attributes.getString("signature");
			String size = attributes.getString("size");
			String fat = attributes.getString("fat");

			//---------------------------------------------------------- Add
			// an item

			ImageSpec flavorImageSpec = flavor.getModuleType(type);

			// The enclosing module's ItemNode is passed as parent, null at top level, and the
			// element name goes where FlavorReader passes the tag.
			currentData = new ItemNode(flavor, currentData, key, path,
					flavorImageSpec, signature, size, fat, name);

			//---------------------------------------------------------- Add
			// a node to the graph

			currentWrapper = new FlavorNode(currentData, currentWrapper);
			Byte stateCode = (Byte) stateCodes.get(attributes.getString("state"));
			if (stateCode != null) {
				currentWrapper.setState(stateCode.byteValue());
			}
			currentGraphNode = graph.addNode(currentWrapper);
			// Pushes the new node so that nested depends-on elements attach to it.
			graphNodeStack.add(currentGraphNode);

			++nodeCount;

		} else if ("dependencies".equals(name)) {
			// skip
		} else if ("dependency".equals(name)) {

			String fromKey = attributes.getString("from");
			String toKey = attributes.getString("to");
			String depsType = attributes.getString("type");
			// A dependency missing any of the three attributes is only warned about and counted
			// nowhere.
			if (fromKey == null || toKey == null || depsType == null) {
				warn("Bad dependency element: " + "from='" + fromKey + "'; "
						+ "to='" + toKey + "'; " + "type='" + depsType + "'");
			} else {
				// Resolved at once, so only modules that appeared earlier in the file can match. A
				// target declared later counts as target not found, unlike depends-on.
				GraphNode source = graph.findNode(fromKey, false);
				GraphNode target = graph.findNode(toKey, false);

				if (source != null && target != null && source != target) {
					source.edgeTo(target).addType(flavor.getDependencyType(depsType));
					++this.dependencyCount;
				} else if (source == target && source != null) {
					warn("Unresolved dependency (source and target the same) from "
							+ fromKey + " to " + toKey);
					++this.selfCount;
				} else if (source == null) {
					warn("Unresolved dependency (source not found) from "
							+ fromKey);
					++this.sourceMissingCount;
				} else if (target == null) {
					warn("Unresolved dependency (target not found) to " + toKey);
					++this.targetMissingCount;
				} else {
					warn("Unresolved dependency from " + fromKey + " to "
							+ toKey);
					++this.unresolvedCount;
				}

			}

		} else if ("depends-on".equals(name)) {

			// <depends-on id="com.miretra.test2.*" type="depends-on"/>
			if (currentGraphNode == null) {
				// currentGraphNode is null only before the first module. endElement restores the
				// enclosing module's node and keeps the last one at top level, so later
				// depends-on elements attach to the enclosing or most recently closed module.
				warn("Got a depends-on element but no current node!?");
			} else {
				String proxyId = attributes.getString("id");
				String depsType = attributes.getString("type");

				if (proxyId == null || depsType == null) {
					warn("Bad depends-on element: " + "id='" + proxyId + "'; "
							+ "type='" + depsType + "'");
				} else {
					// Queued with the current module as source and resolved after parsing, so the
					// target may appear anywhere in the file.
					pendingDependencies
							.add(new PendingDependency(this, currentGraphNode,
									proxyId, flavor.getDependencyType(depsType)));
				}
			}

		}
	}

	/**
	 * The "[WARNING] " prefix goes to stderr while the message goes to HeadwayLogger, so the two
	 * appear in different places.
	 */
	private void warn(String msg) {
		System.err.print("[WARNING] ");
		HeadwayLogger.info(msg);
	}

	/**
	 * Example: for module A holding submodule B, the end of B pops the stack from [A, B] to [A]
	 * and makes A current again; the end of A empties the stack and leaves A as currentGraphNode.
	 */
	public void endElement(String name) {
		if (isModuleElement(name)) {

			// Both chains step back to the enclosing module, or null at top level; this relies on
			// balanced start and end tags, which a well-formed document provides.
			currentWrapper = currentWrapper.getParent();

			currentData = currentData.parent;

			graphNodeStack.remove(graphNodeStack.size() - 1);
			if (!graphNodeStack.isEmpty()) {
				currentGraphNode = (GraphNode) graphNodeStack.get(graphNodeStack.size() - 1);
			}
		}
	}

	/**
	 * Matches case-insensitively, so "Module" also counts, whereas the dependency element names
	 * are matched exactly.
	 */
	private boolean isModuleElement(String name) {
		return "module".equalsIgnoreCase(name)
				|| "submodule".equalsIgnoreCase(name);
	}
}
