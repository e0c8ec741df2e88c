/*
 * Shows a dialog that promotes a subscription. It has a swipeable carousel of features, a list
 * comparing free and subscribed quantities, and a subscribe button that starts the billing flow
 * through PurchaseViewModel. It opens on the page for the feature passed in the navigation args.
 * It watches the view model's LiveData to hide the offer when a subscription is already active,
 * show the price, and show loading and errors. When post-purchase work succeeds for a token in the
 * current purchases, it closes. It reports the outcome to the caller as a fragment result under
 * the key "subscribed" plus requestCode, with a boolean "subscribed" entry.
 */
package com.welrebex.android.ui.common.dialog

import adapter.BaseListAdapter
import adapter.BaseViewHolder
import com.google.firebase.analytics.ParametersBuilder as ParamsBuilder
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.work.WorkInfo
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.welrebex.android.data.manager.BillingException
import com.welrebex.android.data.model.Feature
import app.ui.binding.CardPairBinding
import com.welrebex.android.databinding.DialogExplorerBinding
import app.ui.binding.ItemDetailBinding
import app.loadstate.LoadState
import app.loadstate.dispatch
import com.welrebex.android.data.model.Purchases
import app.resources.DialogStyles
import app.resources.Layouts
import app.resources.StringResources
import app.resources.ViewIds
import app.ui.route.SnackbarHelper
import app.ui.map.ExplorerDialogArgs
import app.ui.map.PurchaseViewModel
import app.util.LoaderDialogUtils
import app.util.navigateUpFromFragment
import app.util.popBackStackFromFragment
import app.util.showFragmentError as showFragmentErrorWithDefaults
import app.util.viewBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import javax.inject.Inject
import kotlin.math.abs

/**
 * Closing by back press or the close button sends subscribed=false. A successful purchase sends
 * subscribed=true. When a feature opened the dialog and a subscription is already active, the
 * dialog navigates up without sending any result.
 */
class ExplorerDialog : HiltExplorerDialogBase(Layouts.dialogExplorer) {

    /**
     * Used only in onStart, to log the popup-shown event each time the dialog starts.
     */
    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Used only after a successful purchase, and only when a feature opened the dialog.
     */
    @Inject
    lateinit var activitySnackbarManager: SnackbarHelper

    /** Binding for the dialog's layout. */
    private val binding by viewBinding(DialogExplorerBinding::bind)

    /** Purchase / billing ViewModel scoped to this dialog. */
    private val viewModel: PurchaseViewModel by viewModels()

    /** Safe Args navigation arguments for this dialog (feature + requestCode). */
    private val args: ExplorerDialogArgs by navArgs()

    override fun getTheme(): Int = DialogStyles.explorerTheme


    /**
     * Logs the `show_offer_popup` Firebase analytics event,
     * optionally tagged with the feature ID that triggered the dialog.
     */
    override fun onStart() {
        super.onStart()
        firebaseAnalytics.logEvent("show_offer_popup", ParamsBuilder().apply {
            // The feature_id parameter is added only when a feature with a non-blank name was
            // passed. Otherwise the event is logged with an empty bundle.
            args.feature?.name?.takeIf { it.isNotBlank() }?.let { param("feature_id", it) }
        }.bundle)
    }

