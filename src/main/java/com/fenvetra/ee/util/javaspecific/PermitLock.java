package com.fenvetra.ee.util.javaspecific;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** A lock any thread may release, held by one owner at a time. */
public class PermitLock {
    private final Semaphore permit = new Semaphore(1);

    /** Waits for the lock; false if the wait was interrupted. */
    public boolean acquire() {
        try {
            permit.acquire();
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public boolean tryAcquire(long timeout, TimeUnit unit) throws InterruptedException {
        return permit.tryAcquire(timeout, unit);
    }

    public void release() {
        permit.release();
    }
}
