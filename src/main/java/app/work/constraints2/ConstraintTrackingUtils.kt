/*
 * Holds a logging tag and two helpers that complete a worker result future, one with failure and
 * one with retry. Each helper returns whether its value was the one that completed the future.
 */
package app.work.constraints2

import androidx.work.Logger

import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.ListenableWorker

/**
 * Utility functions for [ConstraintTrackingWorker].
 */
object ConstraintTrackingUtils {
    private val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

    @JvmStatic
    val tag: String
        get() = TAG

    @JvmStatic
    fun isWaitingForNetwork(future: SettableFuture<ListenableWorker.Result>): Boolean {
        return matchesFirstState(future)
    }

    @JvmStatic
    fun isWaitingForStorage(future: SettableFuture<ListenableWorker.Result>): Boolean {
        return matchesSecondState(future)
    }

    private fun matchesFirstState(future: SettableFuture<ListenableWorker.Result>): Boolean {
        // SettableFuture.set returns false if the future was already completed or cancelled, and
        // the earlier result then stays in place.
        return future.set(ListenableWorker.Result.failure())
    }

    private fun matchesSecondState(future: SettableFuture<ListenableWorker.Result>): Boolean {
        return future.set(ListenableWorker.Result.retry())
    }
}
