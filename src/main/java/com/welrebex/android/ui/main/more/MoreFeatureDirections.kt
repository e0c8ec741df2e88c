/*
 * Wraps AppDirections.explorerDialog in a one-call factory. When the caller omits them, a null
 * feature and index 0 are passed through unchanged.
 */
package com.welrebex.android.ui.main.more

import androidx.navigation.NavDirections
import app.resources.AppDirections
import com.welrebex.android.data.model.Feature

public abstract class MoreFeatureDirections private constructor() {
  public companion object {
    public fun create(feature: Feature? = null, index: Int = 0): NavDirections =
        AppDirections.explorerDialog(feature, index)
  }
}
