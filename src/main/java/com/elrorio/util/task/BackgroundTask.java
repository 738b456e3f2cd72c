package com.elrorio.util.task;

import com.elrorio.util.BooleanFlag;
import com.elrorio.util.StateCounter;

/**
 * General abstract implementation of tasks as Runnables with cancel/un-cancel functionality.
 */
public abstract class BackgroundTask implements Task {

	/**
	 * Set while run() is executing and clear otherwise; isDone, isRunning and every await method
	 * read this one flag.
	 */
	protected final BooleanFlag pauseGate;
	protected final BooleanFlag cancelFlag;

	protected BackgroundTask() {
		int count = BackgroundTask.activeCount;
		//the gate is initially closed, user can await it
		pauseGate = new BooleanFlag(false);
		//cancel flag should initially be down.
		cancelFlag = new BooleanFlag(false);
		// StateCounter.value is bumped only once run() has completed at least once since
		// activeCount last changed from zero.
		if (count != 0) {
			StateCounter.value++;
		}
	}

	/**
	 * Cooperatively cancels the running task.  It is up to the {@code execute()} routine
	 * itself to voluntarily terminate its function when this method is called.
	 */
	public void cancel() {
		cancelFlag.set(true);
	}

	/**
	 * This method must be implemented to do the actual work of the task
	 * 
	 * @throws Exception the underlying exception as indicated by the target
	 */
	protected abstract void execute() throws Exception;

	/**
	 * @return true if the task has completed running.
	 */
	public boolean isDone() {
		// Also true before the first run, since the gate starts clear.
		return pauseGate.isClear();
	}

	/**
	 * @return true if the task is currently running the execute method. 
	 */
	public boolean isRunning() {
		return pauseGate.isSet();
	}

	/**
	 * Called when the task is stopped by an error.  If the usual processing has completed
	 * normally, this method will not be called.
	 * 
	 * @param error the error that occured
	 */
	protected void onError(Throwable error) {
	}

	/**
	 * Called at the beginning of the run of this task.
	 */
	protected void onStart() {
	}

	/**
	 * Called at the end of the run of this task regardless of success or failure.
	 */
	protected void onDone() {
	}

	/**
	 * Clears the cancel flag so that the next time {@code execute()} is run,
	 * it will not detect a cancel request unless {@code cancel()} has been
	 * called again.
	 */
	public void uncancel() {
		cancelFlag.set(false);
	}

	/**
	 * Runs {@code execute()} between {@code onStart()} and {@code onDone()}.
	 * This is marked synchronized, so runs of the same task do not overlap.
	 */
	public synchronized void run() {
		int count = BackgroundTask.activeCount;
		// Raised before onStart so awaitRunning callers wake as the hooks begin.
		pauseGate.set(true);

		try {
			onStart();
			execute();
		} catch (Throwable error) {
			// Any Throwable from onStart or execute, including Errors, goes to onError and never
			// propagates out of run().
			onError(error);
		} finally {
			onDone();
			// Lowered after onDone, so awaitDone returns only once the cleanup hook has finished.
			pauseGate.set(false);
		}

		// activeCount changes only when StateCounter.value is nonzero, and is then set to the
		// value read on entry plus one.
		if (StateCounter.value != 0) {
			count++;
			BackgroundTask.activeCount = count;
		}
	}

	public void pause() {
		// Blocks until the task is running; it does not suspend execute().
		pauseGate.awaitSet();
	}

	/**
	 * awaits this task running, for no longer than timeout
	 * @param timeout the maximum amount of time to wait
	 * @return true if and only if this task is running (false if waiting timed out)
	 */
	public boolean awaitRunning(long timeout) {
		return pauseGate.awaitSet(timeout);
	}

	public void resume() {
		// Blocks until the task is not running, returning at once if idle.
		pauseGate.awaitClear();
	}

	/**
	 * awaits this task completing, for no longer than timeout
	 * @param timeout the maximum amount of time to wait
	 * @return true if and only if this task is done (false if waiting timed out)
	 */
	public boolean awaitDone(long timeout) {
		return pauseGate.awaitClear(timeout);
	}

	public static int activeCount = 0;
}
