/*
 * Forwards the downloads screen's confirmation dialog to the shared AppDirections.alertDialog.
 * Each parameter is passed by name, so the two pairs of resource ids cannot swap places. bundle
 * becomes extras and may be null.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import androidx.navigation.NavDirections
import app.resources.AppDirections

public abstract class MoreDownloadsFragmentDirections private constructor() {
  public companion object {
    /** The confirmation alert; its positive click hands bundle back under requestCode. */
    public fun actionShowDialog(titleRes: Int, messageRes: Int, positiveButtonRes: Int,
        negativeButtonRes: Int, bundle: Bundle?, requestCode: Int): NavDirections =
        AppDirections.alertDialog(titleRes = titleRes, messageRes = messageRes,
            positiveButtonRes = positiveButtonRes, negativeButtonRes = negativeButtonRes,
            extras = bundle, requestCode = requestCode)
  }
}
