package com.miretra.util.worker;

/**
 * Something a task is busy with, described for the user.
 */
public interface Activity {

	String getDescription();
}
