/*
 * Supplies the route-creation action as a directions object that carries only its action ID and no
 * arguments.
 */
package com.welrebex.android.ui.main.onboarding

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ActionIds

abstract class OnBoardingDirections private constructor() {

    companion object{
        fun getAction(): NavDirections =
            ActionOnlyNavDirections(ActionIds.id_createRoute)
    }
}
