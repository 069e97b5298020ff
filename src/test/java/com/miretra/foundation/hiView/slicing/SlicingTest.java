package com.miretra.foundation.hiView.slicing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miretra.foundation.codemap.commands.SlicingCommand;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.GraphCodeNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The slicings the structure map offers (SlicingCommand.slicingOptions), on com.a holding class A1
 * (method m, inner class In with method n) and package com.a.x (class X1), and an excluded
 * package com.gen (class G1).
 */
class SlicingTest {

	private final Graph graph = new Graph();

	private CodeNode add(CodeNode parent, CodeNode n) {
		parent.addChild(n);
		return n;
	}

	private CodeNode entity(CodeNode parent, String name) {
		return add(parent, new GraphCodeNode(graph.addNode(name)));
	}

	private static String names(List<CodeNode> nodes) {
		List<String> out = new ArrayList<>();
		for (CodeNode n : nodes) {
			out.add(n.getName());
		}
		return String.join(" ", out);
	}

	@Test
	void slicesAtEachLevel() {
		CodeNode root = new CodeNode("root", "root");
		CodeNode com = add(root, new CodeNode("com", "package"));
		CodeNode a = add(com, new CodeNode("a", "package"));
		CodeNode a1 = entity(a, "A1");
		add(a1, new CodeNode("m", "method"));
		CodeNode in = entity(a1, "In");
		add(in, new CodeNode("n", "method"));
		entity(add(a, new CodeNode("x", "package")), "X1");
		CodeNode gen = add(com, new CodeNode("gen", "package"));
		entity(gen, "G1");
		gen.setExcluded(true);

		Slicing[] s = SlicingCommand.slicingOptions;
		assertEquals("com", names(s[0].slice(root)));
		// packages that hold items, a package inside one too
		assertEquals("a x", names(s[1].slice(root)));
		// outer classes, not the inner one
		assertEquals("A1 X1", names(s[2].slice(root)));
		// members of outer classes (the inner class among them), not members of members
		assertEquals("m In", names(s[3].slice(root)));
	}
}
