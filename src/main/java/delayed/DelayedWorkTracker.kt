package delayed

import androidx.work.RunnableScheduler
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import java.util.concurrent.TimeUnit

/**
 * Stops the work of a token once a delay has passed, unless it is cancelled first.
 */
class DelayedWorkTracker @JvmOverloads constructor(
        private val runnableScheduler: RunnableScheduler,
        private val launcher: WorkLauncher,
        private val intervalMillis: Long = TimeUnit.MINUTES.toMillis(90)
) {

    /**
     * Guards only the runnables map; scheduler calls happen outside it.
     */
    private val lock = Any()
    private val runnables = mutableMapOf<StartStopToken, Runnable>()

    /**
     * Cancels the pending stop for the given token.
     */
    fun cancel(token: StartStopToken) {
        // Taking the entry out under the lock means two racing cancels pass at most one runnable
        // to the scheduler.
        val runnable = synchronized(lock) { runnables.remove(token) }
        if (runnable != null) {
            runnableScheduler.cancel(runnable)
        }
    }

    /**
     * Stops the work for the given token once the delay has passed.
     */
    fun schedule(token: StartStopToken) {
        // The map keeps one runnable per token, so scheduling a token again overwrites the entry
        // that cancel will find.
        val runnable = Runnable { launcher.stopWork(token, 3) }
        // put the runnable into our internal map of runnables
        synchronized(lock) { runnables.put(token, runnable) }
        // schedule a new delayed event
        runnableScheduler.scheduleWithDelay(intervalMillis, runnable)
    }
}
