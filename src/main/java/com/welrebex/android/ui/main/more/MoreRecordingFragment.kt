/*
 * Shows the recording settings screen from a preference resource and turns taps on two preferences
 * into navigation. onPreferenceStartFragment matches the tapped preference's fragment class name:
 * the alerts entry goes to the first help screen and the quality entry to the second. It returns
 * true for these two and false for any other, which leaves the framework's default handling in
 * place.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.more.MoreRecordingFragmentBase
import app.resources.PreferenceResources
import app.util.navigateFromFragment

class MoreRecordingFragment :
    MoreRecordingFragmentBase(),
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(PreferenceResources.more_recording, null)
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        return when (pref.fragment) {
            MoreRecordingAlertsFragment::class.java.name -> {
                caller.navigateFromFragment(
                    MoreHelpDirections.toFirstScreen()
                )
                true
            }
            MoreRecordingQualityFragment::class.java.name -> {
                caller.navigateFromFragment(
                    MoreHelpDirections.toSecondScreen()
                )
                true
            }
            else -> false
        }
    }
}
