package com.welrebex.android.ui.main.more

import android.os.Bundle
import androidx.navigation.NavArgs

/** The purchase history's arguments: animated slides the screen in instead of the shared axis. */
data class MorePurchaseArgs(
    val animated: Boolean = false,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("animated", animated)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MorePurchaseArgs {
            bundle.classLoader = MorePurchaseArgs::class.java.classLoader
            return MorePurchaseArgs(
                animated = if (bundle.containsKey("animated")) bundle.getBoolean("animated") else false,
            )
        }
    }
}
