/*
 * Tests stored restructuring actions, read from XML into a RestructureSystem. One move is replayed
 * the way a build replays stored actions, then applied through a RestructureManager with undo and
 * redo. Each run uses a fresh SampleModel, so the two runs share no nodes. The second test checks
 * how an action set reports actions that cannot apply, and how the active flag decides whether
 * actions are used.
 */
package com.miretra.foundation.restructuring;

import static org.junit.jupiter.api.Assertions.*;

import com.miretra.foundation.layering.SampleModel;
import com.miretra.foundation.restructuring.actions.ActionCalculator;
import com.miretra.foundation.restructuring.actions.RestructureSystem;
import com.miretra.foundation.restructuring.core.RestructureManager;
import com.miretra.foundation.restructuring.core.RestructuringHelper;

import java.io.StringReader;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;

class RestructuringTest {

	/**
	 * Parses the inline XML text and wraps its root element.
	 */
	static RestructureSystem actions(String xml) throws Exception {
		return new RestructureSystem(new SAXBuilder().build(new StringReader(xml)).getRootElement());
	}

	@Test
	void moveActionIsReplayedAndUndone() throws Exception {
		RestructureSystem rs = actions("<restructuring version=\"1\" active=\"true\">"
				+ "<action type=\"move\" pattern=\"ui.View\" replacement=\"db.Screen\"/></restructuring>");

		// replayed as a build replays the stored actions
		SampleModel s = new SampleModel();
		// restructure returns the same tree it was given, changed in place: View moves into db
		// under the name Screen, leaving ui empty.
		assertSame(s.tree, RestructuringHelper.restructure(null, s.tree, s.tree.getFactory(), null, null, rs, null));
		assertSame(s.db, s.view.getParent());
		assertEquals("db.Screen", s.view.getFullName(false));
		assertTrue(s.ui.getChildren().isEmpty());

		// applied through the manager, with undo and redo
		SampleModel t = new SampleModel();
		// A second SampleModel gives the manager its own nodes, since the replay above has already
		// moved View in the first one.
		RestructureManager rm = new RestructureManager(rs, null, true);
		rm.setModel(t.tree);
		assertTrue(rm.isActive());
		// apply, undo and redo return null on success and a message otherwise, as the 'Nothing to
		// undo.' check shows once the one step is undone.
		assertNull(rm.apply(OpFactory.create(rs.getActionSet().getAction(0), t.tree)));
		assertEquals("db.Screen", t.view.getFullName(false));
		assertNull(rm.undo());
		assertSame(t.ui, t.view.getParent());
		assertEquals("ui.View", t.view.getFullName(false));
		// After the undo, db holds only Repo again, so View does not stay in both packages.
		assertEquals(1, t.db.getChildren().size());
		assertEquals("Nothing to undo.", rm.undo());
		assertNull(rm.redo());
		assertEquals("db.Screen", t.view.getFullName(false));
	}

	@Test
	void actionsThatCannotApplyAreReported() throws Exception {
		SampleModel s = new SampleModel();
		// The first action names an item that does not exist, the second would move ui under its
		// own child, and the third renames Repo.
		RestructureSystem rs = actions("<restructuring><set>"
				+ "<action type=\"move\" pattern=\"gone.X\" replacement=\"db.X\"/>"
				+ "<action type=\"move\" pattern=\"ui\" replacement=\"ui.View.ui\"/>"
				+ "<action type=\"rename\" pattern=\"db.Repo\" replacement=\"Store\"/></set></restructuring>");
		assertEquals(3, rs.getActionSet().getActionCount(), "actions nested in a set are read");
		// apply goes through every action and then throws once, with the failure messages joined
		// by a newline; ui stays in place, while the rename still takes effect.
		IllegalStateException failed = assertThrows(IllegalStateException.class, () -> rs.getActionSet().apply(s.tree, null, null));
		assertEquals("Cannot resolve action move gone.X\nCannot move ui into itself", failed.getMessage());
		assertSame(s.ui, s.view.getParent());
		assertEquals("db.Store", s.repo.getFullName(false), "the actions after a failed one still apply");

		// For an inactive system, the manager reports inactive, and an ActionCalculator built with
		// true yields no actions, while one built with false still yields the hide action.
		RestructureSystem off = actions("<restructuring active=\"false\"><action type=\"hide\" pattern=\"ui\"/></restructuring>");
		assertFalse(new RestructureManager(off, null, true).isActive());
		assertEquals(0, new ActionCalculator(off, null, true).getResult().getActions().getActionCount());
		assertEquals(1, new ActionCalculator(off, null, false).getResult().getActions().getActionCount());
	}
}
