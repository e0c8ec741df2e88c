/*
 * Binds an already inflated view to DialogFabBinding, and a single shared instance serves every
 * call.
 */
package com.welrebex.android.ui.common.dialog

import android.view.View
import app.ui.binding.DialogFabBinding

object ViewBinder : (View) -> DialogFabBinding {
    override fun invoke(view: View): DialogFabBinding {
        return DialogFabBinding.bind(view)
    }
}
