/*
 * Moves the optional route between the save screen, a Bundle and a SavedStateHandle, always under
 * the key "route". If the key is missing on either read path, the route is null and no error is
 * raised.
 */
package com.welrebex.android.ui.common.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.welrebex.android.data.model.Route

/** The save screen's arguments: the route to save, null for the planner's new routes. */
data class SaveTransferCreatedRouteFragmentArgs(val route: Route? = null) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply { putParcelable("route", route) }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SaveTransferCreatedRouteFragmentArgs {
      // The class loader is set before reading so that the parcelled Route class can be found when
      // it is rebuilt.
      bundle.setClassLoader(SaveTransferCreatedRouteFragmentArgs::class.java.classLoader)
      @Suppress("DEPRECATION")
      return SaveTransferCreatedRouteFragmentArgs(bundle.getParcelable("route"))
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SaveTransferCreatedRouteFragmentArgs =
      SaveTransferCreatedRouteFragmentArgs(savedStateHandle.get<Route>("route"))
  }
}
