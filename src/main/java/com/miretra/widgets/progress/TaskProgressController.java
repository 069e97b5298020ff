package com.miretra.widgets.progress;

import com.miretra.util.worker.Activity;
import com.miretra.util.worker.Progress;
import com.miretra.util.worker.ProgressListener;
import com.miretra.util.worker.Task;
import com.miretra.util.worker.TaskListener;
import com.miretra.util.worker.ThreadWorkerController;
import com.miretra.widgets.EventThread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.RootPaneContainer;

/**
 * <p>
 * A {@link ThreadWorkerController} that displays task notifications using
 * a message label, a {@link TaskProgressBar} and a cancel button. It can
 * optionally block a container from user interaction with a
 * {@link GlassPaneOverlay}. All widget updates are performed on the
 * AWT event thread.
 * </p>
 */

public class TaskProgressController extends ThreadWorkerController implements TaskListener, ProgressListener, ActionListener {

  /**
   * Each widget may be null; updaters check before use, except progressBar in the progress
   * callbacks.
   */
  JLabel messageLabel = null;

  TaskProgressBar progressBar = null;

  AbstractButton cancelButton = null;

  GlassPaneOverlay blocker = null;

  /**
   * Tasks started and not yet finished; the end updater unblocks only when this is empty.
   */
  List runningTasks = new ArrayList();

  /**
   * Activities in start order; touched only on the event thread. The newest one is shown in the
   * label.
   */
  private List activities = new ArrayList();

  /**
   * <p>
   * Registers this instance as task and progress listener of itself.
   * </p>
   */
  public TaskProgressController() {
    // Listeners are registered on itself, so these callbacks report this controller's own tasks.
    super(true);
    addTaskListener(this);
    addProgressListener(this);

  }

  /**
   * <p>
   * Sets the label that shows task messages.
   * </p>
   */
  public void setMessageLabel(JLabel l) {
    this.messageLabel = l;
  }

  /**
   * <p>
   * Sets the progress bar that displays the progress.
   * </p>
   */
  public void setProgressBar(TaskProgressBar p) {
    this.progressBar = p;
  }

  /**
   * <p>
   * Gives access to the current blocker.
   * </p>
   */
  public GlassPaneOverlay getBlocker() {
    return this.blocker;
  }

  /**
   * <p>
   * Sets a cancel button that is enabled while a cancellable task is
   * running. The button stays usable while the
   * {@link #setBlockedContainer(javax.swing.RootPaneContainer) blocked container}
   * is blocked.
   * </p>
   */
  public void setCancelButton(AbstractButton button) {

    // Detach from the old button first so it no longer cancels the worker.
    if (this.cancelButton != null) {
      this.cancelButton.removeActionListener(this);

    }

    this.cancelButton = button;

    if (this.cancelButton != null) {
      button.addActionListener(this);
    }

    this.updateBlocker();

  }

  /**
   * <p>
   * Sets the top-level container that the blocker will be applied to. If
   * set to null deactivates the blocker. (By default there is no blocker).
   * </p>
   */
  public void setBlockedContainer(RootPaneContainer container) {

    // A new overlay is built each time; a previous container's glass pane is left installed.
    this.blocker = container == null
      ? null
      : new GlassPaneOverlay(container);

    this.updateBlocker();

  }

  private void updateBlocker() {

    // Called from both setters so the cancel button is registered whichever is set first. Each
    // call adds it again, so duplicates can build up.
    if (this.blocker != null && this.cancelButton != null) {

      // any cancel button should always be accessible

      blocker.addPassThroughComponent(this.cancelButton);

    }

  }

  /**
   * <p>
   * {@link ActionListener} for the cancel button.
   * </p>
   */
  @Override
  public void actionPerformed(ActionEvent ae) {

    if (worker != null) {
      worker.cancel();

    }
  }

  // IMPLEMENTATION of TaskListener INTERFACE

  /**
   * <p>
   * Adds the task to {@link #runningTasks} and posts a
   * {@link TaskStartUpdater} to the AWT queue.
   * </p>
   */
  @Override
  public void taskStarted(
    Task task) {

    // The list is changed on the calling thread, before the updater runs, so the end updater sees
    // the count at the time it runs.
    this.runningTasks.add(task);
    
    EventThread.invoke(new TaskStartUpdater(this, task));

  }

  /**
   * <p>
   * Removes the task from {@link #runningTasks} and posts a
   * {@link TaskEndUpdater} to the AWT queue.
   * </p>
   */
  @Override
  public void taskFinished(
    Task task,
    boolean success) {

    this.runningTasks.remove(task);

    // queue on awt queue to show success message etc.

    EventThread.invoke(new TaskEndUpdater(this, success, task));

  }
  
  // IMPLEMENTATION of ProgressListener INTERFACE

  /**
   * <p>
   * An activity has started; its description is shown in the message label.
   * </p>
   */
   @Override
   public void activityStarted(
    final Activity progress) {
      
    EventThread.invoke(new Runnable() {
		public void run() {
			updateMessage(progress, true);
		}

    });
    
   }
   
  /**
   * <p>
   * An activity has finished; the latest remaining activity is shown.
   * </p>
   */
   @Override
   public void activityFinished(
    final Activity progress) {
    
    EventThread.invoke(new Runnable() {
		public void run() {
			updateMessage(progress, false);
		}

    });
    
   }  

  /**
   * <p>
   * Passes this progress on to the progress bar.
   * </p>
   */
  @Override
  public void progressStarted(
    final Progress progress) {
      
    EventThread.invoke(new Runnable() {
    
    public void run() {
      
      // progressBar is not null-checked here; the bar must be set before progress is reported.
      progressBar.progressStarted(progress);
      
    }
    
    	});

  }

  /**
   * <p>
   * Passes this progress on to the progress bar.
   * </p>
   */
  @Override
  public void progressUpdated(
    final Progress progress) {
      
    EventThread.invoke(new Runnable() {
      
      public void run() {
      	
        progressBar.progressUpdated(progress);
        
      }
    	});

  }

  /**
   * <p>
   * Passes this progress on to the progress bar.
   * </p>
   */
  @Override
  public void progressEnded(
    final Progress progress) {
      
    EventThread.invoke(new Runnable() {
      
      public void run() {
      	
        progressBar.progressEnded(progress);
        
      }
    	});

  }

  /**
   * The flag says start or finish: starts append, finishes remove the first equal entry.
   */
  private void updateMessage(Activity progress, boolean started) {

    if(started) {
      this.activities.add(progress);
    } else {
      this.activities.remove(progress);
    }
    
    // When the last activity ends the label keeps its previous text.
    if(this.activities.size() > 0 && this.messageLabel != null) {
      this.messageLabel.setText(
        ( (Activity) activities.get(activities.size() - 1)).getDescription() + "...");
    }
    
  }

}
