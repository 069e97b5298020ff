/*
 * Wires one TaskProgressController to a frame's message label, progress bar, Cancel button and
 * blocked container, then runs BackgroundTask subclasses through it. Tasks report from another
 * thread, so checks go through until, which polls a condition on the event thread. A
 * CountDownLatch holds the first task mid-run so its state can be inspected. Clicks are sent to
 * the glass pane at the buttons' positions to see which of them get through while the window is
 * blocked.
 */
package com.miretra.widgets.progress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.util.tasks.BackgroundTask;
import com.miretra.util.tasks.TaskCancelledException;
import com.miretra.util.tasks.TaskProgress;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A window's status bar wired as the desktop client wires it (message, progress bar and Cancel,
 * blocking the window while a task runs), showing tasks run through its controller. Needs a
 * display, e.g. xvfb-run.
 */
class TaskProgressControllerTest {

	private final TaskProgressController tasks = new TaskProgressController();
	private JFrame frame;
	private JLabel message;
	private TaskProgressBar bar;
	private JButton cancel, open;
	private int opened;

	@BeforeEach
	void show() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame("tasks");
			message = new JLabel(" ");
			bar = new TaskProgressBar();
			cancel = new JButton("Cancel");
			// Starts disabled; the tests expect the controller to enable it while the first task
			// runs and to disable it once that task ends.
			cancel.setEnabled(false);
			open = new JButton("Open");
			// Counts clicks on Open, so the test can tell that a click on the blocked window never
			// reached it.
			open.addActionListener(e -> opened++);
			frame.getContentPane().add(open, BorderLayout.NORTH);
			JPanel status = new JPanel(new BorderLayout());
			status.add(message, BorderLayout.CENTER);
			status.add(bar, BorderLayout.EAST);
			status.add(cancel, BorderLayout.WEST);
			frame.getContentPane().add(status, BorderLayout.SOUTH);
			tasks.setMessageLabel(message);
			tasks.setProgressBar(bar);
			tasks.setCancelButton(cancel);
			tasks.setBlockedContainer(frame);
			frame.setSize(400, 200);
			frame.setVisible(true);
		});
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	/** Waits (up to 5 s) until the condition holds on the event thread */
	private static void until(String what, BooleanSupplier condition) throws Exception {
		boolean[] ok = new boolean[1];
		// Checks every 10 ms for up to 5 s, each time on the event thread; on timeout it throws an
		// AssertionError that names what it was waiting for.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			SwingUtilities.invokeAndWait(() -> ok[0] = condition.getAsBoolean());
			if (ok[0])
				return;
		}
		throw new AssertionError("timed out waiting until " + what);
	}

	private void mouse(Component over, int id) {
		// Point (5, 5) of the component is converted to glass pane coordinates, and the event goes
		// to the glass pane; only a press carries BUTTON1_DOWN_MASK.
		Point p = SwingUtilities.convertPoint(over, 5, 5, frame.getGlassPane());
		frame.getGlassPane().dispatchEvent(new MouseEvent(frame.getGlassPane(), id, 0,
				id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void showsARunningTasksProgressAndCancelsIt() throws Exception {
		CountDownLatch go = new CountDownLatch(1);
		BackgroundTask task = new BackgroundTask("Loading sample", true, false) {
			@Override
			protected void execute() {
				// Four steps: one is done before the wait on the latch, so the bar reads 1 of 4
				// while the test looks; the wait ends after 10 s if the latch is never released.
				TaskProgress p = new TaskProgress(this, "Reading sample", 4);
				startProgress(p);
				advanceProgress(p, true);
				try {
					go.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				advanceProgress(p, true);
				finishProgress(p);
			}
		};
		tasks.run(task);
		until("the bar shows step 1 of 4", () -> bar.getMaximum() == 4 && bar.getValue() == 1);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("Reading sample...", message.getText());
			assertTrue(cancel.isEnabled());
			assertTrue(frame.getGlassPane().isVisible(), "the window is blocked");
			assertEquals(Cursor.WAIT_CURSOR, frame.getCursor().getType());
			// a click on the blocked window goes nowhere; Cancel still takes clicks
			mouse(open, MouseEvent.MOUSE_PRESSED);
			mouse(open, MouseEvent.MOUSE_RELEASED);
			mouse(cancel, MouseEvent.MOUSE_PRESSED);
			mouse(cancel, MouseEvent.MOUSE_RELEASED);
		});
		assertTrue(task.isCancelled());
		assertEquals(0, opened);
		// Releasing the latch lets execute reach its second advanceProgress, where the cancel
		// takes effect.
		go.countDown();
		until("the window is free again", () -> !frame.getGlassPane().isVisible());
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("Loading sample was cancelled", message.getText());
			assertEquals(1, bar.getValue(), "the cancelled task stopped at its next step");
			assertFalse(cancel.isEnabled(), "nothing left to cancel");
			assertEquals(Cursor.DEFAULT_CURSOR, frame.getCursor().getType());
		});
	}

	@Test
	void showsTheResultOrTheFailureOfATask() throws Exception {
		tasks.run(new BackgroundTask("Counting", false, true) {
			@Override
			protected Object runTask() {
				// The returned text becomes the status message.
				return "12 items";
			}
		});
		until("the result shows", () -> message.getText().equals("12 items"));
		SwingUtilities.invokeAndWait(() -> assertFalse(cancel.isEnabled(), "the task could not be cancelled"));

		// For this task the exception from execute comes out of run itself; the message then shows
		// the task's name followed by "failed".
		assertThrows(IllegalStateException.class, () -> tasks.run(new BackgroundTask("Parsing", true, true) {
			@Override
			protected void execute() {
				throw new IllegalStateException("bad input");
			}
		}));
		until("the failure shows", () -> message.getText().equals("Parsing failed"));

		// a blocking task that stops at its cancel check ends as cancelled, not as failed
		assertThrows(TaskCancelledException.class, () -> tasks.run(new BackgroundTask("Parsing", true, true) {
			@Override
			protected void execute() {
				// After cancel, advanceProgress(..., true) throws TaskCancelledException, and run
				// passes it on to the caller.
				cancel();
				advanceProgress(new TaskProgress(this, "Reading", 2), true);
			}
		}));
	}
}
