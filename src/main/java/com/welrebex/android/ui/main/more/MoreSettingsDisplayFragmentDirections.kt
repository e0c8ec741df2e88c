package com.welrebex.android.ui.main.more

import androidx.navigation.NavDirections
import app.resources.AppDirections

abstract class MoreSettingsDisplayFragmentDirections private constructor() {
    companion object {
        /** The line colours to pick from, each by its hex code; a pick answers on "clickItem" + requestCode with its index. */
        fun actionToColorPicker(titleRes: Int, negativeButtonRes: Int, colors: IntArray, requestCode: Int): NavDirections =
            AppDirections.alertDialog(titleRes = titleRes, negativeButtonRes = negativeButtonRes,
                items = colors.map { String.format("#%06X", it and 0xFFFFFF) }.toTypedArray(), requestCode = requestCode)
    }
}
