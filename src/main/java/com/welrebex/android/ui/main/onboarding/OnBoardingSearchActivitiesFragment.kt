package com.welrebex.android.ui.main.onboarding

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.welrebex.android.data.model.ListPickerItemImpl
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.data.model.asListPickerItems
import com.welrebex.android.data.model.sortByNameWithFavoritesFirst
import app.ui.binding.RecyclerListBinding
import com.welrebex.android.ui.common.adapter.ListStickyHeaderPickerAdapter
import app.ui.route.StickyHeaderDecoration
import io.reactivex.rxjava3.disposables.Disposable
import com.google.android.material.divider.MaterialDividerItemDecoration as DividerDecoration
import dev.chrisbanes.insetter.applyInsetter
import app.resources.ResourceIdGroupP
import app.resources.StringResources
import app.resources.ViewIds
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.search.viewmodel.SearchViewModel
import com.google.android.material.transition.MaterialSharedAxis as SlideTransition
import app.util.navigateFromFragment
import app.util.viewBinding
import javax.inject.Inject

/**
 * Lets the user pick activities during onboarding, keeping the picks in a view model scoped to the
 * onboarding navigation graph so that later onboarding screens can read them.
 */
class OnBoardingSearchActivitiesFragment :
    OnBoardingSearchActivitiesFragmentBase(ResourceIdGroupP.fragment_onboarding_search_activities) {
    private val binding by viewBinding(RecyclerListBinding::bind)
    /**
     * Scoped to the onboardingStart navigation graph, so this instance is shared by every fragment
     * in that graph rather than owned by this fragment.
     */
    private val viewModel by hiltNavGraphViewModels<SearchViewModel>(ViewIds.onboardingStart)
    /**
     * Holds the subscription that mirrors the adapter's selection into the view model, and is
     * disposed in onDestroyView.
     */
    private var disposable: Disposable? = null

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A shared-axis slide on axis 0, with forward set true for enter and exit and false for
        // return and reenter.
        enterTransition = SlideTransition(0, true)
        returnTransition = SlideTransition(0, false)
        reenterTransition = SlideTransition(0, false)
        exitTransition = SlideTransition(0, true)

        binding.root.applyInsetter {
            type(statusBars = true, navigationBars = true) {
                padding(bottom = true)
            }
        }

        // Logs the names of the selected activities, joined with commas, then moves on; if nothing
        // is selected, the logged value is an empty string.
        binding.actionButton.setOnClickListener { view ->
            firebaseAnalytics.logEvent(
                "onboarding_search_select_activity",
                bundleOf(
                    "activities" to RouteActivity.entries.filter { viewModel.searchActivities?.contains(it.id) == true }.joinToString(",") { it.name },
                ),
            )
            navigateFromFragment(OnBoardingDirections.getAction())
        }

        // The header check assumes the adapter is a ListStickyHeaderPickerAdapter, and it is one
        // once the user observer has run.
        binding.list.run {
            // Rows of view type 0 are the section headers that stick to the top
            addItemDecoration(StickyHeaderDecoration(binding.list) { position ->
                position >= 0 && (binding.list.adapter as ListStickyHeaderPickerAdapter).getItemViewType(position) == 0
            })
            addItemDecoration(DividerDecoration(requireContext(), RecyclerView.VERTICAL))
        }

        viewModel.user.observe(viewLifecycleOwner) { user ->
            with(binding.list) {
                // Favourites are the user's activity ids, and the sort puts them first.
                val list = RouteActivity.entries.toTypedArray()
                    .sortByNameWithFavoritesFirst(requireContext(), user.activities.map { it.id }.toSet())
                    .asListPickerItems
                    .toMutableList()

                // Favourites come first, so wrap them in their own section headers
                if (user.activities.isNotEmpty()) {
                    // This relies on the favourites filling the first count slots. For example,
                    // with 3 favourites the header goes in at index 3, and after the next insert
                    // the list reads [Suggested, f1, f2, f3, All, ...].
                    list.add(user.activities.count(), ListPickerItemImpl(-1L, nameRes = StringResources.all_activities))
                    // Inserted at index 0 only after the index-3 insert, so that earlier index is
                    // not shifted by one.
                    list.add(0, ListPickerItemImpl(-2L, nameRes = StringResources.search_suggested_for_you_title))
                }

                // A new adapter is built on each user emission, and any selection already held in
                // the view model is pushed into it.
                ListStickyHeaderPickerAdapter(list).also { adapter ->
                    viewModel.searchActivities?.toList()?.let { ids ->
                        adapter.selectedItems.accept(ids)
                    }

                    disposable = adapter.selectedItems
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Every change to the selection overwrites the view model's array.
                            viewModel.searchActivities = it.toLongArray()
                        }
                }.run {
                    adapter = this
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Stops selection updates from reaching the view model once the view is gone.
        disposable?.dispose()
    }
}
