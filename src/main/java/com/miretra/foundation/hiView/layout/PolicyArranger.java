package com.miretra.foundation.hiView.layout;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.GraphCodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.hiView.NodeArranger;
import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.nodes.FolderNode;

import java.util.ArrayList;

/**
 * Moves item nodes into folders by the path their {@link GroupingPolicy} gives, e.g. module "a/b/c"
 * into folder "b" under folder "a". Folders are {@link FolderNode}s, made on demand.
 */
public class PolicyArranger implements NodeArranger {

	private final GroupingPolicy policy;

	private final NodeFilter filter;

	/**
	 * @param filter the nodes to arrange; null for all
	 */
	public PolicyArranger(GroupingPolicy policy, NodeFilter filter) {
		this.policy = policy;
		this.filter = filter;
	}

	public void arrange(ModelTree tree) {
		expand(tree.root);
	}

	public void expand(CodeNode node) {
		for (CodeNode c : new ArrayList<CodeNode>(node.getChildren())) {
			if (!(c instanceof GraphCodeNode) || (filter != null && !filter.accept(c)))
				continue;
			GraphCodeNode gn = (GraphCodeNode) c;
			String path = policy.parentPath(gn);
			if (path == null)
				continue;
			String prefix = policy.prefix();
			if (prefix != null && path.startsWith(prefix))
				path = path.substring(prefix.length());
			CodeNode folder = policy.containerFor(gn, path, policy.context());
			for (String seg : path.split(java.util.regex.Pattern.quote(String.valueOf(policy.pathSeparator())))) {
				if (seg.length() > 0)
					folder = folder(folder, seg);
			}
			if (folder != gn.getParent())
				folder.addChild(gn);
		}
	}

	private CodeNode folder(CodeNode parent, String name) {
		for (CodeNode c : parent.getChildren())
			if (c instanceof FolderNode && name.equals(c.getName(false)))
				return c;
		CodeNode f = new FolderNode(name);
		parent.addChild(f);
		return f;
	}
}
