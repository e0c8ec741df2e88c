/*
 * Draws routes on a Google map as polylines with optional start, end, label, cursor, distance and
 * arrow markers, and keeps the fragment's set of routes in step with the map and the map view
 * model. The fragment pairs each MapRoute with the tile ids it registered. It attaches a route at
 * once if the map exists, or in setupGoogleMap once the map is ready. It refreshes the
 * zoom-dependent markers whenever the camera state is reset. Each MapRoute owns its map objects
 * and caches sampled and simplified paths per zoom band, so only markers inside the current view
 * are rebuilt. Stacking order comes from a static counter that all routes and fragment instances
 * share and that clearRoutes resets to 100, while start and end markers carry a kind|label tag
 * that onMarkerClick parses.
 */
package com.welrebex.android.ui.base.fragment;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableKt;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;
import com.welrebex.android.data.model.SystemUnit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.resources.AppDrawables;
import app.resources.AppStrings;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.MarkerTexts;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

import utils.BitmapUtils;
import utils.BoundsUtils;
import utils.ColorExtensions;
import com.welrebex.android.data.model.DistanceFormatter;
import util.MapFragmentUtils;

/**
 * Base fragment solely responsible for rendering {@code MapRoute}s.
 */
abstract public class BaseMapRouteFragment extends BaseMapFragment {

    public final static Companion COMPANION = new Companion();

    /** Base z-index for route-related elements */
    private static float routeZIndex = 100f;
    /**
     * Every caller reads and writes the same static counter, so z-indexes keep rising across
     * routes and fragment instances until clearRoutes resets it.
     */
    private static float getRouteZIndex() { return routeZIndex; }
    private static void setRouteZIndex(float zIndex) { routeZIndex = zIndex; }

    /**
     * Read only by onMarkerClick; when false, clicks on route start and end markers are not
     * handled here.
     */
    private boolean routesVisible = true;

    /**
     * Insertion-ordered, so routes attach in the order they were added and later routes take
     * higher z-indexes. The value is null when a route registered no tile ids. Keys compare by
     * identity because MapRoute overrides no equals.
     */
    private final Map<MapRoute, Set<String>> routes = new LinkedHashMap<>();

    public BaseMapRouteFragment(int layout) {
        super(layout);
    }

    @Override
    protected void setupGoogleMap(@NonNull GoogleMap googleMap) {
        // Routes added before the map existed have no map objects yet, and attaching them here
        // draws them. Each attach first removes what the route had drawn, so repeat calls do not
        // duplicate polylines or markers.
        super.setupGoogleMap(googleMap);

        for (Map.Entry<MapRoute, Set<String>> entry: routes.entrySet()) {
            entry.getKey().attachToMap(googleMap);
        }
    }

    @Override
    public void resetCameraState() {
        super.resetCameraState();
        // Distance and arrow markers depend on the visible region and zoom, so they are recomputed
        // after the reset. Each route skips the rebuild when the view and zoom band match its last
        // draw.
        for (Map.Entry<MapRoute, Set<String>> entry: routes.entrySet()) {
            entry.getKey().updateDistanceMarkers();
            entry.getKey().updateSimplifiedMarkers();
        }
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        final boolean handled = super.onMarkerClick(marker);

        final boolean isRouteMarker = (routesVisible) && (isRouteMarker(marker));
        // A start or end marker counts only if its tag begins with the kind prefix, and
        // attachToMap sets that tag only for a non-blank label. An untagged marker becomes the
        // text null and is not handled.
        final boolean isHandledByRoute = (routesVisible) && ((String.valueOf(marker.getTag()).startsWith("startMarker")) || (String.valueOf(marker.getTag()).startsWith("endMarker")));

        if (isHandledByRoute) {
            final String title = getString((String.valueOf(marker.getTag()).startsWith("startMarker")) ? AppStrings.START_TITLE : AppStrings.END_TITLE);
            // The tag is split on the bar and the second part is the label, so startMarker|Depot
            // gives START_TITLE with label Depot. A tag without a bar gives an empty label.
            final String label = CollectionsKt.getOrNull(StringsKt.split(String.valueOf(marker.getTag()), new String[]{"|"}, false, 0), 1);
            MapFragmentUtils.showInfo(this, MarkerTexts.FACTORY.create(
                    title,
                    (label != null) ? label : "",
                    marker.getPosition()
            ));
        }

        // The click is consumed when the base class, isRouteMarker or the start/end handling
        // claims it.
        return ((handled || isRouteMarker) || isHandledByRoute);
    }

    /**
     * Returns true when the passed Marker is associated with a route.
     * This is to let the fragment know to handle the click event for the marker.
     *
     * @return true if the Marker is associated with a route, false otherwise.
     */
    protected boolean isRouteMarker(@NonNull Marker marker) {
        // The default claims no marker, so only subclasses that override this add route clicks.
        return false;
    }

