/*
 * Turns a draft route into a routed one and saves it through the routing service. createRoute
 * sends the waypoints as a polyline plus a string of type names, unless the shape already holds
 * them. It then copies the returned length, shape, map details and elevation into the route.
 * saveRoute styles the shape from the first stored colour and the thickness preference, drops the
 * raw waypoints and posts the route.
 */
package api

import io.reactivex.rxjava3.core.Single
import app.loadstate.CategoryFilterSet
import app.notifications.PreferencesHelper
import app.util.encodePolyline
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteId
import com.welrebex.android.data.model.RouteShape
import com.welrebex.android.ui.base.fragment.RouteFilter
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import javax.inject.Inject

class RouteCreator @Inject constructor(
    private val createRouteApiInterface: RoutingService,
    private val sharedPreferencesHelper: PreferencesHelper,
    private val listRefresher : CategoryFilterSet
) {

    fun createRoute(route: Route): Single<Route> {

        return try {

            // the result of this check is not used
            if (route.shape?.waypointsEncoded == null) {
                route.shape?.waypoints?.isEmpty()
            }

            // the result of this check is not used
            if (route.shape?.waypointsType == null) {
                route.shape?.waypoints?.isEmpty()
            }

            // A stored encoding wins; otherwise each waypoint becomes a point and the list is
            // encoded, and a null shape or waypoint list encodes an empty list.
            val waypointsEncoded = route.shape?.waypointsEncoded
                ?: route.shape?.waypoints?.map { it.asPoint() }.orEmpty().encodePolyline()
            // Serialized type names are joined with no separator, one per waypoint in order; the
            // result stays null when the shape or its waypoints are null.
            val waypointsTypes =
                route.shape?.waypointsType ?: route.shape?.waypoints?.joinToString(separator = "") {
                    it.type.serializedName
                }


            // In the result, each elevation field from the reply replaces the route's value only
            // where non-null, except interval, which is always taken from the reply; a route with
            // no elevation keeps none. Length is rounded, so 1234.5 becomes 1235.
            createRouteApiInterface.getDirection(
                RouteShape(
                    waypointsEncoded = waypointsEncoded,
                    waypointsType = waypointsTypes,
                    routingEngineMode = route.shape?.routingEngineMode
                )
            ).map { directionResult ->

                val newElevation = directionResult.data.let { directionResult ->
                    route.elevation?.copy(
                        fullEncoded = directionResult.elevation?.fullEncoded
                            ?: route.elevation.fullEncoded,
                        ascent = directionResult.elevation?.ascent ?: route.elevation.ascent,
                        descent = directionResult.elevation?.descent ?: route.elevation.descent,
                        min = directionResult.elevation?.min ?: route.elevation.min,
                        max = directionResult.elevation?.max ?: route.elevation.max,
                        interval = directionResult.elevation?.interval
                    )
                }

                route.copy(
                    length = directionResult.data.length.roundToLong(),
                    elevation = newElevation,
                    shape = route.shape?.copy(shapeEncoded = directionResult.data.shape),
                    osmDetails = directionResult.data.osmDetails
                )
            }
        } catch (t: IllegalArgumentException) {
            // Only an IllegalArgumentException thrown while building the request becomes an error
            // Single; other exceptions reach the caller directly.
            Single.error(t)
        }
    }

    fun saveRoute(route: Route): Single<RouteId> {
        // The colour keeps its low six hex digits, so 0xB3FF8800 becomes #ff8800. The thickness
        // ratio is scaled by ten, clamped to 1..10 and rounded, so 0.34 gives 3 and 0.05 gives 1.
        return sharedPreferencesHelper.createRouteColorObservable.firstOrError()
            .flatMap { color: Int ->
                val routeShape = route.shape?.let { shape ->
                    shape.copy(
                        routingEngineMode = shape.routingEngineMode,
                        waypoints = null,
                        strokeColor = "#${Integer.toHexString(color).takeLast(6)}",
                        strokeWidth = (sharedPreferencesHelper.createRouteThicknessRatio.get() * 10f)
                            .coerceAtLeast(1f)
                            .coerceAtMost(10f)
                            .roundToInt(),
                        strokeOpacity = 0.7f
                    )
                }
                // On success the My Routes filter is
                // added to the list.
                createRouteApiInterface.createRoute(
                    route.copy(shape = routeShape)
                )
            }
            .map { it.data }
            .doOnSuccess { listRefresher.addFilters(RouteFilter.CategoryFilter.MyRoutes) }
    }
}
