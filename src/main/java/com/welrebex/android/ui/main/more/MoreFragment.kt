/*
 * Shows the app's "More" settings screen from a preference XML and routes each entry's click to an
 * analytics event, a navigation action or an email intent. The offline-mode row's visibility
 * starts from the view model's acknowledged flag and then follows its capabilities flow; the
 * result of that row's popup acknowledges the prompt. Sub-screen preferences reach
 * onPreferenceStartFragment, which navigates and, for some targets, swaps the fade-through
 * transitions set in onCreate for horizontal shared-axis ones until the user comes back.
 */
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
import androidx.recyclerview.widget.DefaultItemAnimator
import app.more.CapabilitiesViewModel
import app.more.MoreFragmentBase
import app.util.navigateFromFragment
import app.util.navigateFromFragmentWithExtras
import app.resources.ActionIds
import app.resources.DrawableIds
import app.resources.StringResources
import app.resources.XmlResources
import app.theme.ThemeColors
import app.ui.binding.TextItemBinding
import app.ui.map.setOnClickTextListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.welrebex.android.ContextProvider
import com.welrebex.android.ui.common.preference.InformationPreference
import com.welrebex.android.ui.common.preference.ScreenPreference
import kotlinx.coroutines.launch
import javax.inject.Inject
import com.google.android.material.transition.MaterialFadeThrough
import com.google.android.material.transition.MaterialSharedAxis
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter

/**
 * Implementing the start-fragment callback makes any preference that declares a fragment class
 * arrive in onPreferenceStartFragment instead of being opened by the preference library itself.
 */