    /**
     * Adds a route to the map.
     *
     * @param mapRoute The MapRoute, renderable as a polyline, to add.
     * @param tileIds Ids registered with the map view model for this route, if any.
     */
    protected final void addRoute(@NonNull MapRoute mapRoute, @Nullable Set<String> tileIds) {
        // The route is recorded before the map check, so setupGoogleMap can attach it later if the
        // map is not ready yet.
        routes.put(mapRoute, tileIds);
        final GoogleMap googleMap = getGoogleMap();
        if (googleMap != null) {
            mapRoute.attachToMap(googleMap);
        }

        // A null id set registers an empty set, so the view model is called in both cases.
        getMapViewModel().addIds((tileIds != null) ? tileIds : SetsKt.emptySet());
    }

    /**
     * Clear all map routes.
     */
    protected final void clearRoutes() {
        // Each route's map objects and tile ids are released before the map is cleared, because
        // the ids can no longer be reached afterwards.
        for (MapRoute mapRoute: routes.keySet()) {
            if (mapRoute != null) {
                mapRoute.removeFromMap();

                final Set<String> tileIds = routes.get(mapRoute);
                if (tileIds != null) {
                    getMapViewModel().removeIds(tileIds);
                }
            }
        }

        routes.clear();
        // Resetting the shared counter lets the next routes stack from 100 again. The counter is
        // static, so this affects every fragment instance.
        routeZIndex = 100f;
    }

    /**
     * Removes a route from the map based on its id.
     *
     * @param id The route id.
     */
    protected final void removeRoute(@NonNull String id) {
        // Only the first route with this id is removed; an unknown id does nothing.
        final MapRoute mapRoute = findRoute(id);
        if (mapRoute != null) {
            mapRoute.removeFromMap();

            // The tile ids are read before the entry is removed, because this map is the only
            // place that holds them.
            final Set<String> tileIds = routes.get(mapRoute);
            if (tileIds != null) {
                getMapViewModel().removeIds(tileIds);
            }

            routes.remove(mapRoute);
        }
    }

    /**
     * Finds a route based on its id.
     *
     * @param id The route id.
     */
    @Nullable
    protected final MapRoute findRoute(@NonNull String id) {
        MapRoute obj = null;
        // A linear scan in insertion order. Intrinsics.areEqual compares with equals and accepts
        // nulls.
        for (MapRoute entry : routes.keySet()) {
            if (Intrinsics.areEqual(entry.getId(), id)) {
                obj = entry;
                break;
            }
        }

        return (obj != null) ? obj : null;
    }

    /**
     * Returns the live map, so changes a caller makes alter the fragment's routes directly.
     */
    protected final Map<MapRoute, Set<String>> getRoutes() {
        return routes;
    }
    protected final boolean hasRoutes() {
        return !routes.isEmpty();
    }
    protected final int routeCount() {
        return routes.size();
    }

    protected final void setRoutesVisible(@Nullable Boolean isVisible) {
        // A null argument toggles the current value.
        routesVisible = (isVisible != null) ? isVisible : !routesVisible;
    }

    /**
     * A route drawn on the map as a polyline, with optional start/end, label, cursor,
     * distance and arrow markers.
     */
    final public class MapRoute {

        private final String id;
        /**
         * Holds the caller's list itself, which setPath clears and refills, so the list given to
         * the constructor must be mutable.
         */
        private final List<LatLng> path;

        /**
         * Used for the line, the alpha variants and the label tint. The arrow bitmap keeps the
         * color given at construction.
         */
        private int color;

        private float width;
        /**
         * Zero means unset, and attachToMap then replaces it with the counter plus two.
         */
        private float lineZIndex;

        final private boolean showCursor;
        final private boolean showArrows;
        final private boolean showStart;
        final private boolean showDistanceMarkers;
        final private boolean showSimplifiedMarkers;
        final private boolean outlined;

        final private String startLabel;
        final private String endLabel;
        final private int labelNumber;

        /**
         * Distance in meters from the first point to each point, one entry per point. For example,
         * segments of 100 m and 50 m give 0, 100, 150.
         */
        private final ArrayList<Double> cumulativeDistances = new ArrayList<>();
        private final Bitmap arrowBitmap;

        /**
         * Sampled paths for distance markers, keyed by marker interval; setPath clears them
         * whenever the path changes.
         */
        private final Map<Long, List<LatLng>> pathsByZoom = new LinkedHashMap<>();
        /**
         * Simplified paths for arrow markers, keyed by simplification tolerance in meters.
         */
        private final Map<Long, List<LatLng>> simplifiedPathsByTolerance = new LinkedHashMap<>();

        /**
         * Null until attachToMap; while it is null, drawing methods return early or produce null
         * objects.
         */
        private GoogleMap map;

        private Polyline polyline;
        private Polyline highlightPolyline;
        private Polyline shadowPolyline;

        private Marker startMarker;
        private Marker endMarker;
        private Marker labelMarker;
        private Marker cursorMarker;

        /**
         * Z-indexes that setSelected restores when the route is deselected.
         */
        private float baseZIndex;
        private float labelZIndex;

        private boolean selected;

