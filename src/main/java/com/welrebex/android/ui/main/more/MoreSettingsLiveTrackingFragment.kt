/*
 * Shows the live-tracking preference screen inside a host layout and adds a start/stop button
 * beneath it. The navigation args decide what is shown: `allowed` shows the button, and `locked`
 * hides the contact, events and URL preferences. Whether `viewModel.tracking` is non-null sets the
 * button label, chooses between the events and URL preferences, and picks start or stop on click.
 * Tracking state and errors both go through the load-state handler, which refreshes the map
 * fragment. Recipients, contacts and the URL are handed out through `FragmentCallbacks`.
 */
package com.welrebex.android.ui.main.more

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.preference.Preference
import com.welrebex.android.data.model.LiveTrackingDataInterval
import com.welrebex.android.ui.common.fragment.FragmentCallbacks
import com.welrebex.android.ui.common.fragment.shareUrl
import com.welrebex.android.ui.common.preference.SliderLabelsPreference
import dagger.hilt.android.AndroidEntryPoint
import com.welrebex.android.databinding.LiveTrackingBinding
import dev.chrisbanes.insetter.applyInsetter
import app.permissions.createRequest
import app.resources.R
import app.loadstate.onStateFragment as handle
import util.MapFragmentUtils
import app.util.showPermissionRationale
import app.util.showSettingsPrompt

@AndroidEntryPoint
class MoreSettingsLiveTrackingFragment : Hilt_MoreSettingsLiveTrackingFragment(), FragmentCallbacks {
  private val viewModel: MoreSettingsLiveTrackingViewModel by viewModels()
  /**
   * Set in `onCreateView` and cleared in `onDestroyView`, so the fragment keeps no views after its
   * view is gone; code must null-check it.
   */
  private var liveTrackingBinding: LiveTrackingBinding? = null
  private val argsDelegate = navArgs<LiveTrackingArgs>()
  private val args get() = argsDelegate.value
  private val contactsPermissionLauncher = createRequest(Manifest.permission.READ_CONTACTS)

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // The superclass builds the preference list view, and the tracking layout is then inflated
    // into the host binding's container.
    val view = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
    liveTrackingBinding = LiveTrackingBinding.inflate(inflater, fragmentBinding.container)

    return view
  }

  override fun onDestroyView() {
    super.onDestroyView()
    liveTrackingBinding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Adds the navigation-bar height as bottom padding so the button is not drawn under the system
    // bar.
    liveTrackingBinding?.trackingButton?.applyInsetter {
      type(navigationBars = true) {
        padding(bottom = true)
      }
    }
    listView.itemAnimator = null
    fragmentBinding.bottomNavigation.visibility = View.GONE
    val isAllowed = args.allowed
    val isLocked = args.locked
    // The key is the enum name in lower case, for example `LIVE_TRACKING` becomes `live_tracking`.
    // The dependency disables this preference whenever the recording-settings preference disables
    // its dependents.
    if (isAllowed || isLocked) {
      findPreference<Preference>(ContactSource.LIVE_TRACKING.name.lowercase())?.also {
        it.isVisible = !isLocked
        it.setDependency(ContactSource.RECORDING_SETTINGS_LIVE_TRACKING.name.lowercase())
      }
    }
    val binding = liveTrackingBinding
    if (binding != null) {
      binding.trackingButton?.apply {
        visibility = if (isAllowed) View.VISIBLE else View.GONE
        // The label is fixed here from whether a session exists when the view is created.
        setText(if (viewModel.tracking != null) R.string.stop_live_tracking else R.string.start_live_tracking)
        setOnClickListener(::toggleTracking)
      }
    }
    // Turns the slider value into an interval through `getOrDefault` and puts its minutes into the
    // `{minutes}` placeholder of the short-minute string.
    findPreference<SliderLabelsPreference>("SharedPreferencesHelper:settingsLiveTrackingDataInterval")?.setLabelFormatter {
      getString(R.string.minute_short).replace(
        "{minutes}",
        LiveTrackingDataInterval.getOrDefault(it.toInt()).minutes.toString()
      )
    }
    findPreference<Preference>("live_tracking_contact_info")?.also {
      it.isVisible = !isLocked
    }
    // The events and URL preferences are never shown together: events only without a session, the
    // URL group only with one, and neither when locked.
    findPreference<Preference>("live_tracking_events")?.also {
      it.isVisible = viewModel.tracking == null && !isLocked
    }
    findPreference<Preference>("live_tracking_url_group")?.also {
      it.isVisible = viewModel.tracking != null && !isLocked
    }
    // Runs only when the current session has a URL; it becomes the summary and its click goes
    // through the permission flow.
    viewModel.tracking?.url?.also {
      findPreference<Preference>("live_tracking_url")?.apply {
        setOnPreferenceClickListener { onUrlPreferenceClick(this, it) }
        summary = it
      }
    }
    viewModel.trackingState.observe(viewLifecycleOwner) {
      it.handle(this) { MapFragmentUtils.refresh(this@MoreSettingsLiveTrackingFragment) }
    }
    viewModel.trackingError.observe(viewLifecycleOwner) {
      it.handle(this) { MapFragmentUtils.refresh(this@MoreSettingsLiveTrackingFragment) }
    }
  }

  // Asks for contacts access first; the link is only offered while the preference is still shown.
  private fun onUrlPreferenceClick(thisApply: Preference, it: Preference): Boolean {
    contactsPermissionLauncher.apply {
      // The first callback shows a rationale that can relaunch the request. A permanent denial
      // opens the settings prompt instead.
      launch({ _, launcher ->
        showPermissionRationale(getString(R.string.settings_live_info), launcher)
      }, { _, permanentlyDenied ->
        if (permanentlyDenied) showSettingsPrompt()
      }, grantedCallback = { _ ->
        if (thisApply.isVisible && !isStateSaved) {
          // Skipped after the state is saved or once the preference is hidden, so a late grant
          // does nothing.
          shareUrl()
        }
      })
    }
    // Returning true marks the click as handled.
    return true
  }

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    // `rootKey` is ignored, so the whole XML hierarchy is loaded.
    setPreferencesFromResource(R.xml.settings_live_tracking, null)
  }

  override fun getHostFragment(): MoreSettingsLiveTrackingFragment = this

  override fun getRecipients(): Set<String> = viewModel.recipients

  override fun getContacts(): Set<String> = viewModel.contacts

  override fun getUrl(): String? = viewModel.tracking?.url

  private fun toggleTracking(view: View) {
    // No session starts one for the view model's route. Any existing session is stopped.
    when (viewModel.tracking) {
      null -> viewModel.startTracking(viewModel.routeId)
      else -> viewModel.stopTracking()
    }
  }
}
