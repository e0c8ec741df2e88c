package com.welrebex.android.ext

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/**
 * The window of a shown dialog: a see-through background when [transparent], and full screen over
 * the status bar unless [showActionBar].
 */
fun DialogFragment.setupDialogWindow(transparent: Boolean, showActionBar: Boolean) {
    val window = dialog?.window ?: return
    if (transparent) window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    if (!showActionBar) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}
