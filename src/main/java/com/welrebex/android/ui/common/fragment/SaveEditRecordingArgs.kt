/*
 * Moves the save/edit recording screen's two optional arguments between a Bundle or
 * SavedStateHandle and this class, under the keys "trace" and "route". Either one may be null.
 */
package com.welrebex.android.ui.common.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.welrebex.android.data.model.RecordingHistoricTrace
import com.welrebex.android.data.model.Route

/** SaveEditRecordingFragment's arguments: the new recording's trace, or the route edited. */
data class SaveEditRecordingArgs(val trace: RecordingHistoricTrace? = null, val route: Route? = null) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putParcelable("trace", trace)
    putParcelable("route", route)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SaveEditRecordingArgs {
      // Set before reading, so the Bundle can rebuild the app's own parcelable classes.
      bundle.setClassLoader(SaveEditRecordingArgs::class.java.classLoader)
      @Suppress("DEPRECATION")
      return SaveEditRecordingArgs(bundle.getParcelable("trace"), bundle.getParcelable("route"))
    }

    /**
     * A key missing from the saved state gives null for that argument.
     */
    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SaveEditRecordingArgs =
      SaveEditRecordingArgs(savedStateHandle.get<RecordingHistoricTrace>("trace"), savedStateHandle.get<Route>("route"))
  }
}
