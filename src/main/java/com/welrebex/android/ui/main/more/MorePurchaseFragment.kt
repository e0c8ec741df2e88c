/*
 * Shows a purchase screen that either reports an active pro plan or offers the explorer pack,
 * redrawing whenever the user or capabilities data from the view model change. onViewCreated
 * chooses transitions from the animated navigation argument, sets up the header and insets, then
 * observes five view-model streams, showing the loader dialog on loading states and dismissing it
 * on errors or success. renderPurchases draws only once a user is present and capabilities have
 * completed, so either observer may call it first. A succeeded post-purchase work whose output
 * token matches a known purchase token triggers a refresh.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.text.HtmlCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.transition.Fade
import androidx.transition.TransitionSet
import androidx.work.WorkInfo
import com.google.android.material.transition.MaterialSharedAxis
import com.welrebex.android.R
import com.welrebex.android.data.ResultAsyncState
import app.loadstate.dispatch as handle
import app.loadstate.dispatch as handleResult
import com.welrebex.android.data.model.Purchases
import com.welrebex.android.databinding.FragmentMorePurchaseBinding
import app.util.dismissLoaderDialog
import app.util.showLoaderDialog
import dagger.hilt.android.AndroidEntryPoint
import dev.chrisbanes.insetter.applyInsetter
import app.util.formatInstantLong as formatDate
import app.util.hideKeyboard
import extensions.setupHeader
import app.util.showFragmentError as showError
import util.transitionDuration
import app.util.setWindowLightNavigationBars
import app.util.setWindowLightStatusBars
import app.util.viewBinding
import java.text.NumberFormat
import java.time.Duration
import java.time.Instant
import java.util.Currency
import java.util.Locale
import com.google.android.material.transition.MaterialFadeThrough
import androidx.transition.Slide

@AndroidEntryPoint
class MorePurchaseFragment : Hilt_MorePurchaseFragment(R.layout.fragment_more_purchase) {

    /**
     * The animated flag from navigation selects between the fade-and-slide transitions and the
     * shared Z-axis transitions below.
     */
    private val args by navArgs<MorePurchaseArgs>()
    private val viewModel by viewModels<MorePurchaseViewModel>()
    private val binding by viewBinding { FragmentMorePurchaseBinding.bind(it) }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the bar appearance is set again after coming back from a screen
        // that may have changed it.
        requireActivity().window.setWindowLightNavigationBars(false)
        requireActivity().window.setWindowLightStatusBars(true)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // The fade waits half a duration, so with a 300 ms duration the slide runs from 0 to 300
        // ms while the fade runs from 150 to 450 ms.
        if (args.animated) {
            setEnterTransition(
                TransitionSet().addTransition(
                    Fade(Fade.IN).setStartDelay(transitionDuration() / 2).setDuration(transitionDuration())
                ).addTransition(Slide().setDuration(transitionDuration()))
                    .setInterpolator(DecelerateInterpolator(2f))
            )

            // Leaving runs both fade and slide at half the duration, so the exit is quicker than
            // the entrance.
            setReturnTransition(
                TransitionSet().addTransition(
                    Fade(Fade.OUT).setDuration(transitionDuration() / 2)
                ).addTransition(Slide().setDuration(transitionDuration() / 2))
            )

            // Wait for the first frame before running the enter transition
            postponeEnterTransition()

            // Starting on pre-draw means the views are measured and laid out before the transition
            // runs, and the postponed transition is always released.
            view.doOnPreDraw {
                startPostponedEnterTransition()
            }
        } else {
            // Forward Z motion on enter and exit, backward on reenter and return.
            setEnterTransition(MaterialSharedAxis(MaterialSharedAxis.Z, true).setDuration(transitionDuration()))
            setReenterTransition(MaterialSharedAxis(MaterialSharedAxis.Z, false).setDuration(transitionDuration()))
            setExitTransition(MaterialSharedAxis(MaterialSharedAxis.Z, true).setDuration(transitionDuration()))
            setReturnTransition(MaterialSharedAxis(MaterialSharedAxis.Z, false).setDuration(transitionDuration()))
        }

        setSharedElementEnterTransition(MaterialFadeThrough().setDuration(transitionDuration()))

        setupHeader(binding.widgetHeader, getString(R.string.more_purchase_title))
        // Both the offer and the details containers get bottom padding for the navigation bar
        // because either one can be the visible panel.
        binding.explorerPackContainer.applyInsetter {
            type(navigationBars = true) {
                padding(bottom = true)
            }
        }
        binding.explorerPackDetailsContainer.applyInsetter {
            type(navigationBars = true) {
                padding(bottom = true)
            }
        }

        // The emitted value is ignored; renderPurchases reads the current user and capabilities
        // itself.
        viewModel.user().observe(viewLifecycleOwner) {
            renderPurchases()
        }

        // Capabilities carry the Purchases data that renderPurchases casts and draws on success.
        viewModel.capabilities().observe(viewLifecycleOwner) {
            it.handleResult(
                onLoading = {
                    showLoaderDialog()
                },
                onError = { error ->
                    dismissLoaderDialog()
                    hideKeyboard()
                    showError(error)
                },
                onSuccess = {
                    dismissLoaderDialog()
                    renderPurchases()
                }
            )
        }

        // Only loading and error states are handled for the billing status.
        viewModel.billingStatus().observe(viewLifecycleOwner) {
            it.handle(
                onLoading = {
                    showLoaderDialog()
                },
                onError = { error ->
                    dismissLoaderDialog()
                    showError(error)
                }
            )
        }

        // The second element of the pair is an error; the first holds the purchases whose tokens
        // the work filter below matches against.
        viewModel.purchases().observe(viewLifecycleOwner) {
            if (it.second != null) {
                dismissLoaderDialog()
                showError(it.second)
            }
        }

        // Refresh once a work holding the token of a pending billing purchase has succeeded
        viewModel.postPurchaseWork().observe(viewLifecycleOwner) { list ->
            val succeededWork = list
                .filter { workInfo ->
                    val token = workInfo.outputData.getString("token")
                    // Only works whose output token appears among the current purchase tokens
                    // count; if purchases have no value yet, nothing matches and no refresh
                    // happens.
                    token != null &&
                        viewModel.purchases().value?.first?.map { it.purchaseToken }?.contains(token) == true
                }
                .firstOrNull { it.state == WorkInfo.State.SUCCEEDED }

            if (succeededWork != null) {
                viewModel.refresh()
            }
        }
    }

    private fun renderPurchases() {
        // Drawing needs both a user and completed capabilities, so calls made before both have
        // arrived do nothing.
        if (viewModel.user().value != null && viewModel.capabilities().value is ResultAsyncState.Completed<*>) {
            val purchasesState = viewModel.capabilities().value as ResultAsyncState.Completed<Purchases>

            // An active, acknowledged pro plan takes priority; this branch leaves the explorer
            // views at whatever visibility they already had.
            if (purchasesState.data.pro?.isActiveAndAcknowledged() == true) {
                binding.proInProgressContainer.isVisible = true
                val availability = getString(R.string.offers_pro_availability)
                // With no end date the bold placeholder is filled with an empty string.
                val proEndDate = purchasesState.data.pro?.endAt?.formatDate() ?: ""
                binding.proInProgressText.text = HtmlCompat.fromHtml(
                    availability.replace("{date}", "<b>$proEndDate</b>"),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
            } else {
                binding.proInProgressContainer.isVisible = false
                val purchase = purchasesState.data.explorer
                if (purchase != null) {
                    // The offer and the in-progress panel are shown in opposite cases: offer when
                    // the pack is not active and acknowledged, progress when it is.
                    binding.explorerPackContainer.isVisible = !purchase.isActiveAndAcknowledged()
                    // Listeners are set again on every render, replacing the previous ones, so
                    // they always capture the latest purchase.
                    binding.explorerPackDetailsButton.setOnClickListener {
                        binding.explorerPackContainer.isVisible = false
                        binding.explorerPackDetailsContainer.isVisible = true
                        binding.closeButton.isVisible = true
                    }
                    binding.closeButton.setOnClickListener {
                        binding.explorerPackContainer.isVisible = true
                        binding.explorerPackDetailsContainer.isVisible = false
                        binding.closeButton.isVisible = false
                    }
                    binding.explorerPackBuyButton.setOnClickListener {
                        viewModel.launchBillingFlow(requireActivity(), purchase.storeCode)
                    }
                    binding.explorerPackInProgressContainer.isVisible = purchase.isActiveAndAcknowledged()

                    val currencyFormatter = NumberFormat.getCurrencyInstance()
                    // Uses the purchase's currency code when present, otherwise the currency of
                    // the default locale.
                    currencyFormatter.currency = purchase.currencyCode?.let { Currency.getInstance(it) }
                        ?: Currency.getInstance(Locale.getDefault())
                    // The per-month price is the price divided by 12, so a price of 47.88 shows as
                    // 3.99 in the chosen currency.
                    binding.explorerPackPricePerMonth.text = getString(R.string.purchase_permonth).replace(
                        "{price}", currencyFormatter.format(purchase.price.div(12f))
                    )
                    // A missing formatted price leaves the yearly placeholder empty.
                    binding.explorerPackPricing.text = getString(R.string.offers_pricing).replace(
                        "{pricePerYear}", purchase.formattedPrice.orEmpty()
                    )
                    binding.explorerPackDetailsButton.text = HtmlCompat.fromHtml(
                        "<u>" + getString(R.string.offers_more_details) + "</u>",
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )

                    val validityDate = getString(R.string.offers_validity_date)
                    val explorerEndDate = purchase.endAt?.formatDate() ?: ""
                    binding.explorerInProgressDate.text = HtmlCompat.fromHtml(
                        validityDate.replace("{date}", "<b>$explorerEndDate</b>"),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )

                    // Shown only when isRenewable is exactly true; null counts as not renewable.
                    binding.explorerInProgressDateSoon.isVisible = purchase.isRenewable == true
                    // Whole days from now to the end date, truncated and clamped at zero, so 36
                    // hours left shows 1, a past date shows 0, and a missing end date shows 0.
                    binding.explorerInProgressDateSoon.text = getString(R.string.offers_validity_warning).replace(
                        "{nbDays}",
                        Duration.between(Instant.now(), purchase.endAt ?: Instant.now()).toDays()
                            .coerceAtLeast(0L).toString()
                    )

                    // The renewal button follows the same isRenewable rule as the warning text.
                    binding.explorerPackInProgressButton.isVisible = purchase.isRenewable == true
                    // Renewal starts the same billing flow with the same store code as the buy
                    // button.
                    binding.explorerPackInProgressButton.setOnClickListener {
                        viewModel.launchBillingFlow(requireActivity(), purchase.storeCode)
                    }
                }
            }
        }
    }
}
