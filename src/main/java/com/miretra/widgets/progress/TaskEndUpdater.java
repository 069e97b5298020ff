/*
 * Runs on the event thread after a task ends and brings the controller's widgets up to date. The
 * cancel button follows the worker's cancellability. The blocker is released, and the message
 * label is rewritten, only once runningTasks is empty. This depends on taskFinished removing the
 * task before queueing this object. A success shows the task's result message, or a single space;
 * a failure or cancel shows and logs "<name> failed" or "<name> was cancelled".
 */
package com.miretra.widgets.progress;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.worker.Task;

class TaskEndUpdater implements Runnable {
  
  final boolean success;
  
  final Task task;
  
  final TaskProgressController owner;

  TaskEndUpdater(TaskProgressController owner, boolean success,
    Task task) {

    this.owner = owner;
    this.success = success;
    this.task = task;
    
  }

  @Override
  public void run() {

      // With no worker the button is disabled; otherwise it is enabled only if the worker can be
      // cancelled.
      if (owner.cancelButton != null) {
        
        if (owner.worker != null )
        	owner.cancelButton.setEnabled(owner.worker.isCancellable());
        
        else
        	owner.cancelButton.setEnabled(false);
        	
      }

      // While other tasks are still running, the container stays blocked.
      if (owner.blocker != null)
        if (owner.runningTasks.size() == 0)
          owner.blocker.setActive(false);

      if (owner.messageLabel != null)
        if (success) {
          
          // check tasks still running
          
          if (owner.runningTasks.size() == 0) {
            
            // no other tasks running
            
            if (task.getResultMessage() != null && task.getResultMessage().length() != 0)
            	
              owner.messageLabel.setText(task.getResultMessage());
              
            else
            	
              // do not keep an old message
              
              owner.messageLabel.setText(" ");
              
          }
        }
      else {

        // This else belongs to if (success), so the failure message is built and logged only when
        // a message label is set.
        StringBuffer message = new StringBuffer(task.getName());

        if (task.isCancelled())
          message.append(" was cancelled");
        else
          message.append(" failed");

        HeadwayLogger.warning(message.toString());
        
        // check tasks still running
        
        if (owner.runningTasks.size() == 0)
        
        	owner.messageLabel.setText(message.toString());
      }
    }
}