class MoreFragment : MoreFragmentBase(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    /**
     * The key is an Int taken from String.hashCode, so it has the same value on every run and the
     * popup and this listener agree on it.
     */
    companion object {

        // Key under which the offline mode popup sends its result back
        private val resultKey = "MoreFragment.offlineModePopup".hashCode()
    }

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * The view model is scoped to this fragment, so the acknowledged flag and the capabilities
     * flow outlive view recreation but not the fragment.
     */
    private val viewModel: CapabilitiesViewModel by viewModels()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Passing null instead of rootKey always loads the whole hierarchy from the root.
        setPreferencesFromResource(XmlResources.morePreferences, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fade-through is the default for all four directions; onPreferenceStartFragment may later
        // replace the exit and reenter transitions.
        setEnterTransition(MaterialFadeThrough())
        setReturnTransition(MaterialFadeThrough())
        setExitTransition(MaterialFadeThrough())
        setReenterTransition(MaterialFadeThrough())
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View =

    (super.onCreateView(inflater, container, savedInstanceState) as ViewGroup).apply {
        // Adds a text item to the content list whose label reads, for example, "v2.0.5 build
        // 4259244".
        TextItemBinding.inflate(inflater, binding.contentList).label.text = String.format("v%s build %s", "2.0.5", 4259244)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the offline-mode popup returns under resultKey, the prompt is marked acknowledged
        // in the view model.
        setOnClickTextListener(resultKey) { viewModel.acknowledgePrompt() }
        listView.itemAnimator = null
        listView.setBackgroundColor(ThemeColors.resolveViewColor(view, com.google.android.material.R.attr.colorSurface))
        binding.root.isTransitionGroup = false
        binding.navigation.visibility = View.VISIBLE
        binding.header.showHomeAsUp = false
        binding.header.binding.appBar.backgroundTintList = ColorStateList.valueOf(ThemeColors.resolveViewColor(view, com.google.android.material.R.attr.colorSurface))
        binding.header.binding.collapsingToolbar.setContentScrimColor(ThemeColors.resolveViewColor(view, com.google.android.material.R.attr.colorSurface))
        (findPreference<InformationPreference>("on_boarding"))?.let {
            it.setOnPreferenceClickListener {
                firebaseAnalytics.logEvent("onboarding_reload_launch", com.google.firebase.analytics.ParametersBuilder().bundle)
                // popUpTo home clears the back stack down to the home destination before
                // onboarding is opened.
                navigateFromFragment(MoreFragmentDirections.toOnBoarding(), navOptions { popUpTo(ActionIds.home) })
                true
            }
        }
        (findPreference<InformationPreference>("offline_mode"))?.let {
            it.setVisible(!viewModel.isPromptAcknowledged())
            it.setOnPreferenceClickListener {
                firebaseAnalytics.logEvent("info_off_line_open", com.google.firebase.analytics.ParametersBuilder().bundle)
                listView.itemAnimator = DefaultItemAnimator()
                navigateFromFragment(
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
        // The extra-features row appears only when the debug setting is enabled.
        findPreference<Preference>("extra_features")?.setVisible(ContextProvider.isDebugSettingEnabled())
        (findPreference<ScreenPreference>("beta_feedback"))?.let { pref ->
            pref.setVisible(false)
            pref.setOnPreferenceClickListener {
                // The mail subject depends on whether the user has a paid plan.
                val subject = if(viewModel.isPaidPlan()) "Retours App Bêta Android" else "Retours App v2"
                try {
                    // If no app handles the mailto intent, the exception is swallowed and the
                    // click still counts as handled.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("mailto:feedback@helpdesk.example?subject=$subject")))
                } catch (exc: ActivityNotFoundException) {
                    // No app available to send the mail
                }
                true
            }
        }
        // flowWithLifecycle collects only while the view is at least STARTED; each true emission
        // hides the offline-mode row and each false shows it.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.capabilitiesState
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { findPreference<Preference>("offline_mode")?.setVisible(!it) }
        }
    }

    /**
     * Picks a navigation action by the preference's fragment class name. An unknown name sets
     * handled to false, and the false return leaves the click to the preference library.
     */
    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        // Shares the navigation bar with the next screen under its own transition name.
        val extras = FragmentNavigatorExtras(binding.navigation to binding.navigation.transitionName)
        var handled = true
        when(pref.fragment) {
            MoreSubscriptionFragment::class.java.name -> caller.navigateFromFragmentWithExtras(MoreFragmentDirections.toSubscription(), extras)
            MoreProfileFragment::class.java.name -> caller.navigateFromFragmentWithExtras(MoreFragmentDirections.toProfile(), extras)
            MoreUserPreferencesFragment::class.java.name -> caller.navigateFromFragmentWithExtras(MoreFragmentDirections.toUserPreferences(), extras)
            MoreRecordingFragment::class.java.name -> caller.navigateFromFragmentWithExtras(MoreFragmentDirections.toRecording(), extras)
            MoreDownloadsFragment::class.java.name -> {
                caller.navigateFromFragmentWithExtras(MoreFragmentDirections.toDownloads(), extras)
                return true
            }
            MoreApplicationsDevicesFragment::class.java.name -> {
                caller.navigateFromFragment(MoreFragmentDirections.toRedirect())
                return true
            }
            MoreExtraFeaturesFragment::class.java.name -> {
                caller.navigateFromFragment(MoreFragmentDirections.toExtraFeatures())
                return true
            }
            MoreInfoFragment::class.java.name -> caller.navigateFromFragment(MoreFragmentDirections.toInfo())
            else -> handled = false
        }
        if (handled) {
            binding.root.isTransitionGroup = true
            // The exit slides forward along X, and the reenter slides back, so the motion mirrors
            // the way out.
            setExitTransition(MaterialSharedAxis(MaterialSharedAxis.X, true))
            setReenterTransition(MaterialSharedAxis(MaterialSharedAxis.X, false).addListener(object : TransitionListenerAdapter() {
                override fun onTransitionEnd(transition: Transition) {
                    // After the return slide ends, the exit goes back to fade-through and the
                    // group flag is cleared; the shared-axis reenter stays set until the next
                    // navigation replaces it.
                    setExitTransition(MaterialFadeThrough())
                    binding.root.isTransitionGroup = false
                }
            }))
        }
        return handled
    }
}
