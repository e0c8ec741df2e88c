package com.welrebex.android.ui.common.fragment

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/** The report screen's arguments: the id of the route reported, -1 when none is given. */
data class ReportFragmentArgs(val reportId: Long = -1L) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply { putLong("reportId", reportId) }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ReportFragmentArgs = ReportFragmentArgs(bundle.getLong("reportId", -1L))

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ReportFragmentArgs =
      ReportFragmentArgs(savedStateHandle.get<Long>("reportId") ?: -1L)
  }
}
