/*
 * Builds the two actions out of this package's onboarding screen. The first is a single-choice
 * type picker, packed like an alert dialog's arguments. The second moves to the sign screen, and
 * its arguments come from SignArgs, so the writer and the reader share one key layout.
 */
package com.welrebex.android.ui.main.authentication.onBoarding

import android.os.Bundle
import androidx.navigation.NavDirections
import app.resources.ActionIds
import com.welrebex.android.ui.main.authentication.sign.SignArgs
import com.welrebex.android.ui.main.authentication.sign.SignViewModel

abstract class OnBoardingFragmentDirections private constructor() {
    companion object {
        /** The server list as single-choice items of the alert dialog, answered on "clickItem" + requestKey. */
        fun actionSignFragmentChooseType(title: String, items: Array<String>, selected: Int, requestKey: Int): NavDirections =
            ActionSignFragmentChooseType(title, items, selected, requestKey)

        fun actionSignFragment(signType: SignViewModel.SignType, title: String): NavDirections =
            ActionSignFragment(signType, title)
    }

    private data class ActionSignFragmentChooseType(val title: String, val items: Array<String>, val selected: Int, val requestKey: Int) :
        NavDirections {
        override val actionId: Int = ActionIds.actionSignFragmentChooseType

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("title", title)
                putStringArray("singleChoiceItems", items)
                putInt("singleChoiceCheckedItem", selected)
                putInt("requestCode", requestKey)
            }
    }

    private data class ActionSignFragment(val signType: SignViewModel.SignType, val title: String) : NavDirections {
        override val actionId: Int = ActionIds.actionSignFragment

        /**
         * Delegates to SignArgs.toBundle, so signType travels as a Serializable under "signType"
         * and the title under "title". SignArgs.fromBundle reads them back and turns a missing
         * title into an empty string.
         */
        override val arguments: Bundle get() = SignArgs(signType, title).toBundle()
    }
}
