/*
 * Shows the newsletter subscription switches from a preference XML and connects both switches to
 * the view model's preference data store, so each toggle goes through the view model rather than
 * the default shared preferences. Update failures from the view model are observed while the view
 * exists and shown as an error, and the screen stays open.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.preference.SwitchPreferenceCompat
import app.loadstate.dispatchFragmentWithLogging
import com.welrebex.android.ui.common.fragment.Hilt_UserPreferenceNewslettersFragment
import app.more.MoreUserPreferencesNewslettersViewModel
import app.resources.PreferenceXml
import app.util.toDomainException
import app.util.showFragmentError as showFragmentErrorWithDefaults

/**
 * Settings screen for the newsletter subscriptions.
 */
class MoreUserPreferencesNewslettersFragment : Hilt_UserPreferenceNewslettersFragment() {

    /**
     * viewModels() ties this view model to this fragment, separate from the top-level settings
     * screen's view model.
     */
    private val viewModel: MoreUserPreferencesNewslettersViewModel by viewModels()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(PreferenceXml.userNewsletterPreferences, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the key is not in the XML, the safe call skips this step and the switch keeps its
        // default storage.
        findPreference<SwitchPreferenceCompat>("SharedPreferencesHelper:accountNewsletterProduct")?.apply {
            setPreferenceDataStore(viewModel.preferenceStore())
        }
        findPreference<SwitchPreferenceCompat>("SharedPreferencesHelper:accountNewsletterPartners")?.apply {
            setPreferenceDataStore(viewModel.preferenceStore())
        }
        // Using viewLifecycleOwner removes the observer when the view is destroyed, so a recreated
        // view does not stack observers.
        viewModel.updateState().observe(viewLifecycleOwner) { r ->
            r!!.dispatchFragmentWithLogging(this, onFailure = { failure ->
                failure.toDomainException()
                showFragmentErrorWithDefaults(failure)
            }, onSuccess = {})
        }
    }

}
