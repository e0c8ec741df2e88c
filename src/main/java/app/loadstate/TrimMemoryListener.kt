package app.loadstate

/** Told of each onTrimMemory level the application receives (WorkerModule provides the list). */
interface TrimMemoryListener {
    fun onTrimMemory(level: Int)
}
