package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Draws random numbers from the current thread's ThreadLocalRandom rather than from a shared
 * Random instance.
 */
class ThreadLocalRandomSource : P7.a_2() {

    override fun e(from: Int, until: Int): Int {
        // The result lies in from inclusive to until exclusive, and ThreadLocalRandom throws
        // IllegalArgumentException when from >= until.
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun f(): Random {
        return ThreadLocalRandom.current()
    }
}
