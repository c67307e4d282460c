package ru.lanlaren.acontactnext.incallui.async;

import com.android.contacts.common.testing.NeededForTesting;

import java.util.concurrent.Executor;

/**
 * Executor that supports pausing execution of all tasks and supports marking points that need
 * a "go" from the unit tests before proceeding.
 */
public interface PausableExecutor extends Executor {
    /**
     * Pauses the next task and waits at a milestone until the ack call is executed
     *
     */
    public void milestone();

    /**
     * Releases one task waiting at a milestone so it can proceed.
     */
    @NeededForTesting
    void ackMilestoneForTesting();

    /**
     * Releases every milestone, including ones reached later.
     */
    @NeededForTesting
    void ackAllMilestonesForTesting();

    /**
     * Blocks the test thread until a task reaches a milestone.
     */
    @NeededForTesting
    void awaitMilestoneForTesting() throws InterruptedException;

}
