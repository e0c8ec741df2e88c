/*
 * Shows the paged feedback for a route inside a parent tab fragment, with pull-to-refresh, an
 * empty or error state and shimmer placeholders. The nav-graph view model's paging LiveData is
 * passed to FeedbackAdapter.submitData. That adapter's load-state listeners then switch the empty
 * state, the refresh spinner, the scroll position, the placeholder footer and the parent's tab
 * count. A fragment result arriving through the parent fragment's own fragment manager reloads the
 * list and shows a snackbar. Each row hides its content behind a shimmer until a RouteFeedback is
 * present, then tints five star images from its rate.
 */
package app.route.photos

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import app.resources.LayoutResources
import app.resources.StringResources
import app.resources.ViewIds
import app.ui.list.FooterLoadStateAdapter
import app.ui.route.SnackbarHelper
import adapter.BaseViewHolder
import app.util.currentDestinationRoute
import app.util.viewBinding
import com.google.android.material.color.MaterialColors
import com.welrebex.android.data.model.RouteFeedback
import com.welrebex.android.databinding.FragmentRouteFeedbackBinding
import com.welrebex.android.databinding.ItemRouteFeedbackBinding
import com.welrebex.android.ui.common.widget.EmptyStateImage
import com.welrebex.android.ui.main.route.RouteFragment
import com.welrebex.android.ui.main.routeDetails.Hilt_RouteAddFeedBackFragment
import com.welrebex.android.ui.main.route.RouteViewModel
import com.google.android.material.R
import java.io.IOException
import javax.inject.Inject

class RouteFeedbackFragment : Hilt_RouteAddFeedBackFragment(LayoutResources.fragment_route_feedback) {
    private val binding by viewBinding(FragmentRouteFeedbackBinding::bind)
    /**
     * Scoped to the route nav graph, so the same instance, including its pagingMeta, is shared
     * with the other destinations in that graph.
     */
    private val viewModel: RouteViewModel by hiltNavGraphViewModels(ViewIds.route_nav_graph)
    /**
     * Held as a field so that the result listener, the retry button and the swipe listener can all
     * reach it. It stays null until onViewCreated builds the list.
     */
    private var adapter: FeedbackAdapter? = null
    @Inject lateinit var activitySnackbarManager: SnackbarHelper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the listener goes away with the view. The key must match
        // the one the sender uses on that same fragment manager.
        parentFragment?.parentFragmentManager?.setFragmentResultListener("feedbackAddedWithComment", viewLifecycleOwner) { _, _ ->
            adapter?.refresh()
            activitySnackbarManager.showSnackbarFromRes(StringResources.feedback_added)
        }

        // Stops the visibility switches below from animating every ancestor layout as well.
        binding.root.layoutTransition?.setAnimateParentHierarchy(false)