        private boolean visible = true;
        private boolean cursorEnabled = true;
        /**
         * Combined with visible only for distance markers.
         */
        private boolean markersVisible = true;

        private List<Marker> distanceMarkers = new ArrayList<>();
        private List<Marker> simplifiedMarkers = new ArrayList<>();

        // Bounds cache
        private LatLngBounds cachedBounds = null;
        /**
         * Bounds and interval of the last distance-marker draw. When both match on the next call,
         * the redraw is skipped.
         */
        private Long lastBoundsKey = null;

        private LatLngBounds cachedSimplifiedBounds = null;
        /**
         * Bounds and tolerance of the last arrow-marker draw, used the same way.
         */
        private Long lastSimplifyKey = null;

        public final void updateDistanceLabels(@NonNull List<LatLng> labelPoints, long labelInterval) {
        }

        /**
         * Creates a route from the given path and display options.
         *
         * @param path Route path data points.
         */
        public MapRoute(
                @NonNull String id,
                @NonNull List<LatLng> path,
                int color,
                float width,
                boolean showStart,
                boolean showArrows,
                boolean showCursor,
                boolean showDistanceMarkers,
                boolean showSimplifiedMarkers,
                boolean outlined,
                int labelNumber,
                @Nullable String startLabel,
                @Nullable String endLabel,
                float lineZIndex
        ) {
            this.id = id;
            this.path = path;
            this.color = color;
            this.width = width;
            this.showCursor = showCursor;
            this.showArrows = showArrows;
            this.showStart = showStart;
            this.showDistanceMarkers = showDistanceMarkers;
            this.showSimplifiedMarkers = showSimplifiedMarkers;
            this.outlined = outlined;
            this.labelNumber = labelNumber;
            this.startLabel = startLabel;
            this.endLabel = endLabel;
            this.lineZIndex = lineZIndex;

            // Create the arrow bitmap
            Drawable drawable = ContextCompat.getDrawable(requireContext(), AppDrawables.ARROW);
            // requireContext throws unless the fragment is attached, so routes must be built while
            // it is. The drawable is rasterized at its intrinsic size and recolored with SRC_IN,
            // which keeps its shape and fills it with the route color at 80 percent alpha. Without
            // the drawable the bitmap stays null and no arrows are drawn.
            Bitmap arrowBitmap = null;
            if (drawable != null) {
                arrowBitmap = DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);
                if (arrowBitmap != null)
                    arrowBitmap = BitmapUtils.tint(arrowBitmap, new PorterDuffColorFilter(
                            ColorExtensions.withAlpha(color, .8f),
                            PorterDuff.Mode.SRC_IN
                    ));
            }

            this.arrowBitmap = arrowBitmap;
            // A copy is passed because setPath clears this.path, which is the same list as the
            // argument, before adding the points.
            setPath(new ArrayList<>(path));
        }

        public static LatLng getPointAt(MapRoute mapRoute, float p, boolean b, int BIT_MASK, Object o) {
            // When bit value 2 of the mask is set, isEnabled is forced to true; otherwise b is
            // passed on. The last argument is not used.
            return mapRoute.getPointAt(p, (BIT_MASK & 2) != 0 ? true : b);
        }

        public static void updateDistanceLabels(MapRoute mapRoute, List labelPoints, long labelInterval, int BIT_MASK, Object o) {
            // When bit value 2 of the mask is set, 0 is passed on instead of labelInterval.
            mapRoute.updateDistanceLabels(labelPoints, (BIT_MASK & 2) != 0 ? 0L : labelInterval);
        }

        @NonNull
        public final String getId() {
            return id;
        }

        public final Polyline getPolyline() {
            return polyline;
        }

        public final boolean isSelected() {
            return selected;
        }

        /**
         * Adds or updates the route on the map given a path.
         *
         * @param path Route path data points.
         */
        public final void setPath(@NonNull List<LatLng> path) {
            // Clearing first means an argument that is this.path itself would end up empty, so
            // callers pass a different list.
            this.path.clear();
            this.path.addAll(path);

            // All path-derived caches are dropped so the next marker updates resample the new
            // path.
            this.cumulativeDistances.clear();
            this.cumulativeDistances.add(0.0);
            pathsByZoom.clear();
            cachedBounds = null;
            simplifiedPathsByTolerance.clear();
            cachedSimplifiedBounds = null;

            // Running distance from the first point to each following point
            double distance = 0.0;
            LatLng previous = null;
            // The first point adds no segment, so for an empty path the list keeps only the
            // leading 0.
            for (LatLng point : path) {
                if (previous != null) {
                    distance += SphericalUtil.computeDistanceBetween(previous, point);
                    this.cumulativeDistances.add(distance);
                }
                previous = point;
            }

            // A route without markers keeps its polylines and only swaps their points. Any marker
            // option forces a full removal and reattach, so every marker is rebuilt for the new
            // path.
            if (!showStart && !showArrows && !showDistanceMarkers && !showSimplifiedMarkers) {
                // With no polyline yet, updatePolylines draws one, which only happens once a map
                // is attached.
                if (polyline == null) {
                    updatePolylines(path);
                } else if (!path.isEmpty()) {
                    if (polyline != null) {
                        polyline.setPoints(path);
                    }

                    // A shadow exists only for outlined routes.
                    if (shadowPolyline != null) {
                        shadowPolyline.setPoints(path);
                    }
                }
            } else {
                removeFromMap();
                if (map != null) {
                    attachToMap(map);
                }
            }
        }

