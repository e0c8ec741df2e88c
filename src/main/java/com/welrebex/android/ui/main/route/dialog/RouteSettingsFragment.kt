/*
 * Shows the route display settings from an XML preference resource inside a parent dialog. Once
 * the view exists, it sets up the thickness slider's labels and format, shows the lane-type switch
 * only when the navigation arguments allow it, and fills the color picker from a colors view model
 * held in the parent's store. The picker is refilled on each emission while the view lives.
 */
package com.welrebex.android.ui.main.route.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.navArgs
import androidx.preference.SwitchPreferenceCompat
import app.resources.StringResources
import app.resources.XmlResources
import app.route.args.RouteColorsViewModel
import app.ui.settings.BasePreferenceFragment as RoutePreferenceFragment
import app.route.args.RouteSettingsDialogArgs
import app.util.formatNumber
import com.welrebex.android.data.model.ListPickerItem
import com.welrebex.android.data.model.ListPickerItemImpl
import com.welrebex.android.ui.common.dialog.SliderDialog
import com.welrebex.android.ui.common.preference.ColorPickerPreference
import com.welrebex.android.ui.common.preference.SliderDialogPreference

class RouteSettingsFragment : RoutePreferenceFragment() {

    private val displayViewModel: RouteSettingsDialogArgs by navArgs()

    // The view model is scoped to the dialog that holds this fragment, whose factory is Hilt's.
    private val owner = lazy(mode = LazyThreadSafetyMode.NONE) {
        // Throws if this fragment is not nested in a parent fragment; it is first resolved when
        // routeViewModel is read in onViewCreated.
        requireParentFragment()
    }
    /**
     * The store and factory both come from the dialog, so the colors view model is cleared when
     * the dialog is destroyed.
     */
    private val routeViewModel: RouteColorsViewModel by createViewModelLazy(
        viewModelClass = RouteColorsViewModel::class,
        storeProducer = { owner.value.viewModelStore },
        extrasProducer = {
            (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        factoryProducer = {
            (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: defaultViewModelProviderFactory
        }
    )

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // A null root key inflates the whole hierarchy, so the rootKey argument is ignored.
        setPreferencesFromResource(XmlResources.ROUTE_SETTINGS, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without item animations, a preference that rebinds, such as the color picker on each
        // emission, redraws in place.
        listView.itemAnimator = null
        with(binding.header.run { this.binding }) {
            appBar.visibility = View.GONE
        }
        // A missing key gives null and skips setup, but a preference of another type would throw
        // on the cast.
        with(findPreference("SharedPreferencesHelper:settingsDisplayRouteThicknessRatio") as SliderDialogPreference?) {
            this?.apply {
                entries = (
                    listOf(
                        getString(StringResources.THICKNESS_RATIO_START_LABEL),
                        getString(StringResources.THICKNESS_RATIO_END_LABEL)
                    )
                )
                // The value is scaled by ten, so 0.5 becomes 5 and replaces every case-sensitive
                // "{x}" in the format string.
                setFormatter { value ->
                    getString(StringResources.THICKNESS_RATIO_FORMAT).replace(
                        "{x}",
                        newValue = value.run { this * 10 }.formatNumber(0),
                        ignoreCase = false
                    )
                }
                valueFormatter = SliderDialog.ValueFormatter.PIXEL
            }
        }
        with(findPreference("SharedPreferencesHelper:settingsDisplayRouteShowLaneTypes") as SwitchPreferenceCompat?) {
            this?.run {
                // Hiding keeps the stored switch value; only the row disappears.
                isVisible = displayViewModel.allowShowLaneTypeOption
            }
        }
        // Observing with the view lifecycle stops updates after the view is destroyed and avoids
        // stacking observers when the view is recreated.
        routeViewModel.routeColors.observe(viewLifecycleOwner) { (items, typedInt) ->
            with(findPreference("SharedPreferencesHelper:settingsDisplayRouteColorString") as ColorPickerPreference?) {
                this?.run {
                    // Each color serves as both item id and color, so equal colors yield equal
                    // ids.
                    setItems(
                        items.map<ListPickerItem> { routeColor ->
                            ListPickerItemImpl(
                                id = routeColor.toLong(),
                                color = routeColor
                            )
                        }.toTypedArray()
                    )
                    // Marks the emitted value as the selected color.
                    color = typedInt.toInt()
                }
            }
        }
    }
}
