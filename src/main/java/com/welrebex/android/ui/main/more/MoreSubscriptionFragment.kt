/*
 * Shows which subscription tier is active, pro or explorer, after the view model loads purchases.
 * The screen's enter transition is postponed until that outcome is known. If neither tier is
 * active, it navigates to a feature screen tagged with a request code. That screen's result comes
 * back through the subscribed listener: a change triggers a purchase refresh, which re-runs the
 * observer, and no change closes this screen. On success with an active tier, it fills in the
 * title, logo and end date.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.google.android.material.transition.MaterialSharedAxis
import app.loadstate.dispatch
import app.more.MoreSubscriptionViewModel
import app.resources.LayoutResources
import app.resources.StringResources
import app.util.formatInstantShort
import app.util.showFragmentError
import app.util.LoaderDialogUtils
import app.util.navigateFromFragment as navigateFromFragmentWithDefaults
import app.util.navigateUpFromFragment
import app.util.viewBinding
import com.welrebex.android.databinding.FragmentMoreSubscriptionBinding
import com.welrebex.android.ui.common.dialog.setSubscribedListener
import kotlin.random.Random

class MoreSubscriptionFragment : MoreSubscriptionFragmentBase(LayoutResources.fragmentMoreSubscription) {
    companion object {
        /**
         * The code is picked once per process when the companion is initialized. The listener
         * registration and the navigation argument below use this same value, so the returned
         * result matches.
         */
        private val confirmRequestCode = Random.nextInt()
    }

    private val binding by viewBinding(FragmentMoreSubscriptionBinding::bind)

    private val viewModel: MoreSubscriptionViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set transitions
        setEnterTransition(MaterialSharedAxis(MaterialSharedAxis.X, true))
        setReturnTransition(MaterialSharedAxis(MaterialSharedAxis.X, false))

        // The transition is started in only two places: before the first draw of the success
        // content, or just before navigating up when the result reports no change.
        postponeEnterTransition()

        setSubscribedListener(confirmRequestCode) { changed ->
            if (changed) {
                // Refreshing emits a new purchases state, so the observer below runs again and may
                // now find an active tier.
                viewModel.refreshPurchases()
            } else {
                // The postponed transition is started first so that it is not left pending when
                // the screen closes.
                startPostponedEnterTransition()
                navigateUpFromFragment()
            }
        }

        // Loading shows a loader dialog; both the error and success branches dismiss it. On error,
        // the screen navigates up and then shows the error.
        viewModel.purchasesState().observe(
            viewLifecycleOwner,
            { vs ->
                vs.dispatch(
                    onLoading = {
                        LoaderDialogUtils.showLoaderDialogForFragment(this)
                    },
                    onError = { e ->
                        LoaderDialogUtils.dismissLoaderDialogForFragment(this)

                        navigateUpFromFragment()
                        showFragmentError(e)
                    },
                    onSuccess = { s ->
                        LoaderDialogUtils.dismissLoaderDialogForFragment(this)

                        val pro = s.pro?.isActiveAndAcknowledged() == true
                        val explorer = !pro && s.explorer?.isActiveAndAcknowledged() == true

                        val proSub = s.pro
                        val explorerSub = s.explorer

                        if (!pro && !explorer) {
                            // Passing the request code as the index ties the feature screen's
                            // result to the listener registered above.
                            navigateFromFragmentWithDefaults(
                                MoreFeatureDirections.create(
                                    index = confirmRequestCode
                                )
                            )
                        } else {
                            // startPostponedEnterTransition is deferred until just before the view is drawn.
                            requireView().doOnPreDraw {
                                // Deferring to pre-draw lets the transition start only once the
                                // text and logos set below are laid out.
                                startPostponedEnterTransition()
                            }

                            // For explorer users, tapping the title opens the feature screen
                            // without a request code, so no result is routed back to this screen.
                            if (!pro) {
                                binding.titleText.setOnClickListener {
                                    navigateFromFragmentWithDefaults(
                                        MoreFeatureDirections.create()
                                    )
                                }
                            }

                            // Pro takes priority, because explorer is only true when pro is false;
                            // holding both shows the pro text.
                            binding.titleText.text = HtmlCompat.fromHtml(
                                getString(
                                    if (pro) {
                                        StringResources.subscriptionProActive
                                    } else {
                                        StringResources.subscriptionExplorerActive
                                    }
                                ),
                                HtmlCompat.FROM_HTML_MODE_COMPACT
                            )
                            // Exactly one logo is visible, matching the chosen tier.
                            binding.logoExplorer.isVisible = !pro
                            binding.logoPro.isVisible = pro
                            // "{x}" in the text is replaced by the end date of the active subscription
                            binding.subtitleText.text = HtmlCompat.fromHtml(
                                getString(StringResources.subscriptionValidUntil).replace(
                                    "{x}",
                                    (if (pro) {
                                        // A missing subscription or end date replaces the
                                        // placeholder with an empty string.
                                        proSub?.endAt?.let { e ->
                                            e.formatInstantShort()
                                        } ?: ""
                                    } else {
                                        explorerSub?.endAt?.let { e ->
                                            e.formatInstantShort()
                                        } ?: ""
                                    })
                                ),
                                HtmlCompat.FROM_HTML_MODE_COMPACT
                            )
                        }
                    }
                )
            }
        )
    }
}