        /** Builds the options of a distance marker labelled with the given distance. */
        private MarkerOptions buildDistanceMarkerOptions(int distance) {
            // The negative z-index puts lower distances above higher ones where they overlap; for
            // example, 5 sits at -5 and 10 at -10.
            return new MarkerOptions()
                    .zIndex(-(float) distance)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(createDistanceBubble()
                    .makeIcon(String.valueOf(distance))));
        }

        private IconGenerator createDistanceBubble() {
            // A new generator and inflated view are made for each call, with the default bubble
            // background removed so only the layout shows.
            IconGenerator iconGenerator = new IconGenerator(requireContext());
            iconGenerator.setBackground(null);

            View dView = LayoutInflater.from(BaseMapRouteFragment.this.requireContext()).inflate(
                    LayoutRes.ITEM_MARKER_DISTANCE,
                    null,
                    false
            );

            iconGenerator.setContentView(dView);
            return iconGenerator;
        }

        /**
         * Redraws the distance markers inside the visible map region for the current zoom level.
         */
        public final void updateDistanceMarkers() {
            // A single point has no segment to measure.
            if ((!showDistanceMarkers) || (path.size() <= 1)) {
                return;
            }
            if (map == null)
                return;

            final LatLngBounds visibleBounds = map.getProjection().getVisibleRegion().latLngBounds;
            long interval;
            final float zoom = map.getCameraPosition().zoom;
            // Marker spacing by zoom: every 1000 from 13, 5000 from 11, 10000 from 9, 50000 from
            // 7, otherwise 100000. For example, zoom 12.5 uses 5000.
            if (zoom >= 13f) {
                interval = 1000;
            } else if (zoom >= 11f) {
                interval = 5000;
            } else if (zoom >= 9f) {
                interval = 10000;
            } else if (zoom >= 7f) {
                interval = 50000;
            } else {
                interval = 100000;
            }

            // The redraw is skipped only when both the cached bounds and the interval match the
            // current ones.
            final boolean isSameBounds = (cachedBounds != null) && (BoundsUtils.isSameBounds(cachedBounds, visibleBounds));
            final boolean isSameInterval = (lastBoundsKey != null) && (lastBoundsKey.longValue() == interval);

            if (isSameBounds && isSameInterval) {
                // No need to redraw the markers
                return;
            }

            for (Marker marker: distanceMarkers)
                marker.remove();

            distanceMarkers.clear();
            // The stored bounds are the result of BoundsUtils.expand, and markers are placed only
            // for sampled points inside them.
            final LatLngBounds bounds = BoundsUtils.expand(visibleBounds);
            cachedBounds = bounds;
            lastBoundsKey = Long.valueOf(interval);

            List<LatLng> cachedPathAtInterval = pathsByZoom.get(interval);
            if (cachedPathAtInterval == null) {
                long sampleDistance = interval;
                // In non-metric units the interval is read as a number of miles and converted to
                // meters before sampling, so markers fall on whole miles while labels keep the
                // same counts.
                if (BaseMapRouteFragment.this.getMapViewModel().getUnitSystem() != SystemUnit.METRIC) {
                    sampleDistance = MathKt.roundToLong(DistanceFormatter.kilometersToMeters(DistanceFormatter.milesToKilometers(interval / 1000.0)));
                }

                cachedPathAtInterval = BoundsUtils.sample(
                        this.path,
                        sampleDistance
                );
                // The sampled path stays cached until setPath clears the cache.
                pathsByZoom.put(interval, cachedPathAtInterval);
            }

            // Sample index i is labelled (i + 1) * interval / 1000, so with interval 5000 the
            // third sample reads 15. Points outside the bounds yield null and are dropped.
            distanceMarkers.addAll(CollectionsKt.filterNotNull(CollectionsKt.mapIndexed(cachedPathAtInterval, (index, point) -> {
                Marker marker = null;
                if (bounds.contains(point)) {
                    // Shown only while both the route and its distance markers are visible.
                    final Marker googleMarker = map.addMarker(buildDistanceMarkerOptions((int) ((index + 1) * interval / 1000)).position(point).visible(markersVisible && visible));

                    marker = googleMarker;
                }

                return marker;
            })));

            // Each redraw moves the start and end markers to fresh top values of the shared
            // counter.
            if (startMarker != null) {
                setRouteZIndex(getRouteZIndex() + 1f);
                startMarker.setZIndex(getRouteZIndex());
            }

            if (endMarker != null) {
                setRouteZIndex(getRouteZIndex() + 1f);
                endMarker.setZIndex(getRouteZIndex());
            }
        }

        private void updatePolylines(@NonNull List<LatLng> path) {
            // With no points nothing is drawn.
            if (path.isEmpty())
                return;

            if (outlined) {
                this.shadowPolyline = (map != null) ? map.addPolyline(new PolylineOptions()
                        .addAll(path)
                        .color(-16777216)
                        .width(width + 10f)
                        .zIndex((selected) ? 10000f : lineZIndex)
                        .geodesic(true)
                        .startCap(new RoundCap())
                        .endCap(new RoundCap())
                        .jointType(JointType.ROUND)
                        .visible(selected)) : null;
            }

            // An outlined, unselected route is drawn at alpha 128 of 255, and only outlined lines
            // are clickable. The line sits one above lineZIndex, or at 10001 when selected so it
            // covers the outline. Both fields become null when no map is attached.
            this.polyline = (map != null) ? map.addPolyline(new PolylineOptions()
                    .addAll(path)
                    .color(((outlined) && (!selected)) ? ColorUtils.setAlphaComponent(color, 128) : color)
                    .width(width)
                    .clickable(outlined)
                    .zIndex((selected) ? 10001f : (lineZIndex + 1))
                    .geodesic(true)
                    .startCap(new RoundCap())
                    .endCap(new RoundCap())
                    .jointType(JointType.ROUND)) : null;
        }

        /** Redraws the direction arrow markers along the simplified path inside the visible map region. */
        public final void updateSimplifiedMarkers() {
            // Arrows need the tinted bitmap made in the constructor.
            if ((!showSimplifiedMarkers) || (arrowBitmap == null)) {
                return;
            }
            if (map == null)
                return;

            final LatLngBounds visibleBounds = map.getProjection().getVisibleRegion().latLngBounds;
            long tolerance;
            final float zoom = map.getCameraPosition().zoom;
            // Tolerance by zoom: 10 from 17, 100 from 15, 500 from 13, 1000 from 11, 5000 from 9,
            // 10000 from 7, otherwise 50000. Closer zoom keeps more points and so more arrows.
            if (zoom >= 17f) {
                tolerance = 10L;
            } else if (zoom >= 15f) {
                tolerance = 100L;
            } else if (zoom >= 13f) {
                tolerance = 500L;
            } else if (zoom >= 11f) {
                tolerance = 1000L;
            } else if (zoom >= 9f) {
                tolerance = 5000L;
            } else if (zoom >= 7f) {
                tolerance = 10000L;
            } else {
                tolerance = 50000L;
            }

            final boolean isSameBounds = (cachedSimplifiedBounds != null) && (BoundsUtils.isSameBounds(cachedSimplifiedBounds, visibleBounds));
            final boolean isSameTolerance = (lastSimplifyKey != null) && (lastSimplifyKey.longValue() == tolerance);

            if (isSameBounds && isSameTolerance) {
                return;
            }

            for (Marker marker: simplifiedMarkers)
                marker.remove();

            simplifiedMarkers.clear();
            final LatLngBounds bounds = BoundsUtils.expand(visibleBounds);
            cachedSimplifiedBounds = bounds;
            lastSimplifyKey = Long.valueOf(tolerance);

            List<LatLng> simplifiedPath = simplifiedPathsByTolerance.get(tolerance);
            if (simplifiedPath == null) {
                // PolyUtil.simplify applies Douglas-Peucker with the tolerance in meters and
                // returns points taken from the input path, which the indexOf lookup below relies
                // on.
                simplifiedPath = PolyUtil.simplify(
                        this.path,
                        tolerance
                );
                simplifiedPathsByTolerance.put(tolerance, simplifiedPath);
            }

            simplifiedMarkers.addAll(CollectionsKt.filterNotNull(CollectionsKt.mapIndexed(simplifiedPath, (index, point) -> {
                Marker marker = null;
                if (bounds.contains(point)) {
                    // indexOf finds the first equal point, so on a path that visits a coordinate
                    // twice the arrow follows the first visit. The last path point has no
                    // successor and gets no arrow.
                    final int pathIndex = path.indexOf(point);
                    if (pathIndex != -1) {
                        final LatLng nextPoint = CollectionsKt.getOrNull(path, pathIndex + 1);
                        if (nextPoint != null) {
                            // The arrow sits halfway along the segment to the next full-path
                            // point, rotated by that segment's heading minus 90 degrees.
                            double heading = SphericalUtil.computeHeading(point, nextPoint) - 90;
                            final LatLng arrowPoint = SphericalUtil.interpolate(point, nextPoint, 0.5);
                            // Arrows follow only the route visibility, not markersVisible.
                            final Marker element = (map != null) ? map.addMarker(buildArrowMarker(index, arrowBitmap, (float)heading).position(arrowPoint).visible(visible)) : null;

                            marker = element;
                        }
                    }
                }

                return marker;
            })));
        }

        /**
         * Attaches to a google map instance.
         *
         * @param googleMap The google map instance.
         */
        public final void attachToMap(@NonNull GoogleMap googleMap) {
            // Removing first keeps repeated attaches from leaving earlier objects on a map.
            removeFromMap();
            this.map = googleMap;

            // With the counter at 100 and lineZIndex unset, baseZIndex becomes 101 and lineZIndex
            // 102. When all are shown, the label, cursor, start and end markers then take 101,
            // 102, 103 and 104 as the counter rises.
            this.baseZIndex = getRouteZIndex() + 1f;
            this.lineZIndex = (this.lineZIndex == 0f) ? (getRouteZIndex() + 2f) : lineZIndex;

            updatePolylines(path);
            updateLabelMarker();

            // The cursor needs at least two points and starts hidden while the cursor is disabled.
            if (showCursor && path.size() > 1) {
                final MarkerOptions cursorOptions = buildCursorOptions().visible(this.cursorEnabled);
                setRouteZIndex(getRouteZIndex() + 1f);
                this.cursorMarker = googleMap.addMarker(cursorOptions.zIndex(getRouteZIndex()));
            } else {
                this.cursorMarker = null;
            }

            if (showStart && !path.isEmpty()) {
                // On an outlined route the start and end markers appear only while it is selected.
                final MarkerOptions startOptions = buildStartMarkerOptions().visible(!outlined || selected);
                setRouteZIndex(getRouteZIndex() + 1f);
                this.startMarker = googleMap.addMarker(startOptions.zIndex(getRouteZIndex()));
            } else {
                this.startMarker = null;
            }

            // The tag is set only for a non-blank label, so unlabeled markers are not handled by
            // onMarkerClick.
            if ((startMarker != null) && (startLabel != null) && (!StringsKt.isBlank(startLabel))) {
                startMarker.setTag("startMarker|" + startLabel);
            }

            // The end marker also depends on showStart, and it needs a second point so it does not
            // sit on the start marker.
            if (showStart && path.size() > 1) {
                final MarkerOptions endOptions = buildEndMarkerOptions().visible(!outlined || selected);
                setRouteZIndex(getRouteZIndex() + 1f);
                this.endMarker = googleMap.addMarker(endOptions.zIndex(getRouteZIndex()));
            } else {
                this.endMarker = null;
            }

            if ((endMarker != null) && (endLabel != null) && (!StringsKt.isBlank(endLabel))) {
                endMarker.setTag("endMarker|" + endLabel);
            }
        }

        /**
         * Returns whether or not the Marker is the label Marker of this route.
         *
         * @param marker The Marker to evaluate.
         * @return true if the Marker is this route's label Marker, false otherwise.
         */
        public final boolean isOwnMarker(@NonNull Marker marker) {
            return Intrinsics.areEqual(labelMarker, marker);
        }

        /** Removes this route from the current google map instance. */
        public final void removeFromMap() {
            // Each object is removed from the map and its field nulled, so the setters below skip
            // it until the next attach.
            if (polyline != null) {
                polyline.remove();
            }
            if (highlightPolyline != null) {
                highlightPolyline.remove();
            }
            if (shadowPolyline != null) {
                shadowPolyline.remove();
            }
            if (startMarker != null) {
                startMarker.remove();
            }
            if (endMarker != null) {
                endMarker.remove();
            }
            if (labelMarker != null) {
                labelMarker.remove();
            }
            if (cursorMarker != null) {
                cursorMarker.remove();
            }

            this.startMarker = null;
            this.endMarker = null;
            this.labelMarker = null;
            this.cursorMarker = null;
            this.polyline = null;
            this.highlightPolyline = null;
            this.shadowPolyline = null;

            for (Marker marker: distanceMarkers) {
                marker.remove();
            }

            distanceMarkers.clear();
            for (Marker marker: simplifiedMarkers) {
                marker.remove();
            }
            simplifiedMarkers.clear();
        }

        /**
         * Selects or deselects the route. A selected route shows its outline and start/end markers
         * on top of the other routes; a deselected route gets a semi-transparent line.
         *
         * @param selected True to indicate that the route should be selected.
         */
        public final void setSelected(boolean selected) {
            // Repeating the current state does nothing.
            if (this.selected == selected)
                return;

            this.selected = selected;

            // Selected z-indexes 10000–10002 sit above the route counter that starts at 100.
            // Deselecting restores the values saved at attach time. On an outlined route, start
            // and end markers show only while selected.
            if (polyline != null) polyline.setColor((selected) ? this.color : ColorUtils.setAlphaComponent(color, 128));
            if (shadowPolyline != null) shadowPolyline.setVisible(selected && visible);
            if (shadowPolyline != null) shadowPolyline.setZIndex((selected) ? 10000f : baseZIndex);
            if (polyline != null) polyline.setZIndex((selected) ? 10001f : lineZIndex);
            if (labelMarker != null) labelMarker.setZIndex((selected) ? 10002f : labelZIndex);
            if (startMarker != null) startMarker.setVisible(visible && (!outlined || selected));
            if (endMarker != null) endMarker.setVisible(visible && (!outlined || selected));
        }

        /**
         * Sets the visibility of the route.
         *
         * @param isVisible True to indicate that the route should be visible, null to toggle it.
         */
        public final void setVisible(@Nullable Boolean isVisible) {
            // A null argument toggles visibility. The outline also needs the route to be selected,
            // and the highlight line needs the cursor to be enabled.
            visible = (isVisible != null) ? isVisible : !visible;

            if (polyline != null) polyline.setVisible(visible);
            if (shadowPolyline != null) shadowPolyline.setVisible(visible && selected);
            if (highlightPolyline != null) highlightPolyline.setVisible(visible && cursorEnabled);

            if (startMarker != null) startMarker.setVisible(visible);
            if (endMarker != null) endMarker.setVisible(visible);
            if (labelMarker != null) labelMarker.setVisible(visible);

            // Distance markers here follow the route visibility alone, not markersVisible.
            for (Marker marker: distanceMarkers) {
                marker.setVisible(visible);
            }
            for (Marker marker: simplifiedMarkers) {
                marker.setVisible(visible);
            }
        }

        /**
         * Moves the cursor marker to the path point closest to the given fraction of the route
         * length and returns the cursor position.
         *
         * @param relDistance The relative distance, measured from the origin.
         * @return The cursor position, or null if the path is too short or there is no cursor.
         */
        @Nullable
        public final LatLng getPointAt(float relDistance, boolean isEnabled) {
            LatLng cursorPoint = null;
            // Needs more than two points; otherwise nothing moves and null is returned.
            if (path.size() > 2) {
                // The target is the given fraction of the total length, and the cursor snaps to
                // the point whose cumulative distance is nearest. With distances 0, 100, 150 and
                // fraction 0.6, the target is 90, the nearest is 100, and the cursor goes to point
                // 1.
                final double targetDistance = CollectionsKt.last(cumulativeDistances) * relDistance;
                if (cursorMarker != null) {
                    final Double circularDistance = CollectionsKt.minByOrNull(cumulativeDistances, (distance) -> {
                        return Math.abs(targetDistance - distance.doubleValue());
                    });
                    cursorMarker.setPosition(path.get(cumulativeDistances.indexOf((circularDistance != null) ? circularDistance.doubleValue() : 0.0)));
                }

                // Passing true turns on a disabled cursor; passing false never turns it off.
                if ((isEnabled) && (!cursorEnabled)) {
                    setCursorEnabled(true);
                }

                if (cursorMarker != null) {
                    // The result is the marker position, so a route without a cursor marker
                    // returns null even for a long path.
                    cursorPoint = cursorMarker.getPosition();
                }
            }
            return cursorPoint;
        }

        /**
         * Sets the visibility of the route cursor marker.
         */
        public final void setCursorEnabled(@Nullable Boolean cursorEnabled) {
            // A null argument toggles the setting. The marker shows only while the route is also
            // visible.
            this.cursorEnabled = (cursorEnabled != null) ? cursorEnabled : !this.cursorEnabled;
            if (cursorMarker != null)
                cursorMarker.setVisible(this.cursorEnabled && visible);
        }

        /**
         * Sets the visibility of the route distance markers.
         */
        public final void setMarkersVisible(@Nullable Boolean isVisible) {
            // A null argument toggles the setting, and only distance markers are affected.
            markersVisible = (isVisible != null) ? isVisible : !markersVisible;

            for (Marker marker: distanceMarkers) {
                marker.setVisible(markersVisible && visible);
            }
        }

        /**
         * Sets the width of the route.
         *
         * @param width Width to apply on the route line.
         */
        public final void setWidth(float width) {
            this.width = width;
            if (polyline != null) polyline.setWidth(width);
            // The outline stays 10 wider than the line.
            if (shadowPolyline != null) shadowPolyline.setWidth(width + 10);
        }

        /**
         * Sets the color of the route.
         *
         * @param color Color to apply on the route line.
         */
        public final void setColor(int color) {
            this.color = color;
            // Applies the same alpha rule as updatePolylines.
            if (polyline != null) polyline.setColor(((outlined) && (!selected)) ? ColorUtils.setAlphaComponent(color, 128) : color);

            // The label bubble is tinted with the color when it is created, so it is rebuilt to
            // pick up the new color.
            updateLabelMarker();
            updateSimplifiedMarkers();
        }

        /* MARKER CREATION HELPERS */

        /** Creates & uses a permanent, labeled marker on a middle point on the route. */
        private void updateLabelMarker() {
            if (labelMarker != null)
                labelMarker.remove();

            // labelZIndex is taken before the counter rises, so it equals the z-index an
            // unselected label is drawn at, and setSelected restores that value.
            labelZIndex = getRouteZIndex() + 1f;
            Marker marker = null;
            // A label needs showArrows, two points and a map. Otherwise the field becomes null
            // after the old marker is removed.
            if (showArrows && path.size() > 1 && map != null) {
                final MarkerOptions options = buildMidLabelOptions();
                final float zIndex;
                if (selected) {
                    zIndex = 10002f;
                } else {
                    setRouteZIndex(getRouteZIndex() + 1f);
                    zIndex = getRouteZIndex();
                }
                marker = map.addMarker(options.zIndex(zIndex));
            }
            this.labelMarker = marker;
        }

        /** Builds the cursor marker options, placed at the first point of the path. */
        private MarkerOptions buildCursorOptions() {
            // first throws on an empty path; attachToMap calls this only with at least two points.
            final LatLng startCursorPoint = CollectionsKt.first(path);
            return new MarkerOptions()
                    .position(startCursorPoint)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(AppDrawables.CURSOR));
        }

        @NonNull
        private MarkerOptions buildMidLabelOptions() {
            MarkerOptions options = new MarkerOptions();
            // Two points give their midpoint; longer paths use the point at index size / 2, for
            // example index 2 of 5.
            final LatLng position = (path.size() == 2) ? SphericalUtil.interpolate(path.get(0), path.get(1), 0.5) : path.get(path.size() / 2);

            options.position(position)
                    .icon(BitmapDescriptorFactory.fromBitmap(createPathBubble().makeIcon(String.valueOf(labelNumber))));

            return options;
        }

        /** Creates the icon generator for the route label, tinted with the route color. */
        @NonNull
        private IconGenerator createPathBubble() {
            IconGenerator iconGenerator = new IconGenerator(requireContext());
            iconGenerator.setBackground(null);

            View view = LayoutInflater.from(BaseMapRouteFragment.this.requireContext()).inflate(
                    LayoutRes.ITEM_MARKER_PATH,
                    null,
                    false
            );
            // The route color multiplies the icon pixels, so white areas take the route color
            // exactly.
            if (view != null)
                ((ImageView)view.findViewById(IdRes.ICON)).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));

            iconGenerator.setContentView(view);
            return iconGenerator;
        }

        /** Creates & uses an ornamentation marker at the end of the path to identify the ending point of the path. */
        @NonNull
        private MarkerOptions buildEndMarkerOptions() {
            MarkerOptions options = new MarkerOptions();

            // last throws on an empty path; attachToMap checks the size first.
            options.position(CollectionsKt.last(path))
                    .icon(BitmapDescriptorFactory.fromBitmap(createInfoBubble().makeIcon(requireContext().getString(AppStrings.END_LABEL))));

            return options;
        }

        /** Creates & uses an ornamentation marker starting at point 0 to identify the beginning of the path. */
        @NonNull
        private MarkerOptions buildStartMarkerOptions() {
            MarkerOptions options = new MarkerOptions();

            options.position(CollectionsKt.first(path))
                    .icon(BitmapDescriptorFactory.fromBitmap(createInfoBubble().makeIcon(requireContext().getString(AppStrings.START_LABEL))));

            return options;
        }

        /** Creates the icon generator for the start and end markers of the path. */
        @NonNull
        private IconGenerator createInfoBubble() {
            // Used by both start and end markers, which differ only in the string drawn.
            IconGenerator iconGenerator = new IconGenerator(requireContext());
            iconGenerator.setBackground(null);

            iconGenerator.setContentView(LayoutInflater.from(BaseMapRouteFragment.this.requireContext()).inflate(
                    LayoutRes.ITEM_MARKER_LABEL,
                    null,
                    false
            ));
            return iconGenerator;
        }

        /** Builds the options of a flat arrow marker with the given rotation. */
        @NonNull
        private MarkerOptions buildArrowMarker(int index, @NonNull Bitmap bitmap, float heading) {
            // The later zIndex call wins, so arrow i sits at -i and earlier arrows draw above
            // later ones.
            final float zIndex = index;
            return new MarkerOptions()
                    .zIndex(zIndex)
                    .anchor(0.5f, 0.5f)
                    .zIndex(-zIndex)
                    .rotation(heading)
                    .flat(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }

    /** A single marker placed on the map at a given position. */
    public static final class RouteMarker {

        private final String id;
        private final LatLng position;
        private final BitmapDescriptor descriptor;
        private final float anchorU;
        private final float anchorV;

        /**
         * Null until addTo, so remove does nothing before that.
         */
        private Marker marker;

        public RouteMarker(
                @NonNull String id,
                @NonNull LatLng position,
                @NonNull BitmapDescriptor descriptor,
                float anchorU,
                float anchorV
        ) {
            this.id = id;
            this.position = position;
            this.descriptor = descriptor;
            this.anchorU = anchorU;
            this.anchorV = anchorV;
        }

        public final void addTo(@NonNull GoogleMap googleMap) {
            // Each call adds a new marker and replaces the reference, so remove affects only the
            // latest one.
            this.marker = googleMap.addMarker(new MarkerOptions()
                .position(position)
                .anchor(anchorU, anchorV)
                .icon(descriptor));
        }

        @NonNull
        public final String getId() {
            return id;
        }

        @NonNull
        public final LatLng getPosition() {
            return position;
        }

        /** Removes this marker from the current google map instance. */
        public final void remove() {
            if (marker != null)
                marker.remove();
        }
    }

    /**
     * Has no members; COMPANION is its only instance.
     */
    public static final class Companion {
        private Companion() {}
    }
}
