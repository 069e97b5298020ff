package com.miretra.widgets.progress;

import com.miretra.util.job.Job;
import com.miretra.util.job.JobListener;

/**
 * <p>
 * Shows job progress through the {@link BusyIndicator} and passes every
 * notification on to another {@link JobListener}.
 * </p>
 */
public class ProgressListenerAdapter extends BusyIndicator implements JobListener {

  private final JobListener delegate;

  /**
   * Never assigned here, so the start message is always null and clears the text.
   */
  private String lastMessage = null;

  public ProgressListenerAdapter(JobListener listener) {
    this.delegate = listener;
  }

  // IMPLEMENTATION of JobListener INTERFACE

  @Override
  public void jobStarted(Job progress) {
    // The indicator is updated first, then the delegate is notified of every event.
    setMessage(lastMessage);
    // setActive(true) itself sets the message to null, so this call has no lasting effect.
    setActive(true);
    delegate.jobStarted(progress);
  }

  @Override
  public void jobMessage(Job progress, String message) {
    setMessage(message);
    delegate.jobMessage(progress, message);
  }

  @Override
  public void jobStopped(Job progress) {
    setActive(false);
    delegate.jobStopped(progress);
  }

  @Override
  public void jobFinished(Job progress) {
    setActive(false);
    delegate.jobFinished(progress);
  }

  @Override
  public void jobFailed(Job progress, Throwable t) {
    setActive(false);
    delegate.jobFailed(progress, t);
  }

}
