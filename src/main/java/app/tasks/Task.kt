package app.tasks

import okhttp3.internal.concurrent.TaskQueue

abstract class Task(val name: String, val cancelable: Boolean = true) {

    var nextExecuteAt: Long = -1

    // The queue associated with the task (or null, if it's not currently in any queue)
    var queue: TaskQueue? = null
        private set

    // A task may be attached to one queue only; attaching it again to the same queue is a no-op
    fun assignQueue(queue: TaskQueue) {
        // Identity check: a second, distinct queue always throws, even if it compares equal.
        if (this.queue !== queue) {
            if (this.queue != null)
                throw IllegalStateException("task is in multiple queues")
            this.queue = queue
        }
    }

    abstract fun runOnce(): Long

    override fun toString(): String = name
}
