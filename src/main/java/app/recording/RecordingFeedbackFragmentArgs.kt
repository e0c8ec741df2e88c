/*
 * Holds the two navigation arguments of the recording feedback screen and rebuilds them from a
 * Bundle or a SavedStateHandle. Both factories use routeId 0 and recordingWasSaved false when a
 * key is absent. Equality, hashing and toString cover both fields.
 */
package app.recording

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

class RecordingFeedbackFragmentArgs(
  val routeId: Long,
  val recordingWasSaved: Boolean,
) : NavArgs {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Compares exact runtime classes, so a subclass instance never equals this one.
    if (other == null || other::class != RecordingFeedbackFragmentArgs::class) return false

    other as RecordingFeedbackFragmentArgs

    if (routeId != other.routeId) return false
    if (recordingWasSaved != other.recordingWasSaved) return false

    return true
  }

  override fun hashCode(): Int {
    var result = routeId.hashCode()
    // For routeId 5 and recordingWasSaved true, this gives 31 * 5 + 1231 = 1386.
    result = 31 * result + recordingWasSaved.hashCode()
    return result
  }

  override fun toString(): String {
    return "RecordingFeedbackFragmentArgs(routeId=$routeId, recordingWasSaved=$recordingWasSaved)"
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RecordingFeedbackFragmentArgs {
      // The bundle's class loader is set to this class's loader before any value is read.
      bundle.classLoader = RecordingFeedbackFragmentArgs::class.java.classLoader
      val __routeId : Long
      if (bundle.containsKey("routeId")) {
        __routeId = bundle.getLong("routeId")
      } else {
        __routeId = 0L
      }
      val __recordingWasSaved : Boolean
      if (bundle.containsKey("recordingWasSaved")) {
        __recordingWasSaved = bundle.getBoolean("recordingWasSaved")
      } else {
        __recordingWasSaved = false
      }
      return RecordingFeedbackFragmentArgs(__routeId, __recordingWasSaved)
    }

    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        RecordingFeedbackFragmentArgs {
      val __routeId : Long?
      if (savedStateHandle.contains("routeId")) {
        __routeId = savedStateHandle["routeId"]
        // A key that is present but holds null is rejected, while an absent key takes the default.
        if (__routeId == null) {
          throw IllegalArgumentException("Argument \"routeId\" of type long does not support null values")
        }
      } else {
        __routeId = 0L
      }
      val __recordingWasSaved : Boolean?
      if (savedStateHandle.contains("recordingWasSaved")) {
        __recordingWasSaved = savedStateHandle["recordingWasSaved"]
        if (__recordingWasSaved == null) {
          throw IllegalArgumentException("Argument \"recordingWasSaved\" of type boolean does not support null values")
        }
      } else {
        __recordingWasSaved = false
      }
      return RecordingFeedbackFragmentArgs(__routeId, __recordingWasSaved)
    }
  }
}
