/*
 * Defines the live-tracking status values, which Gson writes as lowercase strings, and maps
 * recording states onto them.
 */
package com.welrebex.android.data.model

import com.google.gson.annotations.SerializedName
import com.welrebex.android.data.manager.RecordingManager

enum class LiveTrackingStatus {
    @SerializedName("start")
    START,
    @SerializedName("pause")
    PAUSE,
    @SerializedName("stop")
    STOP,
    @SerializedName("cancel")
    CANCEL;

    companion object {
        fun fromRecordingState(recordingState: RecordingManager.State): LiveTrackingStatus {
            // RESUME folds into START and RESTORING_PAUSE into PAUSE, so this mapping never yields
            // CANCEL; since the when has no else branch, a new recording state must be added here
            // to compile.
            return when (recordingState) {
                RecordingManager.State.START -> START
                RecordingManager.State.RESUME -> START
                RecordingManager.State.PAUSE -> PAUSE
                RecordingManager.State.RESTORING_PAUSE -> PAUSE
                RecordingManager.State.STOP -> STOP
            }
        }
    }
}
