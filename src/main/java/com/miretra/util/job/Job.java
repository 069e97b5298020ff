package com.miretra.util.job;

/**
 * A unit of work whose progress is reported to {@link JobListener}s.
 */
public interface Job {
}