    /**
     * Initializes the dialog UI and wires up all LiveData observers.
     *
     * Setup includes:
     * - back-press handling that closes the dialog with a negative result,
     * - [DialogExplorerBinding] close button, feature carousel, and compare list,
     * - auto-scrolling the carousel to the initially targeted feature,
     * - showing the subscribe section only when a feature triggered the dialog,
     * - observing [PurchaseViewModel.triggerData] for active-subscription checks,
     * - observing [PurchaseViewModel.purchaseState] for loading / error feedback,
     * - observing [PurchaseViewModel.connectionState] for billing errors, and
     * - observing [PurchaseViewModel.postPurchaseWorkInfos] to close the dialog
     *   with a positive result once the work for a known purchase token has succeeded.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        (dialog as? BottomSheetDialog)?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // The callback is registered only if the dialog is a BottomSheetDialog. It is
                // bound to the view lifecycle, so it goes away with the view.
                override fun handleOnBackPressed() {
                    finishWithResult()
                }
            }
        )

        // Uses the same path as back press, so both send subscribed=false.
        binding.header.setOnCloseButtonClickListener { finishWithResult() }

        binding.pager.adapter = FeatureAdapter(viewModel.featuresWithImage)
        // Keeps one page on each side of the current page created, so the neighbours are already
        // laid out while they are being scaled.
        binding.pager.offscreenPageLimit = 1
        binding.pager.setPageTransformer { page: View, position: Float ->
            CompositePageTransformer()
            // Scale runs from 1.0 at the centre to 0.83 one page away. For example, position 0.5
            // gives 0.5 * 0.17 + 0.83 = 0.915.
            page.scaleX = (1 - abs(position)) * 0.17f + 0.83f
            page.scaleY = page.scaleX
            // Neighbours are pulled toward the centre and pushed down. With a pager 1000 px wide
            // and 800 px high, position 1 gives translationX -50 and translationY 8.
            page.translationX = -position * 0.05f * binding.pager.width
            page.translationY = abs(position) * 0.01f * binding.pager.height
        }

        binding.list.adapter = CompareAdapter(viewModel.comparableFeatures)

        // Runs once, just before the first draw, after both adapters are set. It then jumps to the
        // page without animation.
        requireView().doOnPreDraw {
            val featureClass = args.feature?.javaClass
            // TilesDownloadMaxNbArea has no page of its own and is shown on the
            // TilesDownloadMaxNbRoutes page. Matching is by exact runtime class.
            val target = if (featureClass == Feature.TilesDownloadMaxNbArea::class.java)
                Feature.TilesDownloadMaxNbRoutes::class.java
            else featureClass
            val index = viewModel.featuresWithImage.indexOfFirst { it.javaClass == target }
            // If no page matches, or no feature was passed, the pager stays on its first page.
            if (index >= 0) {
                binding.pager.setCurrentItem(index, false)
            }
        }

        // This is the initial state only. Once purchase data arrives, the triggerData observer
        // sets the visibility again.
        binding.subscribeContainer.visibility =
            if (args.feature == null) View.GONE else View.VISIBLE
        binding.actionButton.setOnClickListener { viewModel.launchBillingFlow(requireActivity()) }

        viewModel.triggerData.observe(viewLifecycleOwner) { state ->
            (state as LoadState).dispatch(complete = { data -> (data as Purchases).let {
                // Pro counts first. Explorer counts as active only when Pro is not, and either one
                // hides the offer.
                val activePro = it.pro?.isActiveAndAcknowledged() == true
                val activeExplorer = !activePro && it.explorer?.isActiveAndAcknowledged() == true
                // An already-active subscription means the feature request is satisfied, so the
                // dialog closes straight away.
                if ((activePro || activeExplorer) && args.feature != null) {
                    navigateUpFromFragment()
                } else {
                    binding.subscribeContainer.visibility =
                        if (activePro || activeExplorer) View.GONE else View.VISIBLE
                    binding.actionButton.setOnClickListener {
                        viewModel.launchBillingFlow(requireActivity())
                    }

                    // Uses the Explorer product's currency code only when it has exactly three
                    // characters. Otherwise it falls back to the currency of the default locale.
                    val nf = NumberFormat.getCurrencyInstance().apply {
                        currency = it.explorer?.currencyCode?.takeIf { c -> c.length == 3 }
                            ?.let { c -> Currency.getInstance(c) }
                            ?: Currency.getInstance(Locale.getDefault())
                    }
                    // {x0} becomes the yearly price divided by 12, and {x1} becomes the store's
                    // formatted price. For example, a price of 48 shows 4 per month in the chosen
                    // currency. Without an Explorer product, the values are 0 and an empty string.
                    binding.label.text = getString(StringResources.explorerPriceTemplate)
                        .replace("{x0}", nf.format(it.explorer?.let { p -> p.price / 12f } ?: 0f))
                        .replace("{x1}", it.explorer?.formattedPrice.orEmpty())
                }
            } })
        }

        // The first lambda shows the loader. The lambda that receives an error dismisses the
        // loader and then shows that error.
        viewModel.purchaseState.observe(viewLifecycleOwner) { state ->
            (state as LoadState).dispatch(
                {
                    LoaderDialogUtils.showLoaderDialogForFragment(this)
                },
                { error ->
                    LoaderDialogUtils.dismissLoaderDialogForFragment(this)
                    showFragmentErrorWithDefaults(error)
                }
            )
        }

        viewModel.connectionState.observe(viewLifecycleOwner) {
            // The pair's second value holds the billing error. The loader is always dismissed. A
            // BillingException with code 1 gets no error message, while any other error is shown.
            if (it.second != null) {
                LoaderDialogUtils.dismissLoaderDialogForFragment(this)
                if ((it.second as? BillingException)?.code != 1) {
                    showFragmentErrorWithDefaults(it.second as Throwable)
                }
            }
        }

        viewModel.postPurchaseWorkInfos.observe(viewLifecycleOwner) { workInfos ->
            val purchaseTokens = viewModel.connectionState.value?.first?.map { it.purchaseToken }
            // Keeps only work whose output "token" is one of those purchase tokens, then takes the
            // first that succeeded. Work that is still running or has failed is ignored.
            val successfulInfo = workInfos
                .filter { info -> info.outputData.getString("token")?.let { token -> purchaseTokens?.contains(token) } == true }
                .firstOrNull { it.state == WorkInfo.State.SUCCEEDED }

            successfulInfo?.let {
                // Pops the back stack up to and including this dialog, then reports
                // subscribed=true to the caller.
                popBackStackFromFragment(ViewIds.explorerDialog, true)
                setFragmentResult("subscribed${args.requestCode}", bundleOf("subscribed" to true))
                if (args.feature != null) {
                    activitySnackbarManager.showSnackbarFromRes(StringResources.subscriptionSuccess)
                }
            }
        }
    }

    /**
     * Closes the dialog and sends a fragment result back to the caller
     * telling it that no subscription was made.
     */
    private fun finishWithResult() {
        // Navigates up first and then sends the result, using the same key format as the success
        // path.
        navigateUpFromFragment()
        val requestKey = "subscribed${args.requestCode}"
        setFragmentResult(requestKey, bundleOf("subscribed" to false))
    }

