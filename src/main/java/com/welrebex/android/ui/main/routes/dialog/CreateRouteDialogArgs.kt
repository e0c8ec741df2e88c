package com.welrebex.android.ui.main.routes.dialog

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The create-route chooser's argument: the request code its answer is sent back under.
 */
data class CreateRouteDialogArgs(val requestCode: Int) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CreateRouteDialogArgs = CreateRouteDialogArgs(bundle.getInt("requestCode"))
    }
}
