/*
 * Hands out process-wide increasing long ids from one shared atomic counter; the first call
 * returns 1.
 */
package api;

import java.util.concurrent.atomic.AtomicLong;

public final class IdGenerator {

    public static final IdGenerator instance = new IdGenerator();
    private static final AtomicLong counter = new AtomicLong();

    public final long nextId() {
        return counter.incrementAndGet();
    }

    private IdGenerator() {
    }
}