    /** [BaseListAdapter] that inflates [CardPairBinding] items for the feature carousel. */
    private class FeatureAdapter(items: List<Feature>) : BaseListAdapter<Feature>(items) {
        /**
         * Each holder gets its own binding, inflated without being attached to the pager.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder =
            FeatureViewHolder(CardPairBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * ViewHolder for the horizontal [androidx.viewpager2.widget.ViewPager2] carousel.
     *
     * Maps a [Feature] onto the pair-card layout by setting the two icons and two text
     * labels from the feature's resource IDs.
     */
    private class FeatureViewHolder(private val binding: CardPairBinding) : BaseViewHolder(binding.root) {
        /**
         * Items that are not a Feature leave the card as it was.
         */
        override fun bind() {
            (getItem() as? Feature)?.let {
                // A null or zero resource ID clears that view; note the image goes to
                // the second icon and the title to the subtitle text.
                if ((it.image?.toInt() ?: 0) != 0) {
                    binding.secondIcon.setImageResource(it.image?.toInt() ?: 0)
                } else {
                    binding.secondIcon.setImageDrawable(null)
                }
                if ((it.icon?.toInt() ?: 0) != 0) {
                    binding.firstIcon.setImageResource(it.icon?.toInt() ?: 0)
                } else {
                    binding.firstIcon.setImageDrawable(null)
                }
                if ((it.title?.toInt() ?: 0) != 0) {
                    binding.subtitleText.setText(it.title?.toInt() ?: 0)
                } else {
                    binding.subtitleText.text = ""
                }
                if ((it.description?.toInt() ?: 0) != 0) {
                    binding.titleText.setText(it.description?.toInt() ?: 0)
                } else {
                    binding.titleText.text = ""
                }
            }
        }
    }

    /**
     * Backs the comparison list, with one ItemDetailBinding row per comparable feature.
     */
    private class CompareAdapter(items: List<Feature>) : BaseListAdapter<Feature>(items) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompareViewHolder =
            CompareViewHolder(ItemDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * Columns per row: the icon and caption name the feature, subtitleText holds the free
     * quantity, and titleText holds the Explorer quantity.
     */
    private class CompareViewHolder(private val binding: ItemDetailBinding) : BaseViewHolder(binding.root) {
        override fun bind() {
            (getItem() as? Feature)?.let {
                if ((it.icon?.toInt() ?: 0) != 0) {
                    binding.actionIcon.setImageResource(it.icon!!.toInt())
                } else {
                    binding.actionIcon.setImageDrawable(null)
                }

                if ((it.compare?.toInt() ?: 0) != 0) {
                    binding.captionText.setText(it.compare!!.toInt())
                } else {
                    binding.captionText.text = ""
                }
                if ((it.compareDescription?.toInt() ?: 0) != 0) {
                    binding.valueText.setText(it.compareDescription!!.toInt())
                } else {
                    binding.valueText.text = ""
                }
                // The description row is hidden when the feature has no compareDescription
                // resource.
                binding.valueText.visibility =
                    if (binding.valueText.text.isNullOrBlank()) View.GONE else View.VISIBLE

                val freeQ = it.comparableFreeQuantity
                // Free quantity examples: null, when the Explorer side has a value, shows "—";
                // Int.MAX_VALUE shows the lowercased "unlimited" string; 5 shows "5"; 0 or a
                // negative value leaves the text empty.
                binding.subtitleText.text = when {
                    freeQ == null && it.comparableExplorerQuantity != null -> "—"
                    freeQ == Int.MAX_VALUE -> itemView.context.getString(StringResources.unlimited)
                        .lowercase(Locale.ROOT)

                    freeQ != null && freeQ > 0 -> freeQ.toString()
                    else -> ""
                }

                val expQ = it.comparableExplorerQuantity
                // Mirrors the free column. For example, expQ = Int.MAX_VALUE with freeQ = 0 gives
                // an empty free cell next to "unlimited".
                binding.titleText.text = when {
                    expQ == null && it.comparableFreeQuantity != null -> "—"
                    expQ == Int.MAX_VALUE -> itemView.context.getString(StringResources.unlimited)
                        .lowercase(Locale.ROOT)

                    expQ != null && expQ > 0 -> expQ.toString()
                    else -> ""
                }

                // A quantity of exactly 0 shows the side's icon in place of text, since the when
                // blocks leave 0 blank.
                binding.leadingIcon.visibility =
                    if (freeQ != null && freeQ == 0) View.VISIBLE else View.GONE
                binding.trailingIcon.visibility =
                    if (expQ != null && expQ == 0) View.VISIBLE else View.GONE
                // The last row of the list has no divider below it
                binding.divider.visibility =
                    if ((bindingAdapter != null && bindingAdapterPosition == bindingAdapter!!.itemCount - 1)) View.GONE else View.VISIBLE
            }
        }
    }

    companion object
}
