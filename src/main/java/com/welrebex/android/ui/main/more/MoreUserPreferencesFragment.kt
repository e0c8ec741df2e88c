/*
 * Builds the top-level user settings screen from a preference XML and sends two list preferences'
 * reads and writes through the view model's preference data store instead of the default shared
 * preferences. The unit list is filled with one item per SystemUnit entry. Two view-model LiveData
 * streams are observed for the view's lifetime: a failed user load leaves the screen and shows the
 * error, while a failed update shows the error and stays. Clicks on a preference that names the
 * newsletters fragment are intercepted by the start-fragment callback.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.welrebex.android.data.model.ListPickerItem
import com.welrebex.android.data.model.ListPickerItemImpl
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.ui.common.preference.ListPreference
import app.loadstate.dispatchFragmentWithLogging
import app.loadstate.dispatchWithDefaults
import app.more.MoreUserPreferencesFragmentBase
import app.more.MoreUserPreferencesViewModel
import app.resources.PreferenceXml
import app.util.toDomainException
import app.util.navigateFromFragment
import app.util.navigateUpFromFragment
import app.util.showFragmentError as showFragmentErrorWithDefaults

/**
 * Rendering of the top-level settings: some on-screen items and a submenu. When
 * the newsletters-submenu is clicked, it will navigate to the newsletters-
 * submenu.
 */
class MoreUserPreferencesFragment : MoreUserPreferencesFragmentBase(),
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * viewModels() scopes the view model to this fragment, so it and its state survive
     * configuration changes.
     */
    private val viewModel: MoreUserPreferencesViewModel by viewModels()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(PreferenceXml.userPreferences, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The keys must match the XML exactly; if a key is missing, the safe call skips the setup
        // and the preference keeps its default storage.
        findPreference<ListPreference>("SharedPreferencesHelper:accountFavoriteRouteActivities")?.apply {
            setPreferenceDataStore(viewModel.preferenceStore())
        }
        findPreference<ListPreference>("SharedPreferencesHelper:accountSystemUnit")?.apply {
            setPreferenceDataStore(viewModel.preferenceStore())
            // Each item's id is the entry's position, so the third SystemUnit entry gets id 2;
            // reordering the enum changes which stored id means which unit.
            setItems(SystemUnit.entries.mapIndexed { i, entry ->
                ListPickerItemImpl(i.toLong(), nameRes = entry.nameRes)
            }.toTypedArray<ListPickerItem>())
        }
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // view rebuilt from the back stack does not get duplicate observers.
        viewModel.userState().observe(viewLifecycleOwner) { r ->
            r!!.dispatchWithDefaults(onFailure = { failure ->
                navigateUpFromFragment()
                showFragmentErrorWithDefaults(failure)
            }, onSuccess = {})
        }
        viewModel.updateState().observe(viewLifecycleOwner) { r ->
            r!!.dispatchFragmentWithLogging(this, onFailure = { failure ->
                failure.toDomainException()
                showFragmentErrorWithDefaults(failure)
            }, onSuccess = {})
        }
    }

    /**
     * Returning true tells the preference library the click is handled; false lets it fall back to
     * its own fragment handling.
     */
    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        return when (pref.fragment) {
            MoreUserPreferencesNewslettersFragment::class.java.name -> {
                caller.navigateFromFragment(MoreLegalDirections.toScreen())
                true
            }
            else -> false
        }
    }

}
