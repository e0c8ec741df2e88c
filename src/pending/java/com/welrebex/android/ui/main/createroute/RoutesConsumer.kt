package com.welrebex.android.ui.main.createroute

import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isVisible
import com.mapbox.maps.Style
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.getOrDefault
import app.map.RouteOverlay
import app.util.LoaderDialogUtils
import app.util.hideLocationIndicator
import app.util.pickColor

/**
 * Handles all changes to routes:
 * - Updates the recycler adapter with the new routes
 * - Updates (creating if necessary) the map layer of each route
 */
private class RoutesConsumer(
    private val fragment: CreateRouteFragment
) : Function1<List<Route>, Unit> {
    override fun invoke(routes: List<Route>) {
        // Both loaders started before the calculation are cleared on success.
        LoaderDialogUtils.dismissLoaderDialogForFragment(fragment)
        fragment.binding.loadingView.hide()

        fragment.viewModel.capabilitiesData.value?.let {
            fragment.updateExplorer(it)
        }

        // Refresh the list of data in the recycler view
        // Use a placeholder route while there is no route data
        (fragment.binding.routesRecycler.adapter as CreateRouteFragment.RouteDataAdapter).submitList(
            routes.takeIf { fragment.viewModel.hasRouteData } ?: listOf(Route())
        ) {
            // Runs after the list diff is committed, so the add-point views and the zoom see the
            // submitted list.
            updateAddPointViews(fragment, routes)
        }
        // The pager indicator is shown only for alternatives, that is more than one route.
        fragment.binding.pagerIndicator.isVisible = routes.size > 1

        // Layers are keyed by index string. Existing layers are reused, and only their path is
        // replaced.
        routes.forEachIndexed { index, route ->
            var routeLayer = fragment.findRouteLayer(index.toString())
            // Colour is picked by index, falling back to the default colour. alternativesIndex is
            // 1-based and null for a single route.
            if (routeLayer == null) {
                // No layer exists for this route yet
                routeLayer = RouteOverlay(
                    resources = fragment.requireContext(),
                    id = index.toString(),
                    path = route.polyline.toMutableList(),
                    color = fragment.viewModel.colorsData.value?.pickColor(
                        context = fragment.requireContext(),
                        index = index
                    ) ?: fragment.viewModel.defaultColor,
                    width = fragment.viewModel.lineWidth,
                    showStartMarker = true,
                    showEndMarker = true,
                    unitSystem = fragment.viewModel.unitData.value.getOrDefault(),
                    hasAlternatives = routes.size > 1,
                    alternativesIndex = (index + 1).takeIf { routes.size > 1 },
                    startName = route.startLocation?.name,
                    endName = route.endLocation?.name,
                ).also {
                    it.isSelected = fragment.viewModel.selectedIndex == index
                    fragment.addRouteLayer(routeLayer = it)
                }
                // Each new layer triggers a style callback that hides the location indicator.
                fragment.mapView.getMapboxMap().getStyle {
                    onStyleLoaded(it)
                }
            }
            // Runs for new layers too, whose path was just built from the same polyline.
            routeLayer.setPath(route.polyline)
        }
    }

    private companion object {
        /**
         * Updates the add point views once the route list has been committed
         *
         * @param fragment the parent fragment
         * @param routes complete routes data
         */
        private fun updateAddPointViews(fragment: CreateRouteFragment, routes: List<Route>) {
            // Title and info visibility are complementary, so exactly one of them shows.
            fragment.binding.addPointTitle.isVisible =
                !fragment.viewModel.isAddingPoints && fragment.args.editingRouteId == null
            fragment.binding.addPointInfo.isVisible = fragment.viewModel.isAddingPoints || fragment.args.editingRouteId != null
            fragment.binding.pagerIndicator.refresh()
            val view = fragment.requireView()
            // Zooming waits for the next pre-draw, and the listener removes itself after one run.
            OneShotPreDrawListener.add(
                view,
                FirstRouteZoomRunnable(view, fragment, routes)
            )
        }

        private fun onStyleLoaded(style: Style) {
            style.hideLocationIndicator()
        }
    }
}
