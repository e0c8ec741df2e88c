/*
 * Shows a route-search filter dialog that turns the filter list held by filtersViewModel into a
 * RouteSearch and passes it to a RouteSearchViewModel shared with the parent's primary navigation
 * fragment. Once the unit LiveData emits, the dialog starts observing the filter list, and each
 * filter change previews results through applyFilters. Tapping the fab commits through
 * replaceFilters and then publishResult. Search results arrive as LoadState values that switch the
 * fab between a shrunken loading icon, an extended result-count label and a disabled no-results
 * label.
 */
package com.welrebex.android.ui.main.search.dialog

import android.content.res.ColorStateList
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.View
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.theme.ThemeColors
import com.welrebex.android.data.model.RouteSearch
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.ui.base.fragment.RouteFilter
import androidx.appcompat.content.res.AppCompatResources
import kotlin.math.roundToInt
import app.resources.DrawableIds
import app.resources.StringResources
import app.loadstate.LoadState
import app.loadstate.dispatch
import app.util.pluralString
import app.resources.ColorRes
import route.search.RouteSearchViewModel

class SearchFiltersDialog :
    SearchFiltersDialogBase() {
    // Scoped to the primary navigation fragment of the parent fragment manager.
    private val viewModel: RouteSearchViewModel by viewModels(
        ownerProducer = { parentFragmentManager.primaryNavigationFragment!! },
    )

    /**
     * Each field takes the first filter of the matching subtype, so duplicates after the first are
     * ignored. A missing filter leaves its field null, except isLoop, which falls back to true.
     * The distance and elevation filters each supply both a min and a max, converted to Float.
     */
    private fun buildRouteSearch(): RouteSearch {
        return RouteSearch(
            activities = filtersViewModel.filters.filterIsInstance<RouteFilter.Filter.ActivitiesFilter>().firstOrNull()?.activities,
            startRadius = filtersViewModel.filters.filterIsInstance<RouteFilter.Filter.StartRadiusFilter>().firstOrNull()?.radius?.toFloat(),
            endRadius = filtersViewModel.filters.filterIsInstance<RouteFilter.Filter.EndRadiusFilter>().firstOrNull()?.radius?.toFloat(),
            lengthMin = filtersViewModel.filters.filterIsInstance<RouteFilter.Filter.DistanceFilter>().firstOrNull()?.minDistance?.toFloat(),
            lengthMax = filtersViewModel.filters.filterIsInstance<RouteFilter.Filter.DistanceFilter>().firstOrNull()?.maxDistance?.toFloat(),
            ascentMin = filtersViewModel.filters.filterIsInstance<RouteFilter.Filter.ElevationGainFilter>().firstOrNull()?.minElevationGain?.toFloat(),
            ascentMax = filtersViewModel.filters.filterIsInstance<RouteFilter.Filter.ElevationGainFilter>().firstOrNull()?.maxElevationGain?.toFloat(),
            isTestedByUser = filtersViewModel.filters.filterIsInstance<RouteFilter.Filter.TestedByAuthorFilter>().firstOrNull()?.tested,
            isLoop = filtersViewModel.filters.filterIsInstance<RouteFilter.Filter.LoopRouteFilter>().firstOrNull()?.loop ?: true,
        )
    }

    /**
     * Unlike RouteFilterObserver, which previews with applyFilters, this commits the search with
     * replaceFilters, and publishResult runs only after the view model has been updated.
     */
    private fun applySearch(view: View) {
        val routeSearch = buildRouteSearch()
        viewModel.replaceFilters(
            activityIds = routeSearch.activities,
            minFrom = routeSearch.startRadius,
            minTo = routeSearch.endRadius,
            kmFrom = routeSearch.lengthMin,
            kmTo = routeSearch.lengthMax,
            elevationFrom = routeSearch.ascentMin,
            elevationTo = routeSearch.ascentMax,
            isVerified = routeSearch.isTestedByUser,
            isLoop = routeSearch.isLoop,
        )
        publishResult()
    }

    /**
     * The loading animation runs only between onStart and onStop, so it is not animating while the
     * dialog is stopped.
     */
    override fun onStart() {
        super.onStart()
        (binding.fab.icon as? Animatable)?.start()
    }

    override fun onStop() {
        super.onStop()
        (binding.fab.icon as? Animatable)?.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tint is resolved from the theme of this view, so it follows the dialog's theme
        // rather than a fixed color.
        binding.fab.iconTint = ColorStateList.valueOf(ThemeColors.resolveViewColor(requireView(), ColorRes.iconColor))
        binding.fab.icon = AppCompatResources.getDrawable(requireContext(), DrawableIds.loadingAnimation)
        binding.fab.setOnClickListener(this::applySearch)

        filtersViewModel.unitLiveData
            .observe(viewLifecycleOwner, Observer(UnitObserver(this)))

        viewModel.getSearchResults()
            .observe(viewLifecycleOwner, Observer(ResultObserver(this)))
    }

    /**
     * Only count.second is read as the result count; the first element is ignored. A count of zero
     * disables the fab. The insets are 4 dp converted to pixels; at density 2.0 that is 8 px. The
     * 1 px icon size leaves the text as the visible content.
     */
    private fun showCount(count: Pair<*, Int>) {
        val value = count.second
        binding.fab.iconSize = 1
        binding.fab.isEnabled = value > 0
        binding.fab.insetTop = (resources.displayMetrics.density * 4).roundToInt()
        binding.fab.insetBottom = (resources.displayMetrics.density * 4).roundToInt()

        binding.fab.text = requireContext().pluralString(
            value,
            StringResources.resultCountOne,
            StringResources.resultCountOther,
            StringResources.noResults,
        )

        val current = requireView()
        // extend is deferred to the next pre-draw pass, so it runs after the new text and insets
        // have been applied.
        current.doOnPreDraw {
            binding.fab.extend()
        }
    }

    /**
     * The throwable itself is not shown; any failure leaves the fab disabled with the no-results
     * text, using the same 1 px icon and 4 dp insets as showCount.
     */
    private fun showError(it: Throwable) {
        binding.fab.iconSize = 1
        binding.fab.isEnabled = false
        binding.fab.insetTop = (resources.displayMetrics.density * 4).roundToInt()
        binding.fab.insetBottom = (resources.displayMetrics.density * 4).roundToInt()

        binding.fab.text = getString(StringResources.noResults)

        val current = requireView()
        current.doOnPreDraw {
            binding.fab.extend()
        }
    }

    private class RouteFilterObserver(
        private val dialog: SearchFiltersDialog,
    ) : (List<RouteFilter.Filter>) -> Unit {
        /**
         * The emitted list is not used; buildRouteSearch reads the current filters from
         * filtersViewModel instead.
         */
        override fun invoke(it: List<RouteFilter.Filter>) {
            val routeSearch = dialog.buildRouteSearch()
            dialog.viewModel.applyFilters(
                activityIds = routeSearch.activities,
                minFrom = routeSearch.startRadius,
                minTo = routeSearch.endRadius,
                kmFrom = routeSearch.lengthMin,
                kmTo = routeSearch.lengthMax,
                elevationFrom = routeSearch.ascentMin,
                elevationTo = routeSearch.ascentMax,
                isVerified = routeSearch.isTestedByUser,
                isLoop = routeSearch.isLoop,
            )
        }
    }

    private class UnitObserver(
        private val dialog: SearchFiltersDialog,
    ) : (SystemUnit) -> Unit {
        /**
         * Each unit emission registers a new RouteFilterObserver on filtersLiveData, so no filter
         * preview runs before the first unit value arrives.
         */
        override fun invoke(unit: SystemUnit) {
            dialog.filtersViewModel.filtersLiveData
                .observe(dialog.viewLifecycleOwner, Observer(RouteFilterObserver(dialog)))
        }
    }

    private class ResultObserver(
        private val dialog: SearchFiltersDialog,
    ) : (Any?) -> Unit {
        /**
         * Every emission is cast to LoadState; any other type throws ClassCastException here.
         */
        override fun invoke(it: Any?) {
            (it as LoadState).dispatch(
                started = LoadingStateAction(dialog),
                failed = ErrorHandler(dialog),
                complete = CountHandler(dialog),
            )
        }
    }

    private class CountHandler(
        private val dialog: SearchFiltersDialog,
    ) : (Any?) -> Unit {
        override fun invoke(it: Any?) {
            // The completed value must be a Pair whose second element is an Int, or showCount
            // fails when it reads the count.
            dialog.showCount(it as Pair<*, Int>)
        }
    }

    private class ErrorHandler(
        private val dialog: SearchFiltersDialog,
    ) : (Throwable) -> Unit {
        override fun invoke(it: Throwable) {
            dialog.showError(it)
        }
    }

    private class LoadingStateAction(
        private val dialog: SearchFiltersDialog,
    ) : () -> Unit {
        override fun invoke() {
            // While loading, the fab is disabled and the insets are removed. The icon grows to 32
            // dp, which is 96 px at density 3.0, so the animation is visible. The fab then shrinks
            // to the icon alone before the next draw.
            dialog.binding.fab.isEnabled = false
            dialog.binding.fab.insetTop = 0
            dialog.binding.fab.insetBottom = 0
            dialog.binding.fab.iconSize = (dialog.resources.displayMetrics.density * 32).roundToInt()

            val current = dialog.requireView()
            current.doOnPreDraw {
                dialog.binding.fab.shrink()
            }
        }
    }
}
