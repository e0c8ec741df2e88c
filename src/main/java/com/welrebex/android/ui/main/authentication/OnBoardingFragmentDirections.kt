/*
 * Builds the onboarding screen's navigation actions: a plain move to authentication, and a server
 * picker. The picker's title, choices, preselected index and request key are packed into a Bundle.
 */
package com.welrebex.android.ui.main.authentication

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ActionIds

abstract class OnBoardingFragmentDirections private constructor() {
    companion object {
        fun actionOnBoardingToAuthentication(): NavDirections =
            ActionOnlyNavDirections(ActionIds.actionOnBoardingToAuthentication)

        /** The server list as single-choice items of the alert dialog, answered on "clickItem" + requestKey. */
        fun actionOnBoardingToServerPicker(title: String, items: Array<String>, selectedIndex: Int, requestKey: Int): NavDirections =
            ServerPicker(title, items, selectedIndex, requestKey)
    }

    private data class ServerPicker(val title: String, val items: Array<String>, val selectedIndex: Int, val requestKey: Int) : NavDirections {
        override val actionId: Int = ActionIds.actionOnBoardingToServerPicker

        /**
         * Recomputed on each read. requestKey is stored as "requestCode" and selectedIndex as
         * "singleChoiceCheckedItem". For example, two servers with selectedIndex 1 pass 1 as the
         * checked item, which is the second entry.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("title", title)
                putStringArray("singleChoiceItems", items)
                putInt("singleChoiceCheckedItem", selectedIndex)
                putInt("requestCode", requestKey)
            }
    }
}
