/*
 * Each function only maps its own parameter names onto a global AppDirections destination and
 * returns that destination's NavDirections.
 */
package com.welrebex.android.ui.common.dialog

import androidx.navigation.NavDirections
import com.mapbox.maps.CoordinateBounds
import com.welrebex.android.ext.CharSequenceValidator
import app.resources.AppDirections

/**
 * The download-area screen's actions, on AppDirections' global ones: the layers sheet framed on
 * the visible area, a confirmation and the name editor.
 */
abstract class DownloadAreaFragmentDirections {
    companion object {
        /**
         * The layers sheet opens framed on centerMapOn, with its routes and POI tabs turned off.
         */
        fun actionToTileProviderDialog(centerMapOn: CoordinateBounds?): NavDirections =
            AppDirections.mapLayersDialog(centerMapOn, allowRoutesTab = false, allowPoiTab = false)

        /**
         * All texts are string resource ids. The answer comes back under requestKey as a click
         * result of the alert dialog. Both the cancel text and the key default to 0.
         */
        fun actionToConfirmDialog(title: Int, message: Int, confirmButtonText: Int, cancelButtonText: Int = 0, requestKey: Int = 0): NavDirections =
            AppDirections.alertDialog(titleRes = title, messageRes = message, positiveButtonRes = confirmButtonText, negativeButtonRes = cancelButtonText, requestCode = requestKey)

        /**
         * title, hint and confirmButtonText are resource ids, and editText is the value the field
         * starts with.
         */
        fun actionToEditTextDialog(title: Int, hint: Int, confirmButtonText: Int, label: Int, editText: String?, validator: CharSequenceValidator?, checkDuplicateName: Boolean, requestKey: Int): NavDirections =
            AppDirections.editTextDialog(titleRes = title, hintRes = hint, saveButtonRes = confirmButtonText, value = editText, validator = validator, requestCode = requestKey)
    }
}
