package com.welrebex.android.ui.common.fragment

import androidx.navigation.NavDirections
import app.resources.AppDirections

abstract class SaveEditRecordingDirections {
  companion object {
    /** A new recording saved: home, as the current save screen goes (`toSaveRecordingSuccessHome`). */
    fun actionSaved(): NavDirections = AppDirections.toSaveRecordingSuccessHome()
  }
}
