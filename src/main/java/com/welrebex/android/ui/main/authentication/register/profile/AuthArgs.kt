/*
 * Moves the required AuthData, under the key "authData", into and out of a Bundle or a
 * SavedStateHandle.
 */
package com.welrebex.android.ui.main.authentication.register.profile

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.welrebex.android.data.model.AuthData

/** RegisterProfileFragment's argument: the credentials to register with. */
data class AuthArgs(val authData: AuthData) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("authData", authData) }

    /**
     * On both read paths, a missing or null authData makes requireNotNull throw
     * IllegalArgumentException, so no args are built without credentials.
     */
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AuthArgs = AuthArgs(requireNotNull(bundle.getParcelable("authData")))

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AuthArgs = AuthArgs(requireNotNull(savedStateHandle["authData"]))
    }
}
