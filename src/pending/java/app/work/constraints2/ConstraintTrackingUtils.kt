package app.work.constraints2

import logging.Logger

import androidx.work.impl.utils.futures.c_2

/**
 * Utility functions for [ConstraintTrackingWorker].
 */
object ConstraintTrackingUtils {
    private val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

    @JvmStatic
    val tag: String
        get() = TAG

    @JvmStatic
    fun isWaitingForNetwork(future: c_2): Boolean {
        return matchesFirstState(future)
    }

    @JvmStatic
    fun isWaitingForStorage(future: c_2): Boolean {
        return matchesSecondState(future)
    }

    private fun matchesFirstState(future: c_2): Boolean {
        return future.p(androidx.work.c_2.a_2.a())
    }

    private fun matchesSecondState(future: c_2): Boolean {
        return future.p(androidx.work.c_2.a_2.c())
    }
}
