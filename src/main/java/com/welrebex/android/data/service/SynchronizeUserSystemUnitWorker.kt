/*
 * Sends the system unit named in the input data to the server as the user's preference unit. A
 * missing or unknown unit name fails the work permanently, while a failed request is retried.
 */
package com.welrebex.android.data.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.welrebex.android.data.model.PatchUser
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.repository.UserRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

class SynchronizeUserSystemUnitWorker @AssistedInject constructor(
    private val userRepository: UserRepository,
    @Assisted context: Context,
    @Assisted workerParameters: WorkerParameters,
) : Worker(context, workerParameters) {
    companion object {
    }

    override fun doWork(): Result {
        val systemUnit =
            try {
                // uppercase makes the match against the SystemUnit constant names
                // case-insensitive, and a missing value ends in the same IllegalArgumentException
                // path as an unknown name.
                SystemUnit.valueOf(inputData.getString("systemUnit")?.uppercase() ?: "")
            } catch (e: IllegalArgumentException) {
                return Result.failure()
            }

        try {
            userRepository.patchUser(PatchUser(preferenceUnit = systemUnit)).blockingAwait()
        } catch (e: Exception) {
            return Result.retry()
        }

        return Result.success()
    }
}
