/*
 * Formats task events for the executor's logger as the queue name, a padded message and the task
 * name, and renders nanosecond durations as rounded strings right-aligned to six characters.
 */
package app.tasks

internal inline fun logTask(
    task: Task,
    queue: TaskQueue,
    s: String,
) {
    log(task, queue, s)
}

fun formatDuration(duration: Long): String {
    val formattedDuration = when {
        // Negative values subtract half a unit because integer division truncates toward zero:
        // -1,500 gives (-1,500 - 500) / 1000 = -2 µs. At 999,500 ns a value would round to 1000
        // µs, so it moves up to ms instead.
        duration <= -999500000 -> "${(duration - 500000000) / 1000000000} s "
        duration <= -999500 -> "${(duration - 500000) / 1000000} ms"
        duration <= 0 -> "${(duration - 500) / 1000} µs"
        duration < 999500 -> "${(duration + 500) / 1000} µs"
        duration < 999500000 -> "${(duration + 500000) / 1000000} ms"
        else -> "${(duration + 500000000) / 1000000000} s "
    }

    return "%6s".format(formattedDuration)
}

private fun log(task: Task, queue: TaskQueue, msg: String) {
    TaskExecutor.logger.fine("${queue.name()} ${"%-22s".format(msg)}: ${task.name}")
}
