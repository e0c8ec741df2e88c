/*
 * Holds the one required navigation argument, a RecordingHistoricTrace stored under the key
 * "trace", and rebuilds it from either a Bundle or a SavedStateHandle. Both factories apply the
 * same checks: the key must be present, the trace type must be Parcelable or Serializable, and the
 * stored value must be non-null. Each failed check throws an exception instead of returning a
 * default.
 */
package app.ui.recording

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.welrebex.android.data.model.RecordingHistoricTrace
import java.io.Serializable

data class SaveRecordingDialogArgs(
  val trace: RecordingHistoricTrace
) : NavArgs {
  companion object Factory {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SaveRecordingDialogArgs {
      // The class loader is set before reading so that the stored trace can be unpacked with this
      // app's classes.
      bundle.classLoader = SaveRecordingDialogArgs::class.java.classLoader
      if (bundle.containsKey("trace")) {
        val trace : RecordingHistoricTrace?
        if (Parcelable::class.java.isAssignableFrom(RecordingHistoricTrace::class.java) ||
            Serializable::class.java.isAssignableFrom(RecordingHistoricTrace::class.java)) {
          // A stored value of some other type would fail this cast with ClassCastException.
          trace = bundle.get("trace") as RecordingHistoricTrace?
        } else {
          throw UnsupportedOperationException(RecordingHistoricTrace::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but mapped to null is rejected just like a missing key.
        if (trace == null) {
          throw IllegalArgumentException("Argument \"trace\" is marked as non-null but was passed a null value.")
        }
        return SaveRecordingDialogArgs(trace)
      } else {
        throw IllegalArgumentException("Required argument \"trace\" is missing and does not have an android:defaultValue")
      }
    }

    /**
     * The view model calls this on every read of its traceArgs, so these exceptions can surface at
     * that point.
     */
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SaveRecordingDialogArgs {
      val __trace : RecordingHistoricTrace?
      if (savedStateHandle.contains("trace")) {
        if (Parcelable::class.java.isAssignableFrom(RecordingHistoricTrace::class.java) ||
                Serializable::class.java.isAssignableFrom(RecordingHistoricTrace::class.java)) {
          __trace = savedStateHandle["trace"] as RecordingHistoricTrace?
        } else {
          throw UnsupportedOperationException(RecordingHistoricTrace::class.java.name +
                  " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__trace == null) {
          throw IllegalArgumentException("Argument \"trace\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"trace\" is missing and does not have an android:defaultValue")
      }
      return SaveRecordingDialogArgs(__trace)
    }
  }
}
