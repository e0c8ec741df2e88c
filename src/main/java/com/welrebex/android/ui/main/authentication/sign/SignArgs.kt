/*
 * Packs the sign type and the title into a Bundle and back, under the keys "signType" and "title".
 */
package com.welrebex.android.ui.main.authentication.sign

import android.os.Bundle
import androidx.navigation.NavArgs

/** SignFragment's arguments: log in or register, and the header's title. */
data class SignArgs(val signType: SignViewModel.SignType, val title: String) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putSerializable("signType", signType)
        putString("title", title)
    }

    companion object {
        /**
         * A missing title becomes an empty string, while a missing or wrongly typed signType makes
         * the cast fail.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): SignArgs =
            SignArgs(bundle.getSerializable("signType") as SignViewModel.SignType, bundle.getString("title") ?: "")
    }
}
