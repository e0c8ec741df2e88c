/*
 * Companion factories that build navigation directions: an argument-free action to
 * R.id.action_empty, and a back direction that carries optional text through NavGraphDirections.
 */
package com.welrebex.android.ui.main.authentication

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.welrebex.android.NavGraphDirections
import com.welrebex.android.R

abstract class AuthFactories {
    companion object {
        fun empty(): NavDirections = ActionOnlyNavDirections(R.id.action_empty)
        fun back(text: String?): NavDirections = NavGraphDirections.back(text)
    }
}
