/*
 * Lets the user pick route activities as a search filter and shows a live count of matching
 * results on the filter button. The set of checked activity ids is shared state: row clicks and
 * the reset button change it, and bind() reads it back to set each row's checked state. Each
 * change sends the set, with the current search's other values left as they are, to the parent
 * sheet's view model through applyFilters. An observer on the search results swaps the filter
 * button for a progress indicator while loading and swaps it back with the count. Apply commits
 * the set through replaceFilters and closes the parent sheet.
 */
package com.welrebex.android.ui.main.search

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.transition.TransitionManager
import com.google.android.material.color.MaterialColors
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.transition.MaterialContainerTransform
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.data.model.sortByNameWithFavoritesFirst
import com.welrebex.android.databinding.ActivityItemBinding
import com.welrebex.android.databinding.FragmentSearchActivitiesBinding
import app.util.viewBinding
import adapter.BaseListAdapter as BaseAdapter
import adapter.BaseViewHolder
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat as DrawableWrapper
import app.resources.AppStrings
import app.resources.DividerRes
import app.resources.LayoutRes
import app.loadstate.LoadState
import app.loadstate.dispatch as handle
import kotlin.math.roundToInt

class SearchActivitiesFragment : Fragment(LayoutRes.fragment_search_activities) {

    private val binding by viewBinding { FragmentSearchActivitiesBinding.bind(it) }
    /**
     * Resolved lazily on first use and null when the parent is not the search bottom sheet; every
     * use is null-safe, so the fragment then sends no filters.
     */
    private val viewModel by lazy { (parentFragment as? SearchActivitiesBottomSheetDialog)?.searchViewModel }
    /**
     * Ids of the checked activities; it outlives the view, so onViewCreated reseeds it.
     */
    private val selectedIds = mutableSetOf<Long>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.resetButton.setOnClickListener(::onResetClick)
        binding.filterButton.setOnClickListener(::onApplyClick)
        // Runs once the button has been measured, so the indicator matches the button's height;
        // half of that size later becomes the corner radius, e.g. a 48px button gives a 24px
        // radius and fully rounded ends.
        binding.filterButton.doOnPreDraw { binding.progress.indicatorSize = it.height }
        val dividerItemDecoration = MaterialDividerItemDecoration(requireContext(), MaterialDividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDividerInsetStartResource(requireContext(), DividerRes.list_divider_inset)
        dividerItemDecoration.setDividerInsetEndResource(requireContext(), DividerRes.list_divider_inset)
        binding.activitiesList.addItemDecoration(dividerItemDecoration)
        binding.activitiesList.adapter = ActivitiesAdapter()
        // Cleared first because the fragment instance, and this set, can outlive a destroyed view,
        // and onViewCreated then runs again.
        selectedIds.clear()
        selectedIds.addAll((viewModel?.currentSearch?.activities ?: emptySet()).toList())
        // Sends the seeded set with the current search's other values, so a result state can
        // arrive for the count as soon as the view opens.
        viewModel?.applyFilters(selectedIds, viewModel?.currentSearch?.startRadius, viewModel?.currentSearch?.endRadius, viewModel?.currentSearch?.lengthMin, viewModel?.currentSearch?.lengthMax, viewModel?.currentSearch?.ascentMin, viewModel?.currentSearch?.ascentMax, viewModel?.currentSearch?.isTestedByUser, viewModel?.currentSearch?.isLoop)
        // Bound to the view lifecycle, so no callback touches a destroyed binding.
        viewModel?.getSearchResults()?.observe(viewLifecycleOwner) { state ->
            val size = binding.progress.indicatorSize / 2f
            (state as LoadState).handle(
                started = {
                    // Morph the filter button into the progress indicator
                    if (binding.progress.visibility != View.VISIBLE) {
                        // The visibility check means repeated started states neither restart the
                        // transition nor overwrite the saved enabled flag.
                        TransitionManager.beginDelayedTransition(
                            binding.root, MaterialContainerTransform().apply {
                                setStartView(binding.filterButton)
                                setEndView(binding.progress)
                                setEndShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, size).build())
                                setScrimColor(Color.TRANSPARENT)
                                setFadeMode(MaterialContainerTransform.FADE_MODE_CROSS)
                                addTarget(binding.progress)
                            }
                        )
                        // The tag holds the button's enabled state from before loading so the
                        // failed branch can restore it; if failed arrives without a prior started,
                        // the tag is not true and the button is left disabled.
                        binding.filterButton.tag = binding.filterButton.isEnabled
                        binding.filterButton.isEnabled = false
                        binding.filterButton.visibility = View.INVISIBLE
                        binding.progress.visibility = View.VISIBLE
                    }
                },
                failed = {
                    // Morph the progress indicator back into the filter button
                    if (binding.progress.visibility == View.VISIBLE) {
                        // Reverse morph, starting from the same rounded shape the forward morph
                        // ended on.
                        TransitionManager.beginDelayedTransition(
                            binding.root, MaterialContainerTransform().apply {
                                setStartView(binding.progress)
                                setEndView(binding.filterButton)
                                setStartShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, size).build())
                                setScrimColor(Color.TRANSPARENT)
                                setFadeMode(MaterialContainerTransform.FADE_MODE_CROSS)
                                addTarget(binding.filterButton)
                            }
                        )
                        binding.filterButton.visibility = View.VISIBLE
                        binding.progress.visibility = View.GONE
                    }
                    binding.filterButton.isEnabled = binding.filterButton.tag == true
                },
                complete = { result ->
                    if (binding.progress.visibility == View.VISIBLE) {
                        // Same reverse morph as for failure, but here the enabled state comes from
                        // the result count, not from the saved tag.
                        TransitionManager.beginDelayedTransition(
                            binding.root, MaterialContainerTransform().apply {
                                setStartView(binding.progress)
                                setEndView(binding.filterButton)
                                setStartShapeAppearanceModel(ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, size).build())
                                setScrimColor(Color.TRANSPARENT)
                                setFadeMode(MaterialContainerTransform.FADE_MODE_CROSS)
                                addTarget(binding.filterButton)
                            }
                        )
                        binding.filterButton.visibility = View.VISIBLE
                        binding.progress.visibility = View.GONE
                    }
                    val total = (result as Pair<*, *>).second as Int
                    binding.filterButton.isEnabled = total > 0
                    binding.filterButton.text = when {
                        // E.g. total 3 takes the next branch with "{num}" replaced by "3"; total 0
                        // shows the no-results text with the button disabled.
                        total == 1 -> getString(AppStrings.search_display_single_result)
                        total > 1 -> getString(AppStrings.search_display_multiple_results).replace("{num}", "$total")
                        else -> getString(AppStrings.search_display_no_results)
                    }
                }
            )
        }
    }

    private fun onResetClick(v: View) {
        selectedIds.clear()
        // Every row is marked changed so visible and cached off-screen rows pick up the cleared
        // set from selectedIds when bind() runs.
        binding.activitiesList.adapter?.let { it.notifyItemRangeChanged(0, it.itemCount) }
        // Passes null for the activities rather than the now empty set, and keeps every other
        // current search value.
        viewModel?.let { it.applyFilters(null, it.currentSearch.startRadius, it.currentSearch.endRadius, it.currentSearch.lengthMin, it.currentSearch.lengthMax, it.currentSearch.ascentMin, it.currentSearch.ascentMax, it.currentSearch.isTestedByUser, it.currentSearch.isLoop) }
    }

    private fun onApplyClick(v: View) {
        // Commits the checked set with the current search's other values before the sheet is
        // dismissed.
        viewModel?.let { it.replaceFilters(selectedIds, it.currentSearch.startRadius, it.currentSearch.endRadius, it.currentSearch.lengthMin, it.currentSearch.lengthMax, it.currentSearch.ascentMin, it.currentSearch.ascentMax, it.currentSearch.isTestedByUser, it.currentSearch.isLoop) }
        (parentFragment as? SearchActivitiesBottomSheetDialog)?.dismiss()
    }

    /**
     * The item list is built once, from every RouteActivity value ordered by
     * sortByNameWithFavoritesFirst with the view model's activityIds; it is created in
     * onViewCreated, where requireContext() is valid.
     */
    private inner class ActivitiesAdapter : BaseAdapter<RouteActivity>(RouteActivity.values().sortByNameWithFavoritesFirst(requireContext(), viewModel?.activityIds ?: emptySet()).toList()) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ActivityViewHolder(
            ActivityItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    /**
     * Inner so it can read and change the fragment's selectedIds and reach its view model.
     */
    private inner class ActivityViewHolder(private val binding: ActivityItemBinding) : BaseViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener(::onItemClick)
        }

        private fun onItemClick(v: View) {
            // The row's check is flipped before the set is updated; if getItem returns null the
            // check still flips but the set stays as it was.
            binding.title.apply { isChecked = !isChecked }
            getItem<RouteActivity>()?.let {
                if (binding.title.isChecked) {
                    selectedIds.add(it.id)
                } else {
                    selectedIds.remove(it.id)
                }
                // Each toggle re-sends the filters, so the button's count follows every click.
                viewModel?.let { viewModel -> viewModel.applyFilters(selectedIds, viewModel.currentSearch.startRadius, viewModel.currentSearch.endRadius, viewModel.currentSearch.lengthMin, viewModel.currentSearch.lengthMax, viewModel.currentSearch.ascentMin, viewModel.currentSearch.ascentMax, viewModel.currentSearch.isTestedByUser, viewModel.currentSearch.isLoop) }
            }
        }

        override fun bind() {
            getItem<RouteActivity>()?.let {
                binding.title.setText(it.nameRes)
                // Taken from the set on every bind, because recycled holders would otherwise keep
                // the previous row's checked state.
                binding.title.isChecked = selectedIds.contains(it.id)
                // mutate() keeps the color filter off other drawables loaded from the same
                // resource.
                val drawable = ContextCompat.getDrawable(requireContext(), it.iconRes)?.mutate()
                if (drawable != null) {
                    // The tint is resolved from the fragment view's theme, so the icon takes that
                    // theme's colorOnSurface.
                    drawable.colorFilter = PorterDuffColorFilter(MaterialColors.getColor(requireView(), com.google.android.material.R.attr.colorOnSurface), PorterDuff.Mode.SRC_IN)
                    binding.title.setCompoundDrawablesRelative(
                        DrawableWrapper(drawable).apply {
                            // 25dp in pixels, e.g. density 2.75 gives 68.75, which rounds to 69.
                            val size = (requireContext().resources.displayMetrics.density * 25).roundToInt()
                            setBounds(Rect(0, 0, size, size))
                        },
                        null,
                        binding.title.compoundDrawablesRelative[2],
                        null,
                    )
                }
            }
        }
    }
}
