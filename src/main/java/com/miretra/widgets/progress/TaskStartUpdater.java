/*
 * Queued on the event thread when a task starts. It activates the blocker, gives the progress bar
 * a fresh default range model, clears the message label, and enables the cancel button only for a
 * cancellable task. Each widget is optional and is skipped when it is unset.
 */
package com.miretra.widgets.progress;

import com.miretra.util.worker.Task;

import javax.swing.DefaultBoundedRangeModel;

class TaskStartUpdater implements Runnable {
  final Task task;
  final TaskProgressController owner;
  
  TaskStartUpdater(TaskProgressController owner,
    Task task) {

    this.owner = owner;
    this.task = task;
    
   }
   
   @Override
   public void run() {
      
      if (owner.blocker != null)
        owner.blocker.setActive(true);

      // A new model drops the value and range left over from an earlier task.
      if (owner.progressBar != null)
        owner.progressBar.setModel(new DefaultBoundedRangeModel());

      if (owner.messageLabel != null)
        owner.messageLabel.setText("");

      if (owner.cancelButton != null)
        owner.cancelButton.setEnabled(task.isCancellable());
      
    }
    
}
