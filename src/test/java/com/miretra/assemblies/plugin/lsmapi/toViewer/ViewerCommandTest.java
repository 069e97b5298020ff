/*
 * Checks the JSON written by viewer commands: a hard refresh, and a show-item-node command whose
 * qualified name holds one pattern node. Each command's set fields come first and its commandName
 * comes last.
 */
package com.miretra.assemblies.plugin.lsmapi.toViewer;

import static org.junit.jupiter.api.Assertions.*;

import com.miretra.foundation.hiView.json.NodeJson;

import org.junit.jupiter.api.Test;

class ViewerCommandTest {

	@Test
	void writesCommandsForTheViewer() throws Exception {
		CommandRefresh refresh = new CommandRefresh();
		refresh.setHard(true);
		assertEquals("{\"hard\":true,\"commandName\":\"refresh\"}", refresh.toJson());

		NodeJson node = new NodeJson();
		node.setPattern("a.b.*");
		CommandShowItemNode show = new CommandShowItemNode();
		// setNodes is passed a single node, but the expected JSON writes nodes as a one-element
		// array.
		show.getFqName().setNodes(node);
		show.setHierarchy("package");
		assertEquals("{\"fqName\":{\"nodes\":[{\"pattern\":\"a.b.*\"}]},\"hierarchy\":\"package\",\"commandName\":\"showItemNode\"}", show.toJson());
	}
}
