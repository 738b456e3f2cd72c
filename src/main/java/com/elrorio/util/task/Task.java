package com.elrorio.util.task;

/**
 * Extends Runnable so a task can be handed to a Thread or executor; cancellation is a request the
 * running code must check.
 */
public interface Task extends Runnable {
	/**
	 * Cooperatively cancels the running task.  It is up to the code block
	 * itself to voluntarily terminate its function when this method is called.
	 */
	public void cancel();

	/**
	 * @return true if the task has completed running.
	 */
	public boolean isDone();

	/**
	 * @return true if the task is currently running. 
	 */
	public boolean isRunning();

	/**
	 * Clears the cancel flag so that the next time the runnable is run,
	 * it will not detect a cancel request unless {@code cancel()} has been
	 * called again.
	 */
	public void uncancel();

}
