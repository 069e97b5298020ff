package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.CodeNode;
import com.miretra.foundation.hiView.ModelTree;
import com.miretra.foundation.restructuring.OpFactory;
import com.miretra.foundation.restructuring.RestructuringOp;
import com.miretra.foundation.restructuring.RestructuringVersion;
import com.miretra.foundation.restructuring.api.IAction;
import com.miretra.foundation.restructuring.xml.ActionsLoader;
import com.miretra.util.tasks.TaskGenerator;
import com.miretra.util.worker.ProgressListener;

import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;

import org.jdom2.Element;

/**
 * An ordered list of actions, replayed in order on a model. It carries the format version it was
 * saved with and whether it is active.
 */
public class ActionSet {

	private final List<IAction> actions = new ArrayList<>();

	private int version = RestructuringVersion.CURRENT;

	private boolean active = true;

	public ActionSet() {
	}

	/**
	 * Reads {@code <restructuring version="1" active="true"><action .../>...}.
	 */
	public ActionSet(Element e) {
		if (e != null) {
			try {
				version = Integer.parseInt(e.getAttributeValue("version", String.valueOf(RestructuringVersion.CURRENT)));
			} catch (NumberFormatException ex) {
				version = RestructuringVersion.CURRENT;
			}
			active = !"false".equalsIgnoreCase(e.getAttributeValue("active"));
			actions.addAll(new ActionsLoader(e).loadActions());
		}
	}

	public int getVersion() {
		return version;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getActionCount() {
		return actions.size();
	}

	public IAction getAction(int index) {
		return actions.get(index);
	}

	public void addAction(IAction action) {
		actions.add(action);
	}

	/**
	 * Replays the actions on the model, in order. The progress listener and task generator may be
	 * null.
	 *
	 * @throws IllegalStateException once the others are applied, with the messages of the actions
	 *                               that could not be
	 */
	public void apply(ModelTree tree, ProgressListener progress, TaskGenerator taskGen) {
		StringBuilder msgs = new StringBuilder();
		for (IAction a : actions) {
			RestructuringOp op = OpFactory.create(a, tree);
			String msg = op == null ? "Cannot resolve action " + a.getType() + " " + a.getPattern() : op.apply(tree);
			if (msg != null) {
				msgs.append(msgs.length() > 0 ? "\n" : "").append(msg);
			}
		}
		if (msgs.length() > 0)
			throw new IllegalStateException(msgs.toString());
	}

	/**
	 * The actions as JSON, {"actions":[{"type","pattern","replacement","inScope"}...]}; an action
	 * is in scope when its pattern names the scope node or an item in it (any action without a
	 * scope).
	 */
	public String describe(CodeNode scope) {
		String prefix = scope == null || scope.isRoot() ? null : scope.getFullName(false);
		JsonArrayBuilder arr = Json.createArrayBuilder();
		for (IAction a : actions) {
			String p = a.getPattern() == null ? "" : a.getPattern();
			arr.add(Json.createObjectBuilder().add("type", a.getType()).add("pattern", p)
					.add("replacement", a.getReplacement() == null ? "" : a.getReplacement())
					.add("inScope", prefix == null || (p.startsWith(prefix)
							&& (p.length() == prefix.length() || !Character.isLetterOrDigit(p.charAt(prefix.length()))))));
		}
		return Json.createObjectBuilder().add("actions", arr).build().toString();
	}

	/**
	 * @param activeOnly if true, an inactive set is written without its actions
	 */
	public Element toElement(String name, boolean activeOnly) {
		Element e = new Element(name);
		e.setAttribute("version", String.valueOf(version));
		e.setAttribute("active", String.valueOf(active));
		if (active || !activeOnly) {
			for (IAction a : actions) {
				e.addContent(a instanceof Action ? ((Action) a).toElement()
						: new Action(a.getType(), a.getPattern(), a.getReplacement()).toElement());
			}
		}
		return e;
	}
}
