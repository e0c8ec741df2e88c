package com.welrebex.android.ui.main.more

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.navOptions
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.i_2
import app.more.CapabilitiesViewModel
import app.more.MoreFragmentBase
import app.util.navigateFromFragment
import app.util.navigateFromFragmentWithExtras
import app.resources.ActionIds
import app.resources.DrawableIds
import app.resources.StringResources
import app.resources.XmlResources
import app.theme.resolveColor
import app.theme.resolveViewColor
import app.ui.binding.TextItemBinding
import app.ui.map.setOnClickTextListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.welrebex.android.ContextProvider
import com.welrebex.android.ui.common.preference.InformationPreference
import com.welrebex.android.ui.common.preference.ScreenPreference
import kotlinx.coroutines.launch
import n3.c_2
import n3.d_2
import z0.n_2
import z0.o_2

/**
 * The settings list is built from morePreferences, and preferences that start a fragment are
 * routed to navigation actions instead.
 */
class MoreFragment : MoreFragmentBase(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    companion object {

        // Key under which the offline mode popup sends its result back
        private val resultKey = P7.c_2.n.c()
    }

    lateinit var firebaseAnalytics: FirebaseAnalytics

    private val viewModel: CapabilitiesViewModel by viewModels()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        L2(XmlResources.morePreferences, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        d2(c_2())
        n2(c_2())
        e2(c_2())
        l2(c_2())
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View =

    (super.onCreateView(inflater, container, savedInstanceState) as ViewGroup).apply {
        // The footer reads "v2.0.5 build 4259244".
        TextItemBinding.inflate(inflater, binding.footer).textView.text = String.format("v%s build %s", "2.0.5", 4259244)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The offline mode popup is opened with this same resultKey, so its result arrives here
        // and marks the prompt acknowledged.
        setOnClickTextListener(this, resultKey) { viewModel.acknowledgePrompt() }
        y2().itemAnimator = null
        y2().setBackgroundColor(X1().resolveColor(M2.c_2.C))
        binding.root.transitionGroup = false
        binding.bottomNavigation.visibility = View.VISIBLE
        binding.header.isShowHomeAsUp = false
        binding.header.binding.appBar.backgroundTintList = ColorStateList.valueOf(view.resolveViewColor(M2.c_2.C))
        binding.header.binding.collapsingToolbar.contentScrimColor = view.resolveViewColor(M2.c_2.C)
        (f("on_boarding") as InformationPreference?)?.let {
            it.K0 {
                firebaseAnalytics.logEvent("onboarding_reload_launch", B3.a_2().a())
                // popUpTo pops the back stack up to the given destination as onboarding opens.
                navigateFromFragment(this, MoreFragmentDirections.toOnBoarding(), navOptions { popUpTo(ActionIds.home) })
                true
            }
        }
        (f("offline_mode") as InformationPreference?)?.let {
            // The acknowledgement flag gives the first value, and each later capabilitiesState
            // emission replaces it with the negated state.
            it.U0(!viewModel.isPromptAcknowledged)
            it.K0 {
                firebaseAnalytics.logEvent("info_off_line_open", B3.a_2().a())
                // The item animator cleared in onViewCreated is set again before the popup opens.
                y2().itemAnimator = i_2()
                navigateFromFragment(
                        this,
                        MoreFragmentDirections.toWebViewPopup(
                                title = StringResources.offlineModeTitle,
                                message = StringResources.offlineModeMessage,
                                image = DrawableIds.offlineModeImage,
                                cancelable = false,
                                buttonText = StringResources.offlineModeButton,
                                resultKey = resultKey
                        )
                )
                true
            }
        }
        f("extra_features")?.U0(ContextProvider.isDebugSettingEnabled())
        (f("beta_feedback") as ScreenPreference?)?.let { pref ->
            pref.U0(false)
            pref.K0 {
                val subject = if(viewModel.isPaidPlan) "Retours App Bêta Android" else "Retours App v2"
                try {
                    // With no app able to handle mailto, the exception is swallowed and the click
                    // still returns true.
                    s2(Intent(Intent.ACTION_VIEW, Uri.parse("mailto:feedback@helpdesk.example?subject=$subject")))
                } catch (exc: ActivityNotFoundException) {
                    // No app available to send the mail
                }
                true
            }
        }
        // flowWithLifecycle pauses collection while the view is below STARTED, and the view
        // lifecycle scope cancels it when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.capabilitiesState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { f("offline_mode")?.U0(!it) }
        }
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        val extras = FragmentNavigatorExtras(binding.bottomNavigation to binding.bottomNavigation.transitionName)
        var handled = true
        // Keys are compared with the fully qualified class names of the target fragments.
        when(pref.y()) {
            MoreSubscriptionFragment::class.java.name -> navigateFromFragmentWithExtras(caller, MoreFragmentDirections.toSubscription(), extras)
            MoreProfileFragment::class.java.name -> navigateFromFragmentWithExtras(caller, MoreFragmentDirections.toProfile(), extras)
            MoreUserPreferencesFragment::class.java.name -> navigateFromFragmentWithExtras(caller, MoreFragmentDirections.toUserPreferences(), extras)
            MoreRecordingFragment::class.java.name -> navigateFromFragmentWithExtras(caller, MoreFragmentDirections.toRecording(), extras)
            MoreDownloadsFragment::class.java.name -> {
                navigateFromFragmentWithExtras(caller, MoreFragmentDirections.toDownloads(), extras)
                // Downloads, applications/devices and extra features return here, so they skip the
                // transition setup below and leave transitionGroup false.
                return true
            }
            MoreApplicationsDevicesFragment::class.java.name -> {
                navigateFromFragment(caller, MoreFragmentDirections.toApplicationsDevices())
                return true
            }
            MoreExtraFeaturesFragment::class.java.name -> {
                navigateFromFragment(caller, MoreFragmentDirections.toExtraFeatures())
                return true
            }
            MoreInfoFragment::class.java.name -> navigateFromFragment(caller, MoreFragmentDirections.toInfo())
            else -> handled = false
        }
        // Reached only for subscription, profile, user preferences, recording and info; an unknown
        // key returns false and leaves the transitions alone.
        if (handled) {
            binding.root.transitionGroup = true
            e2(d_2(0, true))
            l2(d_2(0, false).a(object : o_2 {
                // Runs with the finished transition: it repeats the onCreate call and sets
                // transitionGroup back to false, the state onViewCreated sets.
                override fun a(transition: n_2) {
                    e2(c_2())
                    binding.root.transitionGroup = false
                }
            }))
        }
        return handled
    }
}