        binding.list.run {
            val feedbackAdapter = FeedbackAdapter()
            this@RouteFeedbackFragment.adapter = feedbackAdapter
            // The listener also fires for each further page; only a change of the refresh state
            // updates the list, so an appended page neither scrolls it to the top nor retitles the tab.
            var lastRefresh: LoadState? = null
            feedbackAdapter.addLoadStateListener { loadStates ->
                if (loadStates.refresh == lastRefresh) return@addLoadStateListener
                lastRefresh = loadStates.refresh
                when (val refresh = loadStates.refresh) {
                    is LoadState.Loading -> {
                        binding.emptyState.visibility = View.GONE
                    }

                    is LoadState.NotLoading -> {
                        // A missing pagingMeta counts as zero. For example, with pagingMeta null,
                        // a finished load shows the empty mail state, and the tab title gets 0.
                        val total = viewModel.pagingMeta?.total ?: 0

                        binding.refreshLayout.setRefreshing(false)
                        if (total == 0) {
                            binding.emptyState.visibility = View.VISIBLE
                            binding.emptyState.applyState(EmptyStateImage.MAIL, StringResources.route_feedback_empty)
                        } else {
                            binding.emptyState.visibility = View.GONE
                            binding.list.visibility = View.VISIBLE
                        }
                        // Each completed refresh starts back at the top, for example after a
                        // pull-to-refresh or an added feedback.
                        binding.list.scrollToPosition(0)
                        (parentFragment as? RouteFragment)?.updateTabTitle(total)
                    }

                    is LoadState.Error -> {
                        // A network failure gets a state whose button retries the load. Any other
                        // error is shown together with the current destination route.
                        if (refresh.error is IOException) {
                            binding.emptyState.showState(buttonClickListener = { this@RouteFeedbackFragment.adapter?.refresh() })
                        } else {
                            binding.emptyState.showError(
                                this@RouteFeedbackFragment.findNavController().currentDestinationRoute(),
                                refresh.error
                            )
                        }
                        binding.emptyState.visibility = View.VISIBLE
                        binding.list.visibility = View.GONE
                        binding.refreshLayout.setRefreshing(false)
                    }
                }
            }
            // This adapter comes first in the ConcatAdapter, so its loading rows sit above the
            // feedback rows. For example, with itemCount 0 and refresh Loading, the footer shows
            // loading; once items exist it is held at NotLoading(false).
            val footerAdapter = FooterLoadStateAdapter(20, intArrayOf(LayoutResources.item_route_feedback_loading))

            // The footer only follows the refresh state while the list is still empty
            feedbackAdapter.addLoadStateListener { loadStates ->
                footerAdapter.setLoadState(
                    (if (feedbackAdapter.itemCount == 0) loadStates.refresh else null) ?: LoadState.NotLoading(false))
            }

            // With view-type isolation off, both child adapters share one view-type space, so
            // their view types must not overlap.
            setAdapter(
                ConcatAdapter(
                    ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(),
                    footerAdapter,
                    feedbackAdapter
                )
            )
        }
        binding.refreshLayout.run {
            // The swipe spinner takes the theme's colorPrimary at the time the view is created.
            setColorSchemeColors(MaterialColors.getColor(view, R.attr.colorPrimary))
            setOnRefreshListener { adapter?.refresh() }
        }
        // Each new PagingData emission replaces the adapter's content, and paging is stopped when
        // the view lifecycle ends.
        viewModel.feedbackPagingLiveData.observe(viewLifecycleOwner) {
            adapter?.submitData(viewLifecycleOwner.lifecycle, it)
        }
    }

    override fun onDestroyView() {
        // Passes the list back to the parent's header so it can update its scroll state when this
        // tab's view goes away.
        super.onDestroyView()
        (parentFragment as? RouteFragment)?.binding?.headerLayout?.updateScrollState(binding.list)
    }

    private class FeedbackAdapter : PagingDataAdapter<RouteFeedback, FeedbackViewHolder>(object :
        DiffUtil.ItemCallback<RouteFeedback>() {
        /**
         * Rows are matched by id, so an edited feedback with the same id is updated in place
         * rather than removed and inserted.
         */
        override fun areItemsTheSame(oldItem: RouteFeedback, newItem: RouteFeedback) = oldItem.id == newItem.id
        /**
         * Any difference in equals, for example a changed rate or comment, rebinds the row.
         */
        override fun areContentsTheSame(oldItem: RouteFeedback, newItem: RouteFeedback) = oldItem == newItem
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FeedbackViewHolder(ItemRouteFeedbackBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: FeedbackViewHolder, position: Int) {
            // getItem can return null for a row that has not loaded yet, and that null is passed
            // on to the holder.
            holder.bindRow(getItem(position))
        }

    }

    private class FeedbackViewHolder(private val itemRouteFeedbackBinding: ItemRouteFeedbackBinding) :
        BaseViewHolder(itemRouteFeedbackBinding.root) {
        /**
         * The loading look is applied first on every bind, so a recycled holder never shows a
         * previous row's content while its own row is null.
         */
        override fun bind() {
            itemRouteFeedbackBinding.container.visibility = View.GONE
            itemRouteFeedbackBinding.containerLoading.showShimmer(true)
            itemRouteFeedbackBinding.containerLoading.visibility = View.VISIBLE

            // With no row, the method returns here and the shimmer placeholder stays visible.
            val item: RouteFeedback = getRow() as RouteFeedback? ?: return
            itemRouteFeedbackBinding.container.visibility = View.VISIBLE
            itemRouteFeedbackBinding.containerLoading.visibility = View.GONE
            itemRouteFeedbackBinding.containerLoading.hideShimmer()
            val emptyColor = MaterialColors.getColor(itemView, R.attr.colorOutline)
            val fullColor = MaterialColors.getColor(itemView, R.attr.colorPrimary)
            // Each star turns full once the rate reaches its position. For example, rate 3 fills
            // imageTwo, imageThree and imageFour, while imageFive and imageSix keep the outline
            // color.
            itemRouteFeedbackBinding.imageTwo.imageTintList =
                ColorStateList.valueOf(if ((getRow() as RouteFeedback?)?.let { it.rate < 1 } == true) emptyColor else fullColor)
            itemRouteFeedbackBinding.imageThree.imageTintList =
                ColorStateList.valueOf(if ((getRow() as RouteFeedback?)?.let { it.rate < 2 } == true) emptyColor else fullColor)
            itemRouteFeedbackBinding.imageFour.imageTintList =
                ColorStateList.valueOf(if ((getRow() as RouteFeedback?)?.let { it.rate < 3 } == true) emptyColor else fullColor)
            itemRouteFeedbackBinding.imageFive.imageTintList =
                ColorStateList.valueOf(if ((getRow() as RouteFeedback?)?.let { it.rate < 4 } == true) emptyColor else fullColor)
            itemRouteFeedbackBinding.imageSix.imageTintList =
                ColorStateList.valueOf(if ((getRow() as RouteFeedback?)?.let { it.rate < 5 } == true) emptyColor else fullColor)
            itemRouteFeedbackBinding.textThree.text = item.author.firstname
            // Gives relative text at minute resolution, for example "5 minutes ago", measured
            // against the device clock at bind time.
            itemRouteFeedbackBinding.textOne.text = DateUtils.getRelativeTimeSpanString(
                item.createdAt.toEpochMilli(),
                System.currentTimeMillis(),
                60000L
            )
            itemRouteFeedbackBinding.textTwo.text = item.comment
        }
    }

}
