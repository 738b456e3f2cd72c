/*
 * Tests the BackgroundTask lifecycle with a task that loops until its cancel flag is set and then
 * throws. The error and done hooks record the outcome, and the test thread checks states through
 * awaitRunning and awaitDone with timeouts.
 */
package com.elrorio.util.task;

import static org.junit.Assert.*;

import org.junit.Test;

public class BackgroundTaskTest {

    static class LoopTask extends BackgroundTask {
        Throwable error;
        boolean done;

        protected void execute() throws Exception {
            // Polls the inherited cancel flag every 5 ms; the exception on exit lets the test
            // check that onError receives it.
            while (!cancelFlag.isSet()) {
                Thread.sleep(5);
            }
            throw new Exception("cancelled");
        }

        protected void onError(Throwable error) {
            this.error = error;
        }

        protected void onDone() {
            done = true;
        }
    }

    @Test
    public void runsUntilCancelledAndReportsItsError() {
        LoopTask task = new LoopTask();
        // A task that has not started counts as done, and awaitRunning times out.
        assertTrue(task.isDone());
        assertFalse(task.awaitRunning(50));
        new Thread(task).start();
        assertTrue(task.awaitRunning(2000));
        // A paused task still counts as running and does not finish.
        task.pause();
        assertTrue(task.isRunning());
        assertFalse(task.awaitDone(50));
        task.cancel();
        assertTrue(task.awaitDone(2000));
        task.resume();
        assertTrue(task.done);
        assertEquals("cancelled", task.error.getMessage());
    }

    @Test
    public void uncancelLetsTheTaskRunAgain() {
        LoopTask task = new LoopTask();
        task.cancel();
        // run on the calling thread meets the flag at once and throws, so the error is recorded
        // before run returns.
        task.run();
        assertNotNull(task.error);
        // Clearing the flag lets the same instance loop again until the next cancel.
        task.uncancel();
        new Thread(task).start();
        assertTrue(task.awaitRunning(2000));
        assertFalse(task.awaitDone(100));
        task.cancel();
        assertTrue(task.awaitDone(2000));
    }
}
