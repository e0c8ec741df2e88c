/*
 * Lists applications and devices as two preference categories, each entry a screen preference
 * built from the view model's lists. Live data observers add one preference per item whose id key
 * is not yet present, and mark it selected when the user's own applications or devices include its
 * action item id. Later emissions of the user lists recompute those marks. Clicking a selected
 * entry opens a delete confirmation carrying the item; clicking an unselected one calls its
 * authorize. The positive result comes back through request-code listeners that call the view
 * model's delete, and each delete state is passed to onStateFragment.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.get
import app.more.DeviceAppsViewModel
import app.more.MoreApplicationsDevicesFragmentBase
import app.resources.PreferenceResources
import app.resources.StringResources
import app.loadstate.onStateFragment
import app.ui.map.setPositiveListener
import app.util.navigateFromFragment as navigateFromFragmentWithDefaults
import com.welrebex.android.data.model.Application
import com.welrebex.android.data.model.Device
import com.welrebex.android.ui.common.preference.ApplicationDeviceScreenPreference
import kotlin.random.Random

class MoreApplicationsDevicesFragment : MoreApplicationsDevicesFragmentBase() {

    private val viewModel: DeviceAppsViewModel by viewModels()

    companion object {
        // Identify the results of the delete confirmation dialogs
        private val applicationRequestCode = Random.nextInt()
        // Drawn once when the companion object is initialized, so every instance of this fragment
        // in the process registers and sends the same two codes.
        private val deviceRequestCode = Random.nextInt()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // A null root key inflates the whole resource as this screen's root.
        setPreferencesFromResource(PreferenceResources.applicationsDevices, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no item animator, rows added or rebound on later emissions update without
        // animation.
        listView.itemAnimator = null

        // Fires on the confirmation opened at the application click below, which puts the item
        // under "application" in its args; if that key holds no Application, nothing is deleted.
        setPositiveListener(applicationRequestCode) { bundle ->
            BundleCompat.getParcelable(bundle, "application", Application::class.java)?.let { application ->
                viewModel.deleteApplication(application)
            }
        }

        setPositiveListener(deviceRequestCode) { bundle ->
            BundleCompat.getParcelable(bundle, "device", Device::class.java)?.let { device ->
                viewModel.deleteDevice(device)
            }
        }

        // Either lookup can be null when the key is absent from the resource; every later use goes
        // through ?., so the matching observers then change nothing.
        val applications = findPreference<PreferenceCategory>("applications")
        val devices = findPreference<PreferenceCategory>("devices")

        // The category is hidden while the list is empty; this observer only adds preferences, and
        // entries missing from a later list keep theirs.
        viewModel.applications.observe(viewLifecycleOwner) { list ->
            applications?.isVisible = list.isNotEmpty()
            list.forEach { application ->
                applications?.let { category ->
                    if (category.findPreference<Preference>("${application.id}") == null) {
                        val preference = ApplicationDeviceScreenPreference(requireContext()).apply {
                            key = "${application.id}"
                            // Not persistent, so the preference writes nothing to shared
                            // preferences.
                            isPersistent = false
                            actionItem = application.asActionMenuItem
                            // Uses the user list's current value; if it has not emitted yet,
                            // selected keeps its default until the userApplications observer below
                            // sets it.
                            viewModel.userApplications.value?.let { list ->
                                selected = list.map { it.id }.contains(actionItem?.id?.toLong())
                            }
                            setOnPreferenceClickListener {
                                if (selected) {
                                    // The "{x}" placeholder in the title is replaced with the
                                    // application name.
                                    val title = getString(StringResources.deleteTitle)
                                    navigateFromFragmentWithDefaults(
                                        MoreTileDirections.create(
                                            title = title.replace("{x}", application.name),
                                            message = StringResources.deleteApplicationMessage,
                                            button = StringResources.deleteButton,
                                            cancelButton = StringResources.cancelButton,
                                            args = bundleOf(
                                                "application" to application
                                            ),
                                            requestCode = applicationRequestCode
                                        )
                                    )
                                } else {
                                    // An entry that is not selected starts authorization instead
                                    // of deletion.
                                    application.authorize(requireContext())
                                }
                                // Returning true marks the click as handled.
                                true
                            }
                        }
                        category.addPreference(preference)
                    }
                }
            }
        }

        // Same flow as applications, using the device keys, the device delete message and
        // deviceRequestCode.
        viewModel.devices.observe(viewLifecycleOwner) { list ->
            devices?.isVisible = list.isNotEmpty()
            list.forEach { device ->
                devices?.let { category ->
                    if (category.findPreference<Preference>("${device.id}") == null) {
                        val preference = ApplicationDeviceScreenPreference(requireContext()).apply {
                            key = "${device.id}"
                            isPersistent = false
                            actionItem = device.getAsActionMenuItem()
                            viewModel.userDevices.value?.let { list ->
                                selected = list.map { it.id }.contains(actionItem?.id?.toLong())
                            }
                            // Selected devices open the delete confirmation; others call
                            // authorize.
                            setOnPreferenceClickListener {
                                if (selected) {
                                    val title = getString(StringResources.deleteTitle)
                                    navigateFromFragmentWithDefaults(
                                        MoreTileDirections.create(
                                            title = title.replace("{x}", device.name),
                                            message = StringResources.deleteDeviceMessage,
                                            button = StringResources.deleteButton,
                                            cancelButton = StringResources.cancelButton,
                                            args = bundleOf(
                                                "device" to device
                                            ),
                                            requestCode = deviceRequestCode
                                        )
                                    )
                                } else {
                                    device.authorize(requireContext())
                                }
                                true
                            }
                        }
                        category.addPreference(preference)
                    }
                }
            }
        }

        viewModel.userApplications.observe(viewLifecycleOwner) { list ->
            applications?.let { category ->
                for (i in 0 until category.preferenceCount) {
                    val preference =
                        category[i] as? ApplicationDeviceScreenPreference
                    // A preference is selected when the user's ids hold its own action id.
                    preference?.selected = list.map { it.id }.contains(preference?.actionItem?.id
                        ?.toLong())
                }
            }
        }

        // Same recomputation for the device category, matching each action item id, converted to
        // Long, against the user's device ids.
        viewModel.userDevices.observe(viewLifecycleOwner) { list ->
            devices?.let { category ->
                for (i in 0 until category.preferenceCount) {
                    val preference =
                        category[i] as? ApplicationDeviceScreenPreference
                    preference?.selected = list.map { it.id }.contains(preference?.actionItem?.id
                        ?.toLong())
                }
            }
        }

        // Both delete flows report their state through onStateFragment with this fragment.
        viewModel.applicationsDeleteState.observe(viewLifecycleOwner) { state ->
            state.onStateFragment(this)
        }

        viewModel.deviceDeleteState.observe(viewLifecycleOwner) { state ->
            state.onStateFragment(this)
        }
    }
}
