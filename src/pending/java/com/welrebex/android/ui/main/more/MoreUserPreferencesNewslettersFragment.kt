package com.welrebex.android.ui.main.more

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.preference.SwitchPreferenceCompat
import loadstate.dispatchFragmentWithLogging
import more.MoreUserPreferencesNewslettersFragmentBase
import more.MoreUserPreferencesNewslettersViewModel
import app.resources.PreferenceXml
import util.mapToDomainException
import util.showFragmentErrorWithDefaults

/**
 * Settings screen for the newsletter subscriptions.
 */
class MoreUserPreferencesNewslettersFragment : MoreUserPreferencesNewslettersFragmentBase() {

    private val viewModel: MoreUserPreferencesNewslettersViewModel by viewModels()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Passing null always inflates the whole hierarchy of this XML.
        setPreferencesFromResource(PreferenceXml.userNewsletterPreferences, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These keys must match the XML; a missing key is skipped silently.
        findPreference<SwitchPreferenceCompat>("SharedPreferencesHelper:accountNewsletterProduct")?.apply {
            N0(viewModel.preferenceStore())
        }
        findPreference<SwitchPreferenceCompat>("SharedPreferencesHelper:accountNewsletterPartners")?.apply {
            N0(viewModel.preferenceStore())
        }
        // A failed update shows the error but keeps this screen open; a null result throws.
        viewModel.updateState().observe(viewLifecycleOwner) { r ->
            r!!.dispatchFragmentWithLogging(this, onFailure = { failure ->
                mapToDomainException(failure)
                showFragmentErrorWithDefaults(failure)
            }, onSuccess = {})
        }
    }

}
