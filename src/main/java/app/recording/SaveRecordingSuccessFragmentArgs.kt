/*
 * Holds the route id argument of the save-success screen, with value-based equals, hashCode and
 * toString, and rebuilds it from a Bundle.
 */
package app.recording

import android.os.Bundle
import androidx.navigation.NavArgs

class SaveRecordingSuccessFragmentArgs(
  val routeId: Long,
) : NavArgs {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Exact class comparison, so subclass instances are never equal.
    if (other == null || other::class != SaveRecordingSuccessFragmentArgs::class) return false

    other as SaveRecordingSuccessFragmentArgs

    if (routeId != other.routeId) return false

    return true
  }

  override fun hashCode(): Int {
    return routeId.hashCode()
  }

  override fun toString(): String {
    return "SaveRecordingSuccessFragmentArgs(routeId=$routeId)"
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SaveRecordingSuccessFragmentArgs {
      bundle.classLoader = SaveRecordingSuccessFragmentArgs::class.java.classLoader
      val __routeId : Long
      if (bundle.containsKey("routeId")) {
        __routeId = bundle.getLong("routeId")
      } else {
        // An absent routeId yields 0 rather than an error.
        __routeId = 0L
      }
      return SaveRecordingSuccessFragmentArgs(__routeId)
    }
  }
}
