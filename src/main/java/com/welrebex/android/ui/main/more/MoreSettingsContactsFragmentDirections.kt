/*
 * Opens the shared alert dialog with a plain message instead of title resources. It passes only
 * the message, the two button resources and requestCode, and leaves every other dialog argument to
 * the defaults of AppDirections.alertDialog.
 */
package com.welrebex.android.ui.main.more

import androidx.navigation.NavDirections
import app.resources.AppDirections

public abstract class MoreSettingsContactsFragmentDirections private constructor() {
  public companion object {
    /** The confirmation dialog whose positive answer comes back under requestCode. */
    public fun actionDialog(
      message: String?,
      positiveButtonRes: Int,
      negativeButtonRes: Int,
      requestCode: Int,
    ): NavDirections = AppDirections.alertDialog(message = message, positiveButtonRes = positiveButtonRes,
        negativeButtonRes = negativeButtonRes, requestCode = requestCode)
  }
}
