package com.welrebex.android.data.repository

import kotlin.time.Duration

/**
 * The coroutine form of RxDataRepository: a value kept in memory and in a local store, fetched
 * again from the backend when the stored copy is older than minAge or writeAllowed (the
 * scaleRepositoryDuration debug setting) says to ignore the age.
 */
abstract class DataRepository<T : Any>(
    private val minAge: Duration,
    private val writeAllowed: () -> Boolean,
) {
    @Volatile
    var data: T? = null
        private set

    protected abstract fun getAge(): Duration

    protected abstract suspend fun getLocalData(): T

    protected abstract suspend fun getRemoteData(): T?

    protected abstract suspend fun writeLocalData(newData: T?)

    protected open fun getMissingLocalDataException(): Exception = MissingLocalDataException()

    /** The value in memory, else what refresh() gives. */
    suspend fun asyncData(): T = data ?: refresh()

    /** The value in memory or in the local store while it is up to date, else from the backend. */
    suspend fun refresh(): T {
        if (!writeAllowed() && getAge() < minAge) {
            data?.let { return it }
            runCatching { getLocalData() }.onSuccess { data = it; return it }
        }
        return refreshFromRemote()
    }

    suspend fun refreshFromRemote(): T = refresh(getRemoteData() ?: throw getMissingLocalDataException())

    /** Stores the given value and hands it on. */
    suspend fun refresh(newData: T): T {
        writeLocalData(newData)
        data = newData
        return newData
    }

    suspend fun clear() {
        writeLocalData(null)
        data = null
    }
}
