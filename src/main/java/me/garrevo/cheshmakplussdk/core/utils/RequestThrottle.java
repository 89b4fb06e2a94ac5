package me.garrevo.cheshmakplussdk.core.utils;

import java.util.concurrent.CountDownLatch;

/**
 * A gate, open at first. reset closes it; it opens again after as many releases as the count
 * given.
 */
public class RequestThrottle {
    private final int count;
    /**
     * Built with count zero, so await returns at once until the first reset closes the gate.
     */
    private volatile CountDownLatch latch = new CountDownLatch(0);

    public RequestThrottle(int count) {
        this.count = count;
    }

    public void await() throws InterruptedException {
        latch.await();
    }

    public void release() {
        latch.countDown();
    }

    public void reset() {
        latch = new CountDownLatch(count);
    }
}
