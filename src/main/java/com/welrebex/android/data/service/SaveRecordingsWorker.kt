/*
 * Uploads every stored recording JSON as a historic trace and deletes each row once the upload
 * returns. Rows whose JSON cannot be parsed are deleted without being uploaded. Upload errors go
 * to Crashlytics and make the work retry, while rows already uploaded in this run stay deleted.
 */
package com.welrebex.android.data.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import api.TraceRepository
import app.database.dao.RecordingJsonDao
import app.util.DeviceInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.welrebex.android.data.model.RecordingHistoricTrace
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

class SaveRecordingsWorker @AssistedInject constructor(
    private val traceApiInterfaceImpl: TraceRepository,
    private val recordingDao: RecordingJsonDao,
    private val gson: Gson,
    private val crashlytics: FirebaseCrashlytics,
    @Assisted context: Context,
    @Assisted workerParameters: WorkerParameters,
) : Worker(context, workerParameters) {
    override fun doWork(): Result {
        var error = false

        for (recordingJson in recordingDao.getAll()) {
            val recording =
                try {
                    val trace =
                        gson.fromJson<RecordingHistoricTrace>(
                            recordingJson.json,
                            RecordingHistoricTrace::class.java,
                        )!!
                    // Only the time zone is rewritten before upload; the rest of the parsed trace
                    // is sent as stored.
                    trace.copy(timeZone = DeviceInfo.canonicalizeZoneId(trace.timeZone))
                } catch (exception: JsonParseException) {
                    recordingDao.deleteById(recordingJson.id)
                    null
                }

            // Once the work is stopped the loop keeps parsing, and deletes unparsable rows, but
            // skips every upload, so the remaining rows wait for a later run.
            if (recording == null || isStopped) {
                continue
            }

            try {
                traceApiInterfaceImpl.saveHistoricTrace(recording).blockingGet()
                // The row is deleted only after the server call returned, so a failed upload
                // leaves it for the retry.
                recordingDao.deleteById(recordingJson.id)
            } catch (e: Exception) {
                crashlytics.recordException(e)
                // Remember the failure so the work is retried
                error = true
            }
        }

        // A single failed upload makes the whole run retry.
        return if (error) Result.retry() else Result.success()
    }
}
