/*
 * Hosts a Google map that shows tiles from the user's configured providers, drawn routes and
 * recorded traces, point-of-interest markers and routing waypoints, and binds to a location
 * service for position updates and recording. Setup happens in onViewCreated, which validates the
 * signed-in user's providers and wires the overlay buttons; its getMapAsync callback then installs
 * map listeners, padding, the tile layer, routes added before the map existed and waypoints, and
 * finally calls the ready callback. Location updates arrive through an observable subscribed in
 * onStart and drive camera following and trace redraws. The bound service, reached through
 * serviceConnection, supplies the recording trace and receives POIs and photos queued while it was
 * unbound. Each MapRoute owns its polylines and markers and draws itself once the map exists.
 * Camera idle recomputes POI visibility and reloads community and pass POIs for an enlarged region
 * unless the view is still inside the last loaded one.
 */
package com.welrebex.android.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.ui.IconGenerator;
import com.welrebex.android.R;
import com.welrebex.android.adapters.MapWindowAdapter;
import com.welrebex.android.api.ApiClient;
import com.welrebex.android.api.models.config.WelreBexTileProvider;
import com.welrebex.android.api.models.config.WelreBexTileProviderLayer;
import com.welrebex.android.api.models.poi.Pass;
import com.welrebex.android.api.models.poi.Poi;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.models.route.Waypoint;
import com.welrebex.android.api.models.route.WaypointType;
import com.welrebex.android.api.models.user.UserLogin;
import com.welrebex.android.api.models.user.UserTrace;
import com.welrebex.android.bus.BusProvider;
import com.welrebex.android.services.WelreBexLocationManager;
import com.welrebex.android.services.WelreBexLocationService;
import com.welrebex.android.utils.ConfigUtils;
import com.welrebex.android.utils.Constants;
import com.welrebex.android.utils.FontCache;
import com.welrebex.android.utils.MapUtils;
import com.welrebex.android.utils.StatusNavigationBars;
import com.welrebex.android.utils.UserUtils;
import com.welrebex.android.views.mapButtons.WelreBexMapFullscreenImageButton;
import com.welrebex.android.views.mapButtons.WelreBexMapImageButton;
import com.welrebex.android.views.mapButtons.WelreBexMapMyLocationImageButton;
import com.welrebex.android.views.mapButtons.WelreBexMapNorthImageButton;
import com.welrebex.android.ui.main.MainActivity;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class WelreBexMapFragment extends SupportMapFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static and mutable, so it is shared by all instances; reset to 16 in onViewCreated and set
     * to null once the camera settles exactly at that zoom or the user zooms by button. While
     * non-null, moveToMyLocation uses it as the target zoom and the two-argument moveCamera jumps
     * instead of animating.
     */
    public static Float FIRST_ZOOM = 16.0F;
    /**
     * Request code passed to startResolutionForResult in requestLocation and matched in
     * onActivityResult to deliver the stored LocationRequestCallback.
     */
    public static final int REQUEST_CHECK_SETTINGS = 7;
    /**
     * Request code used when moveToMyLocation asks for location permissions;
     * onRequestPermissionsResult enables the my-location layer only for this code.
     */
    private static final int REQUEST_PERMISSIONS_LOCATION = 6;
    /**
     * Set once the map reports it has finished loading; centerCamera needs it, and until then a
     * route asking to be centered is parked in centerRoute.
     */
    private boolean isLoaded;
    /**
     * External container holding the map buttons; onViewCreated looks the buttons up in it by id,
     * and when it is null none of the overlay views are bound.
     */
    public ViewGroup buttonsOverlay;
    @Nullable
    private WelreBexMapFullscreenImageButton fullscreen;
    /**
     * Text next to the north button; setCompassText fills it with the rounded bearing on every
     * camera move.
     */
    private TextView compass;
    private TextView attributionText;
    private ViewGroup gpsScaleContainer;
    /**
     * Extra top padding in pixels added on every map.setPadding call, which pushes the camera
     * target lower on screen; checkPinOffset computes it in "path" mode and sets it to 0
     * otherwise, and it survives recreation through the saved instance state.
     */
    public int centerOffset = 0;
    /**
     * When true and an overlay is supplied, the map view's height is forced to the full-screen
     * height after its first layout pass.
     */
    public boolean forceFullScreenSize = true;

    public GoogleMap map;
    /**
     * Button shown only while the map is rotated; the camera-move listener turns it opposite to
     * the bearing and hides it when the rotation is exactly 0.
     */
    private WelreBexMapNorthImageButton path;
    private MapScaleView mapScaleView;
    /**
     * Lets taps on start and end markers open the location sheet even outside fullscreen mode.
     */
    public boolean alwaysAllowStartEndClick = false;
    /**
     * When true, the map-loaded callback neither centers a route nor forwards to
     * onMapLoadedCallback.
     */
    private boolean searchMap;

    private OnMapReadyCallback onMapReadyCallback;
    private GoogleMap.OnMapLoadedCallback onMapLoadedCallback;
    private OnMarkerSelected markerListener;
    private OnMapClick mapClickListener;
    private GoogleMap.OnCameraChangeListener cameraChangeListener;
    private OnRecordingRestartListener onRecordingRestartListener;
    private OnServiceStartListener onServiceStartListener;

    private OnFullscreenStateChanged fullscreenListener;
    private OnRouteSelectedListener routeSelectedListener;

    private SharedPreferences sharedPreferences;
    private LocationManager locationClient;
    /**
     * Subscription to location updates made in onStart and disposed in onStop, so updates only
     * reach the map while the fragment is started.
     */
    private Disposable locationUpdateDisposable;
    private SettingsClient settingsClient;
    /**
     * Fallback polyline and selectable-marker color, read in onViewCreated, used by MapRoute
     * whenever its own color is 0.
     */
    private int colorRoute;
    /**
     * True between startRecording and stopRecording; startRecording returns early while it is set,
     * and onStop clears it so the next service connection can rebuild the trace overlay.
     */
    private boolean recording;
    /**
     * Set while a bind is pending so startLocationService does not bind twice; cleared on connect,
     * on disconnect and in stopLocationService.
     */
    private boolean startingService;

    private LocationRequest locationRequest;

    private WelreBexLocationService welreBexLocationService;

    private WelreBexTileProvider currentProvider;
    private WelreBexTileProviderLayer currentLayer;

    /**
     * When true, each location update moves the camera to the user; cleared by a drag on the map,
     * by stopFollowUser, or after a single-update request has delivered its fix.
     */
    private boolean followUser;
    private ApiClient mApiClient;

    /**
     * Holds the POI loading requests so onDestroyView can cancel any still in flight.
     */
    private CompositeDisposable mDisposables;
    /**
     * The map's own view before it is wrapped in TouchableWrapper; getView returns it so callers
     * see the map view rather than the wrapper.
     */
    private View originalContentView;
    private boolean locked;
    /**
     * These flags come in two kinds: the ones without a preference in their meaning (global route,
     * community-pass, steps) keep what callers asked for, while the per-kind flags combine that
     * with the user's preferences and, for passes, the zoom threshold; the load methods consult
     * only the per-kind flags.
     */
    private boolean poisGlobalRouteVisibility = true;
    private boolean poisRouteVisibility = true;
    private boolean poisCommunityPassVisibility = true;
    private boolean poisCommunityVisibility = true;
    private boolean poisPassRoadVisibility = true;
    private boolean poisPassMulVisibility = true;
    private boolean stepsVisibility = true;
    /**
     * Dashed circle created in the map-ready callback; its center, radius and visibility are
     * refreshed from preferences by setAllowCircleCovid.
     */
    private Circle circleCovid;

    /**
     * Keyed by POI id so a POI already on the map is not added again when overlapping regions are
     * loaded; replaced by an empty map in stopRecording after its markers are removed.
     */
    private Map<String, Marker> poisCommunityMarkers = new HashMap<>();
    private final Map<String, Marker> poisPassRoadMarkers = new HashMap<>();
    private final Map<String, Marker> poisPassMulMarkers = new HashMap<>();
    /**
     * Markers for the intermediate waypoints of the route being built; drawWaypoints removes and
     * rebuilds them all.
     */
    private List<Marker> routingMarkers = new ArrayList<>();
    /**
     * Waypoints of the route being built, kept so drawWaypoints can draw them once the map is
     * ready if setRouting was called earlier.
     */
    private List<Waypoint> waypoints = new ArrayList<>();

    /**
     * Previous fix, kept so a heading can be computed from it to the current fix in "path" mode.
     */
    private Location lastLocation;
    private Location currentLocation;

    private TileOverlay tileOverlay;

    /**
     * Every route on the map in insertion order; setRouting relies on the routing route being the
     * last entry.
     */
    private List<MapRoute> routes = new ArrayList<>();
    /**
     * Route waiting to be centered once the map is loaded; set by centerCamera when it cannot act
     * yet.
     */
    private MapRoute centerRoute;
    /**
     * Overlay for the trace being recorded and the service's trace object it mirrors; each
     * location update redraws the overlay from the trace's shape list.
     */
    private MapRoute recordingMapTrace;
    private UserTrace recordingTrace;

    /**
     * Padding requested by the host for the normal and the fullscreen layouts; fullscreen values
     * get the system bar insets added when applied.
     */
    private int paddingTop = 0;
    private int fullscreenPaddingTop = 0;
    private int paddingBottom = 0;
    private int fullscreenPaddingBottom = 0;
    /**
     * Z-index handed out and incremented whenever a polyline is drawn or selected, so the latest
     * one sits above the others.
     */
    private int zIndex = 100;
    /**
     * When true, a service that is already recording when it connects makes this fragment call
     * startRecording and show the trace.
     */
    private boolean followRecording = false;

    private final List<Poi> poisCommunity = new ArrayList<>();
    /**
     * POIs and photos added while the service was not bound; onServiceConnected forwards them in
     * order and then empties the lists.
     */
    private List<Poi> addPoiOnServiceConnected = new ArrayList<>();
    private List<Pair<File, Location>> addPhotoOnServiceConnected = new ArrayList<>();
    /**
     * Callback waiting for the result of the location settings dialog; set only while that dialog
     * is pending and cleared in onActivityResult.
     */
    private LocationRequestCallback locationRequestCallback;

    /**
     * When false, the camera position is not saved on idle and moveToMyLocation ignores the saved
     * position.
     */
    private boolean savePosition = true;

    /**
     * Markers added with the run flag; visibility toggles keep them shown, and stopRecording
     * resets the list.
     */
    private List<Marker> runMarkers = new ArrayList<>();

    /**
     * Region last requested for each POI kind; a later idle inside it loads nothing, and null
     * forces the next load, so each is reset on request error and in stopRecording.
     */
    private LatLngBounds lastPoiCommunityLoadBounds;
    private LatLngBounds lastPoiPassRoadLoadBounds;
    private LatLngBounds lastPoiPassMulLoadBounds;

    /**
     * Padding last applied to the map, stored without centerOffset so checkPinOffset can reapply
     * it with a new offset without adding the offset twice.
     */
    private int mapCurrentPaddingLeft = 0;
    private int mapCurrentPaddingRight = 0;
    private int mapCurrentPaddingTop = 0;
    private int mapCurrentPaddingBottom = 0;

    /**
     * Starts disabled; toggleFullscreen and clearPadding enable it only in fullscreen when not
     * recording, and a back press then simulates a tap on the fullscreen button.
     */
    private final OnBackPressedCallback onBackPressCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            fullscreen.performClick();
        }
    };
    /**
     * Binding to the location service; startLocationService binds with it and stopLocationService
     * unbinds it.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            startingService = false;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            startingService = false;
            // The binder exposes the service instance directly, so all later calls on the service
            // are in-process.
            welreBexLocationService = ((WelreBexLocationService.WelreBexLocationServiceBinder) service).getService();
            Timber.d("onServiceConnected: " + welreBexLocationService.isRecording() + " -- " + followRecording);
            // The connection can arrive before getMapAsync has delivered the map; the map-ready
            // callback sets the location source in that case.
            if (map != null) {
                map.setLocationSource(welreBexLocationService);
            }
            // Resumes showing an ongoing recording, for example after the fragment was stopped and
            // restarted while the service kept recording.
            if (welreBexLocationService.isRecording() && followRecording) {
                startRecording();
            }
            if (addPoiOnServiceConnected.size() > 0) {
                for (Poi poi : addPoiOnServiceConnected) {
                    welreBexLocationService.addRoutePoi(poi);
                }
                addPoiOnServiceConnected = new ArrayList<>();
            }
            if (addPhotoOnServiceConnected.size() > 0) {
                for (Pair<File, Location> photo : addPhotoOnServiceConnected) {
                    welreBexLocationService.addPhoto(photo.first, photo.second);
                }
                addPhotoOnServiceConnected = new ArrayList<>();
            }
            // The restart listener is one-shot: it is cleared after firing, here or in
            // startRecording, whichever runs first with a bound service.
            if (onRecordingRestartListener != null && welreBexLocationService.isRecording()) {
                onRecordingRestartListener.onRecordingRestart();
                onRecordingRestartListener = null;
            }
            // Unlike the restart listener, this one is kept and fires on every connection.
            if(onServiceStartListener != null) {
                onServiceStartListener.onServiceStart();
            }
        }
    };
    private boolean allowCircleCovid = false;

    /**
     * authorize or not the display of CovidCircle
     */
    public boolean isAllowCircleCovid() {
        return allowCircleCovid;
    }

    /**
     * show or not depending on the arguments
     * @param allowCircleCovid
     */
    public void setAllowCircleCovid(boolean allowCircleCovid) {
        this.allowCircleCovid = allowCircleCovid;
        if(circleCovid != null && sharedPreferences != null) {
            double latitude = Double.parseDouble(sharedPreferences.getString("pref_covid_location_lat", "0"));
            double longitude = Double.parseDouble(sharedPreferences.getString("pref_covid_location_lng", "0"));

            int defValue = 0;
            float radius;
            if (Integer.parseInt(sharedPreferences.getString("pref_display_unit", String.valueOf(defValue))) == defValue) {
                // km
                radius = sharedPreferences.getFloat("pref_covid_radius", 10000f);
            } else {
                // miles
                radius = sharedPreferences.getFloat("pref_covid_radius", 16093.4f);
            }
            circleCovid.setRadius(radius);
            LatLng latLng = new LatLng(latitude, longitude);
            circleCovid.setCenter(latLng);

            // A center latitude of exactly 0 is treated as no location set, so the circle stays
            // hidden even with the preference on.
            circleCovid.setVisible(sharedPreferences.getBoolean("pref_covid", false) && circleCovid.getCenter().latitude != 0 &&  allowCircleCovid);
        }
    }

    /**
     * Values are written straight into fields rather than an arguments Bundle, so they live only
     * on this instance.
     */
    public static WelreBexMapFragment newInstance(ViewGroup buttonsOverlay, int paddingTop, int paddingBottom, int fullscreenPaddingTop, int fullscreenPaddingBottom) {
        final WelreBexMapFragment instance = new WelreBexMapFragment();
        instance.buttonsOverlay = buttonsOverlay;
        instance.paddingTop = paddingTop;
        instance.paddingBottom = paddingBottom;
        instance.fullscreenPaddingTop = fullscreenPaddingTop;
        instance.fullscreenPaddingBottom = fullscreenPaddingBottom;
        return instance;
    }

    public static WelreBexMapFragment newInstance(ViewGroup buttonsOverlay, int paddingTop, int paddingBottom) {
        final WelreBexMapFragment instance = new WelreBexMapFragment();
        instance.buttonsOverlay = buttonsOverlay;
        instance.paddingTop = paddingTop;
        instance.paddingBottom = paddingBottom;
        return instance;
    }

    public static WelreBexMapFragment newInstance(ViewGroup buttonsOverlay) {
        final WelreBexMapFragment instance = new WelreBexMapFragment();
        instance.buttonsOverlay = buttonsOverlay;
        return instance;
    }

    public static WelreBexMapFragment newInstance() {
        return new WelreBexMapFragment();
    }

    public void setSavePosition(boolean save) {
        savePosition = save;
    }

    public void setOnMarkerSelectedListener(OnMarkerSelected listener) {
        this.markerListener = listener;
    }

    public void setOnMapClickListener(OnMapClick listener) {
        this.mapClickListener = listener;
    }

    /**
     * Each POI goes through addCommunityPoi, which skips ids already shown.
     */
    public void addCommunityPois(List<Poi> pois) {
        for (final Poi poi : pois) {
            addCommunityPoi(poi);
        }
    }

    /**
     * Road and off-road passes share one creation path; the type string picks the marker map, the
     * icon and the visibility flag.
     */
    private void addPassRoadPois(List<Pass> passes) {
        for (final Pass poi : passes) {
            addPassPoi(poi, "onroad");
        }
    }

    private void addPassMulPois(List<Pass> passes) {
        for (final Pass poi : passes) {
            addPassPoi(poi, "offroad");
        }
    }

    public void setFollowRecording(boolean followRecording) {
        this.followRecording = followRecording;
    }

    public void setLocationRequest(LocationRequest locationRequest) {
        this.locationRequest = locationRequest;
    }

    public void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener cameraChangeListener) {
        this.cameraChangeListener = cameraChangeListener;
    }

    public void setOnMapReadyCallback(OnMapReadyCallback onMapReadyCallback) {
        this.onMapReadyCallback = onMapReadyCallback;
    }

    public void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback onMapLoadedCallback) {
        this.onMapLoadedCallback = onMapLoadedCallback;
    }

    public void setPaddingTopBottom(int paddingTop, int paddingBottom) {
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        // Normal padding is applied now only when not in fullscreen. Otherwise it is stored for
        // the next toggle. The stored top excludes centerOffset.
        if (map != null && (fullscreen == null || !fullscreen.isSelected())) {
            map.setPadding(0, this.paddingTop + centerOffset, 0, this.paddingBottom);
            mapCurrentPaddingLeft = 0;
            mapCurrentPaddingRight = 0;
            mapCurrentPaddingTop = this.paddingTop;
            mapCurrentPaddingBottom = this.paddingBottom;
            // Re-targets the camera at its current center so the new padding takes effect
            // immediately instead of on the next camera move.
            map.moveCamera(CameraUpdateFactory.newLatLng(map.getCameraPosition().target));
        }

    }

    /**
     * Counterpart of setPaddingTopBottom for fullscreen; it applies only while the fullscreen
     * button is selected and adds the status and navigation bar insets, which are also included in
     * the stored padding.
     */
    public void setFullscreenPaddingTopBottom(int fullscreenPaddingTop, int fullscreenPaddingBottom) {
        this.fullscreenPaddingTop = fullscreenPaddingTop;
        this.fullscreenPaddingBottom = fullscreenPaddingBottom;
        if (map != null && fullscreen != null && fullscreen.isSelected()) {
            map.setPadding(0, this.fullscreenPaddingTop + StatusNavigationBars.getFitPaddingTop(getContext()) + centerOffset, 0, this.fullscreenPaddingBottom + StatusNavigationBars.getFitPaddingBottom(getContext()));
            mapCurrentPaddingLeft = 0;
            mapCurrentPaddingRight = 0;
            mapCurrentPaddingTop = this.fullscreenPaddingTop + StatusNavigationBars.getFitPaddingTop(getContext());
            mapCurrentPaddingBottom = this.fullscreenPaddingBottom + StatusNavigationBars.getFitPaddingBottom(getContext());
            map.moveCamera(CameraUpdateFactory.newLatLng(map.getCameraPosition().target));
        }
    }

    /**
     * Applies custom padding and moves the attribution and the scale container by matching
     * margins. Example with a 48 px navigation inset: left 200 and bottom 400 give an attribution
     * bottom margin of 352 and a scale bottom margin of 352 plus 5 dp; with left 0 the bottom
     * margins fall back to 0 and 5 dp. The map is then animated back to the target it had before
     * the change.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        if (map != null) {
            // The margins include centerOffset, but the stored top padding subtracts it again so
            // checkPinOffset can reapply it.
            top += centerOffset;

            ViewGroup.MarginLayoutParams attributionTextLayoutParams =
                    (ViewGroup.MarginLayoutParams) attributionText.getLayoutParams();
            attributionTextLayoutParams.leftMargin = left;
            attributionTextLayoutParams.topMargin = top;
            attributionTextLayoutParams.rightMargin = right;
            if (left != 0) {
                attributionTextLayoutParams.bottomMargin =
                        bottom - StatusNavigationBars.getFitPaddingBottom(getContext());
            } else {
                attributionTextLayoutParams.bottomMargin = 0;
            }

            attributionText.requestLayout();

            if (gpsScaleContainer != null) {
                ViewGroup.MarginLayoutParams gpsScaleLayoutParams =
                        (ViewGroup.MarginLayoutParams) gpsScaleContainer.getLayoutParams();
                // The scale stays 70 dp to the right of the left padding, leaving room for the
                // button placed before it.
                gpsScaleLayoutParams.leftMargin = left + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
                gpsScaleLayoutParams.topMargin = top;
                gpsScaleLayoutParams.rightMargin = right;
                if (left != 0) {
                    gpsScaleLayoutParams.bottomMargin =
                            bottom - StatusNavigationBars.getFitPaddingBottom(getContext()) + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                } else {
                    gpsScaleLayoutParams.bottomMargin =
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                }

                gpsScaleContainer.requestLayout();
            }

            // Read before setPadding so the animation re-centers on the point that was in the
            // middle before the padding changed.
            CameraPosition cameraPosition = map.getCameraPosition();
            map.setPadding(left, top, right, bottom);
            mapCurrentPaddingLeft = left;
            mapCurrentPaddingRight = right;
            mapCurrentPaddingTop = top - centerOffset;
            mapCurrentPaddingBottom = bottom;
            map.animateCamera(CameraUpdateFactory.newLatLng(cameraPosition.target),
                    getResources().getInteger(R.integer.animation_duration), null);
        }
    }

    /**
     * Undoes setPadding: margins go back to defaults and the map gets the normal or fullscreen
     * padding depending on the fullscreen button's state, which also decides whether back presses
     * leave fullscreen.
     */
    public void clearPadding() {
        if (map != null) {
            ViewGroup.MarginLayoutParams attributionTextLayoutParams =
                    (ViewGroup.MarginLayoutParams) attributionText.getLayoutParams();
            attributionTextLayoutParams.leftMargin = 0;
            attributionTextLayoutParams.topMargin = 0;
            attributionTextLayoutParams.rightMargin = 0;
            attributionTextLayoutParams.bottomMargin = 0;
            attributionText.requestLayout();

            ViewGroup.MarginLayoutParams gpsScaleLayoutParams =
                    (ViewGroup.MarginLayoutParams) gpsScaleContainer.getLayoutParams();
            gpsScaleLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
            gpsScaleLayoutParams.topMargin = 0;
            gpsScaleLayoutParams.rightMargin = 0;
            gpsScaleLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            gpsScaleContainer.requestLayout();

            CameraPosition cameraPosition = map.getCameraPosition();
            if (fullscreen.isSelected()) {
                map.setPadding(0, fullscreenPaddingTop + StatusNavigationBars.getFitPaddingTop(getContext()) + centerOffset, 0, fullscreenPaddingBottom + StatusNavigationBars.getFitPaddingBottom(getContext()));
                mapCurrentPaddingLeft = 0;
                mapCurrentPaddingRight = 0;
                mapCurrentPaddingTop = StatusNavigationBars.getFitPaddingTop(getContext()) + fullscreenPaddingTop;
                mapCurrentPaddingBottom = fullscreenPaddingBottom + StatusNavigationBars.getFitPaddingBottom(getContext());
                onBackPressCallback.setEnabled(!isRecording());
            } else {
                map.setPadding(0, paddingTop + centerOffset, 0, paddingBottom);
                mapCurrentPaddingLeft = 0;
                mapCurrentPaddingRight = 0;
                mapCurrentPaddingTop = paddingTop;
                mapCurrentPaddingBottom = paddingBottom;
                onBackPressCallback.setEnabled(false);
            }
            map.animateCamera(CameraUpdateFactory.newLatLng(cameraPosition.target),
                    getResources().getInteger(R.integer.animation_duration), null);
        }
    }

    /**
     * The flag is kept even without a map; the map-ready callback calls lock again, and a locked
     * map also swallows marker taps and enters fullscreen on a map tap.
     */
    public void lock() {
        locked = true;
        if (map != null) {
            map.getUiSettings().setAllGesturesEnabled(false);
            if (zoomIn != null) {
                zoomIn.setVisibility(View.GONE);
            }
            if (zoomOut != null) {
                zoomOut.setVisibility(View.GONE);
            }
        }
    }

    public void unlock() {
        locked = false;
        if (map != null) {
            map.getUiSettings().setAllGesturesEnabled(true);
            // Rotation is enabled explicitly after enabling all gestures so it is on even if
            // anything disabled it separately.
            map.getUiSettings().setRotateGesturesEnabled(true);
            if (zoomIn != null) {
                zoomIn.setVisibility(View.VISIBLE);
            }
            if (zoomOut != null) {
                zoomOut.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isLock() {
        return locked;
    }



    /**
     * Combines the caller's flag with each kind's preference and, for passes, a minimum zoom from
     * the config. Example: visible true, road passes enabled, zoom 9 and a configured minimum of
     * 10 hide every road-pass marker and clear poisPassRoadVisibility, so loadPassRoadPois also
     * skips. Community markers ignore zoom, and run markers stay shown in every case.
     */
    public void setCommunityPassPoisVisibility(boolean visible) {
        boolean poisCommunity = sharedPreferences.getBoolean("pref_poi_community", false);
        boolean poisPassRoad = sharedPreferences.getBoolean("pref_poi_pass_road", false);
        boolean poisPassMul = sharedPreferences.getBoolean("pref_poi_pass_mul", false);

        // Without a map the zoom counts as 0, so pass POIs are hidden unless the configured
        // minimum is 0 or less.
        float zoom = map == null ? 0 : map.getCameraPosition().zoom;
        boolean zoomAllowed = zoom >=
                ConfigUtils.getInstance(getContext()).getConfig().getPass().getZoomLevelMin();

        for (final Marker marker : poisCommunityMarkers.values()) {
            marker.setVisible(runMarkers.contains(marker) || (visible && poisCommunity));
        }

        for (final Marker marker : poisPassRoadMarkers.values()) {
            marker.setVisible(runMarkers.contains(marker) || (visible && poisPassRoad && zoomAllowed));
        }

        for (final Marker marker : poisPassMulMarkers.values()) {
            marker.setVisible(runMarkers.contains(marker) || (visible && poisPassMul && zoomAllowed));
        }


        // The per-kind flags are stored for the load methods and addPassPoi; the camera-idle
        // listener calls this again on every idle, so crossing the zoom threshold updates them.
        poisCommunityVisibility = visible && poisCommunity;
        poisPassRoadVisibility = visible && poisPassRoad && zoomAllowed;
        poisPassMulVisibility = visible && poisPassMul && zoomAllowed;

        poisCommunityPassVisibility = visible;
    }

    /**
     * Route POIs show only when both the caller and the route-POI preference allow it; run markers
     * stay visible regardless, via updatePoisVisibility.
     */
    public void setPoisGlobalRouteVisibility(boolean visible) {
        boolean poisRoute = sharedPreferences.getBoolean("pref_poi_route", false);

        for (final MapRoute route : routes) {
            route.updatePoisVisibility(visible && poisRoute);
        }

        poisRouteVisibility = visible && poisRoute;

        poisGlobalRouteVisibility = visible;
    }

    public void setStepsVisibility(boolean visible) {
        for (final MapRoute route : routes) {
            route.updateStepsVisibility(visible);
        }

        stepsVisibility = visible;
    }

    /**
     * Asks the platform whether current location settings satisfy locationRequest. Success calls
     * onLocationRequestSuccess at once. When settings cannot be changed, success is reported only
     * if the GPS provider is already on, and otherwise no callback runs. When the user can fix the
     * settings, the callback is stored and a system dialog is launched whose result arrives in
     * onActivityResult. Other status codes and a null locationRequest call nothing.
     */
    public void requestLocation(final LocationRequestCallback locationRequestCallback) {
        if (locationRequest == null) {
            return;
        }
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest).setAlwaysShow(true);
        final Task<LocationSettingsResponse> locationSettingsResponseTask =
                settingsClient.checkLocationSettings(builder.build());
        locationSettingsResponseTask.addOnCompleteListener(task -> {
            try {
                task.getResult(ApiException.class);
                if (locationRequestCallback != null) {
                    locationRequestCallback.onLocationRequestSuccess();
                }
            } catch (ApiException exception) {
                switch (exception.getStatusCode()) {
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        if (locationRequestCallback != null && locationClient.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            locationRequestCallback.onLocationRequestSuccess();
                        }
                        break;

                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            // Stored before launching the dialog so onActivityResult can find it;
                            // an exception clears it again so no stale callback fires later.
                            this.locationRequestCallback = locationRequestCallback;
                            if (getActivity() != null) {
                                resolvable.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                            }
                        } catch (IntentSender.SendIntentException | ClassCastException e) {
                            this.locationRequestCallback = null;
                        }
                        break;
                }
            }

        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only these three values are saved; onViewCreated restores them when the keys are
        // present.
        outState.putBoolean("followUser", followUser);
        outState.putBoolean("followRecording", followRecording);
        outState.putInt("centerOffset", centerOffset);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart:1 %s", getActivity());
        Timber.d("onStart:2 %s", welreBexLocationService);
        Timber.d("onStart:3 %s", followUser);
        // Updates are delivered on the main thread because the handler touches the map and views.
        locationUpdateDisposable = WelreBexLocationManager.getInstance().getLocationUpdateObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(locationUpdate -> {
                    currentLocation = locationUpdate.location;
                    if (currentLocation == null) {
                        return;
                    }

                    // A request for exactly one update means the caller wanted a single fix: no
                    // heading is computed, and following and the service stop once the fix
                    // arrives.
                    boolean isSingleLocationUpdate = locationRequest != null && locationRequest.getNumUpdates() == 1;

                    // In "path" mode the map turns to the direction of travel, but only above 1
                    // m/s; slower fixes keep the current bearing so jitter while standing still
                    // does not spin the map. Example: moving due east at 5 m/s gives a heading of
                    // about 90 degrees.
                    if (followUser && myLocation != null && myLocation.getState().equals("path") && lastLocation != null && !isSingleLocationUpdate) {
                        LatLng lastLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                        LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                        float heading = map.getCameraPosition().bearing;
                        if (currentLocation.getSpeed() > 1.0F) {
                            heading = (float) SphericalUtil.computeHeading(lastLatLng, currentLatLng);
                        }

                        moveToMyLocation(currentLocation, heading);
                    } else if (followUser) {
                        moveToMyLocation(currentLocation, map.getCameraPosition().bearing);
                    } else if (myLocation != null && myLocation.getState().equals("path") && lastLocation != null && !isSingleLocationUpdate) {
                        LatLng lastLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                        LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                        float heading = map.getCameraPosition().bearing;
                        if (currentLocation.getSpeed() > 1.0F) {
                            heading = (float) SphericalUtil.computeHeading(lastLatLng, currentLatLng);
                        }
                        moveCamera(map.getCameraPosition().target, map.getCameraPosition().zoom, heading);
                    }

                    if (isSingleLocationUpdate) {
                        followUser = false;
                        stopLocationService();
                    }

                    // Redraws the recording overlay from the trace the service keeps updating, so
                    // the overlay grows with each fix.
                    if (recordingMapTrace != null) {
                        recordingMapTrace.update(recordingTrace.getShapeList());
                    }

                    // Stored after the camera logic so the next update measures its heading from
                    // this fix.
                    lastLocation = currentLocation;
                }, Throwable::printStackTrace);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag before unbinding lets onServiceConnected call startRecording again
        // after a restart if the service is still recording.
        recording = false;
        stopLocationService();
        if (locationUpdateDisposable != null) {
            locationUpdateDisposable.dispose();
        }
    }

    /***
     *
     * @return true if service running
     */
    public boolean pauseRecording() {
        if (welreBexLocationService != null) {
            welreBexLocationService.pauseRecording();
        }
        return welreBexLocationService != null;
    }

    /***
     *
     * @return true if service running
     */
    public boolean resumeRecording() {
        if (welreBexLocationService != null) {
            welreBexLocationService.resumeRecording();
        }
        return welreBexLocationService != null;
    }

    public WelreBexLocationService getWelreBexLocationService() {
        return welreBexLocationService;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Requires a bound service, which it reads without a null check; it is reached from
     * onServiceConnected when the service reports it is recording. It enters "path" mode, starts
     * following, draws the followed route if the service has one that is not on the map yet, and
     * replaces any previous trace overlay with a new one built from the service's trace.
     */
    private void startRecording() {
        Timber.d("startRecording: %s", recording);
        if (recording) {
            return;
        }
        onBackPressCallback.setEnabled(false);
        checkPinOffset();
        // Keeps the screen on while recording unless the user turned the wake-lock preference off;
        // stopRecording clears the flag.
        if (sharedPreferences.getBoolean("pref_display_wakelock", true)) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        recording = true;
        startFollowUser();
        if (myLocation != null && "free".equals(myLocation.getState())) {
            myLocation.setState("path");
        }

        // The followed route defaults to the last color in route_colors, the same default as
        // colorRoute.
        if (welreBexLocationService.getFromRoute() != null && getRoute(welreBexLocationService.getFromRoute().getId()) == null) {
            final MapRoute mapRoute = addRoute(welreBexLocationService.getFromRoute(), true);
            TypedArray typedArray = getResources().obtainTypedArray(R.array.route_colors);
            mapRoute.setColor(
                    sharedPreferences.getInt("pref_display_color_route",
                            Color.parseColor(typedArray.getString(typedArray.length() - 1))));
            mapRoute.setThickness(sharedPreferences.getInt("pref_display_thickness_route",
                    Constants.DEFAULT_ROUTE_THICKNESS));
            typedArray.recycle();
            mapRoute.draw();
        }

        if (recordingMapTrace != null) {
            // Removes the previous trace overlay so a restart does not leave two overlays of the
            // same trace.
            removeRoute(recordingMapTrace);
        }
        recordingTrace = welreBexLocationService.getTrace();
        recordingMapTrace = addRoute(recordingTrace);
        // The end marker stays hidden while the trace is still growing; showEndMarker also records
        // the choice so a later draw respects it.
        recordingMapTrace.showEndMarker(false);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.route_colors);
        // The trace defaults to the first color in route_colors, so it differs from routes, which
        // default to the last.
        recordingMapTrace.setColor(
                sharedPreferences.getInt("pref_display_color_trace",
                        Color.parseColor(typedArray.getString(0))));
        recordingMapTrace.setThickness(sharedPreferences.getInt("pref_display_thickness_trace",
                Constants.DEFAULT_ROUTE_THICKNESS));
        typedArray.recycle();
        recordingMapTrace.draw();
        Timber.d("startRecording: <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        if(onRecordingRestartListener != null && welreBexLocationService != null) {
            onRecordingRestartListener.onRecordingRestart();
            onRecordingRestartListener = null;
        }
    }

    /**
     * Does nothing unless recording. Stops the service recording and its foreground state, removes
     * every route rather than only the trace, and drops community markers and all last-load
     * regions so the next camera idle reloads POIs from scratch.
     */
    public void stopRecording() {
        if (!recording) {
            return;
        }

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        recording = false;
        runMarkers = new ArrayList<>();
        if (welreBexLocationService != null) {
            recordingMapTrace = null;
            recordingTrace = null;
            removeRoutes();
            welreBexLocationService.stopRecording();
            welreBexLocationService.exitForeground();
        }

        if (poisCommunityMarkers != null) {
            for (final Marker marker : poisCommunityMarkers.values()) {
                marker.remove();
            }
            poisCommunityMarkers = new HashMap<>();
        }

        lastPoiCommunityLoadBounds = null;
        lastPoiPassRoadLoadBounds = null;
        lastPoiPassMulLoadBounds = null;

        moveToMyLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        originalContentView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.addView(originalContentView);
        return frameLayout;
    }

    @Override
    public View getView() {
        return originalContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.bus().register(this);
        setAllowCircleCovid(isAllowCircleCovid());
        if (isRecording() && sharedPreferences.getBoolean("pref_display_wakelock", true)) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        checkPinOffset();
        if (mapScaleView != null) {
            int defValue = 0;
            // Unit preference index 1 selects miles for the scale bar; any other value selects
            // meters.
            if (Integer.parseInt(sharedPreferences.getString("pref_display_unit", String.valueOf(defValue))) == 1) {
                // miles
                mapScaleView.milesOnly();
            } else {
                // km
                mapScaleView.metersOnly();
            }

        }
        // The service is restarted only when the first running process is this app's and at
        // foreground importance or higher (a lower value means more important), so an onResume
        // while the app is in the background does not start it.
        if (followUser || isRecording() || followRecording) {
            ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null && appProcesses.size() > 0) {
                final ActivityManager.RunningAppProcessInfo appProcess = appProcesses.get(0);
                if (appProcess != null) {
                    if ((appProcess.pid == android.os.Process.myPid()) && appProcess.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        startLocationService();
                    }
                }
            }
        }
    }

    /**
     * In "path" mode moves the camera target down by a fraction of the screen. Example with a 2000
     * px screen and preference 3: center 1000, under-offset 666.7, offset point 333.3, times 1.7
     * gives centerOffset 567; preference 2 gives 0, and preference 4 gives 850. Other modes use 0.
     * A non-numeric preference throws NumberFormatException.
     */
    public void checkPinOffset() {
        if (myLocation != null) {
            if (myLocation.getState().equals("path")) {
                int value = Integer.parseInt(sharedPreferences.getString("pref_map_pin_location_offset", "2"));
                //Get the screen size (Height/Width)
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getRealSize(size);
                float height = (float) size.y;
                float center = height / 2;
                float underOffset = height * (1f / value);
                float offsetPoint = center - underOffset;
                //Here is the difference to have the padding center to the arrow
                float diff = offsetPoint * 1.7f;
                centerOffset = Math.round(diff);

            } else {
                centerOffset = 0;
            }

            // Reapplies the stored padding with the new offset; the stored values exclude the
            // offset, so repeated calls do not accumulate it.
            if (map != null) {
                map.setPadding(mapCurrentPaddingLeft, mapCurrentPaddingTop + centerOffset, mapCurrentPaddingRight, mapCurrentPaddingBottom);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.bus().unregister(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset here because the field is static and a previous instance may have cleared it.
        FIRST_ZOOM = 16.0F;
        locationClient =
                (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        settingsClient = LocationServices.getSettingsClient(getActivity());

        UserLogin user = UserUtils.getInstance(getContext()).getUser();
        List<WelreBexTileProvider> providers = user == null ? null : user.getProviders(getContext());
        // Without any tile provider the user is signed out and MainActivity is restarted as a
        // fresh task; setup stops here, so getMapAsync never runs and map stays null.
        if (providers == null || providers.size() == 0) {
            UserUtils.getInstance(getContext()).signOut();
            final Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            return;
        }

        mApiClient = ApiClient.getClient(getContext());

        mDisposables = new CompositeDisposable();

        // The recording flag is read if present, but onSaveInstanceState never writes it.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("followUser")) {
                followUser = savedInstanceState.getBoolean("followUser");
            }
            if (savedInstanceState.containsKey("followRecording")) {
                followRecording = savedInstanceState.getBoolean("followRecording");
            }
            if (savedInstanceState.containsKey("recording")) {
                recording = savedInstanceState.getBoolean("recording");
            }
            if (savedInstanceState.containsKey("centerOffset")) {
                centerOffset = savedInstanceState.getInt("centerOffset");
            }
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Registered before the provider check below, so that check's write already reaches
        // onSharedPreferenceChanged; unregistered in onDestroyView.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        TypedArray typedArray = getResources().obtainTypedArray(R.array.route_colors);
        colorRoute =
                sharedPreferences.getInt("pref_display_color_route",
                        Color.parseColor(typedArray.getString(typedArray.length() - 1)));
        typedArray.recycle();

        if (buttonsOverlay != null) {
            if (forceFullScreenSize) {
                // Posted so the view has layout params; the height is then set to the full-screen
                // height regardless of its container.
                view.post(() -> {
                    view.getLayoutParams().height = StatusNavigationBars.getFullscreenHeight(view.getContext());
                    view.requestLayout();
                });
            }

            zoomIn = (WelreBexMapImageButton) buttonsOverlay.findViewById(R.id.zoom_in_button);
            zoomOut = (WelreBexMapImageButton) buttonsOverlay.findViewById(R.id.zoom_out_button);
            WelreBexMapImageButton providerButton = (WelreBexMapImageButton) buttonsOverlay.findViewById(R.id.provider_button);
            WelreBexMapImageButton downloadButton = (WelreBexMapImageButton) buttonsOverlay.findViewById(R.id.download_button);
            fullscreen = (WelreBexMapFullscreenImageButton) buttonsOverlay.findViewById(R.id.fullscreen_button);
            myLocation = (WelreBexMapMyLocationImageButton) buttonsOverlay.findViewById(R.id.my_location_button);
            path = (WelreBexMapNorthImageButton) buttonsOverlay.findViewById(R.id.path_button);
            compass = (TextView) buttonsOverlay.findViewById(R.id.north_text);
            if (path != null) {
                path.setCompass(compass);
                path.setVisibility(View.GONE);
            }
            attributionText = (TextView) buttonsOverlay.findViewById(R.id.attribution_text);
            gpsScaleContainer = (ViewGroup) buttonsOverlay.findViewById(R.id.gps_scale_container);
            mapScaleView = (MapScaleView) buttonsOverlay.findViewById(R.id.scale_bar);
            ImageView gpsstatus = (ImageView) buttonsOverlay.findViewById(R.id.gps_status);
            if (gpsstatus != null) {
                gpsstatus.setVisibility(View.GONE);
            }

            if (mapScaleView != null) {

                int defValue = 0;
                if (Integer.parseInt(sharedPreferences.getString("pref_display_unit", String.valueOf(defValue))) == 1) {
                    // miles
                    mapScaleView.milesOnly();
                } else {
                    // km
                    mapScaleView.metersOnly();
                }

            }

            // The default is the first layer of the first provider, used when no layer has been
            // chosen yet.
            String layerId = sharedPreferences.getString("pref_map_tile_provider_layer",
                    providers == null || providers.get(0).getLayers() == null ? null :
                            providers.get(0).getLayers().get(0).getId());
            WelreBexTileProvider provider = ConfigUtils.getInstance(getContext()).getTileProviderFromLayerId(layerId);

            // An unknown layer or a provider the user has not purchased falls back to the first
            // provider's first layer; because the listener is registered, this write triggers
            // setLayer, which does nothing until the map exists.
            if (providers != null && providers.get(0).getLayers() != null && (provider == null || !UserUtils.getInstance(getContext()).hasPurchaseProvider(provider.getId()))) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("pref_map_tile_provider_layer", providers.get(0).getLayers().get(0).getId());
                editor.apply();
            }

            if (zoomIn != null)
                zoomIn.setMapFragment(this);
            if (zoomOut != null)
                zoomOut.setMapFragment(this);

            if(providerButton != null) {
                providerButton.setMapFragment(this);
                providerButton.setOnClickListener(v -> new ProvidersBottomSheetDialog()
                        .show(getParentFragmentManager(), ProvidersBottomSheetDialog.class.getName()));
            }

            if(downloadButton != null) {
                downloadButton.setMapFragment(this);
            }

            if (fullscreen != null) {
                fullscreen.setMapFragment(this);
                // Passes the button's selected state as it is when clicked; toggling that state
                // belongs to the button class.
                fullscreen.setOnClickListener(v -> {
                    toggleFullscreen(fullscreen.isSelected());
                });
            }

            if (myLocation != null) {
                myLocation.setMapFragment(this);
            }

            if (path != null) {
                path.setMapFragment(this);
            }
        }

        getMapAsync(googleMap -> {
            map = googleMap;
            if (welreBexLocationService != null) {
                map.setLocationSource(welreBexLocationService);
            }
            // No base map is drawn, so only the tile overlay set by setLayer is visible.
            map.setMapType(GoogleMap.MAP_TYPE_NONE);
            // Once loaded, a route that asked to be centered wins; otherwise the first route is
            // centered unless the camera is following the user.
            map.setOnMapLoadedCallback(() -> {
                isLoaded = true;
                if (!searchMap) {
                    if (centerRoute != null) {
                        centerRoute.centerCamera(false);
                    } else if (routes != null && routes.size() > 0 && routes.get(0) != null) {
                        if (!followUser) {
                            routes.get(0).centerCamera(false);
                        }
                    }
                    if (onMapLoadedCallback != null) {
                        onMapLoadedCallback.onMapLoaded();
                    }
                }
            });
            map.setOnCameraIdleListener(() -> {
                // Exact float comparison: FIRST_ZOOM is cleared only when the camera settles at
                // precisely that zoom, after which moves animate.
                if (FIRST_ZOOM != null && map.getCameraPosition().zoom == FIRST_ZOOM) {
                    FIRST_ZOOM = null;
                }

                // Saves the position only at zoom above 3 and with a non-zero latitude, so world
                // views and the unset origin never overwrite the stored position.
                if (savePosition &&
                        map.getCameraPosition().zoom > 3 &&
                        map.getCameraPosition().target.latitude != 0 && map.getCameraPosition().target.latitude != 0) {

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("pref_last_position_lat",
                            String.valueOf(map.getCameraPosition().target.latitude));
                    editor.putString("pref_last_position_lng",
                            String.valueOf(map.getCameraPosition().target.longitude));
                    editor.putFloat("pref_last_position_zoom",
                            map.getCameraPosition().zoom);
                    editor.apply();
                }

                // Visibility is recomputed first because the zoom may have crossed the pass
                // threshold, which decides whether the pass loads run.
                setCommunityPassPoisVisibility(poisCommunityPassVisibility);
                loadCommunityPois();
                loadPassRoadPois();
                loadPassMulPois();
                CameraPosition position = map.getCameraPosition();
                if (mapScaleView != null) {
                    mapScaleView.update(position.zoom, position.target.latitude);
                }
            });
            map.setOnMapClickListener(latLng -> {
                // Tapping a locked map outside fullscreen switches to fullscreen and marks the
                // button selected.
                if (locked && fullscreen != null && !fullscreen.isSelected()) {
                    toggleFullscreen(true);
                    fullscreen.setSelected(true);
                }
                if (mapClickListener != null) {
                    mapClickListener.onMapClick();
                }
            });
            map.setOnCameraChangeListener(cameraPosition -> {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(cameraPosition);
                }
                if (mapScaleView != null) {
                    mapScaleView.update(cameraPosition.zoom, cameraPosition.target.latitude);
                }
            });
            // Direction arrows depend on zoom and bearing, so they are recomputed on every camera
            // move, together with the compass text, scale bar and north button.
            map.setOnCameraMoveListener(() -> {
                for (final MapRoute route : routes) {
                    route.drawDirection();
                }
                if (compass != null) {
                    setCompassText(map.getCameraPosition().bearing);
                }
                CameraPosition position = map.getCameraPosition();
                if (mapScaleView != null) {
                    mapScaleView.update(position.zoom, position.target.latitude);
                }
                if (path != null) {
                    path.setRotation(-map.getCameraPosition().bearing);
                    path.setVisibility(path.getRotation() != 0 ? View.VISIBLE : View.GONE);
                }
            });
            map.setInfoWindowAdapter(new MapWindowAdapter(getActivity()));
            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setCompassEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);

            map.getUiSettings().setRotateGesturesEnabled(true);

            // Applies the normal padding, then the fullscreen padding, which only takes effect if
            // the fullscreen button is already selected.
            setPaddingTopBottom(paddingTop, paddingBottom);
            setFullscreenPaddingTopBottom(fullscreenPaddingTop, fullscreenPaddingBottom);

            setPoisGlobalRouteVisibility(poisGlobalRouteVisibility);
            setStepsVisibility(stepsVisibility);

            if (locked) {
                lock();
            }

            // Same provider validation as in onViewCreated, but also rejects a layer id the config
            // does not know and writes the fallback back to preferences.
            String layerId =
                    sharedPreferences.getString("pref_map_tile_provider_layer",
                            UserUtils.getInstance(getContext()).getUser().getProviders(getContext()).get(0).getLayers().get(0).getId());
            WelreBexTileProvider tileProvider = ConfigUtils.getInstance(getContext()).getTileProviderFromLayerId(layerId);
            WelreBexTileProviderLayer tileProviderLayer = ConfigUtils.getInstance(getContext()).getTileProviderLayerFromId(layerId);

            if (tileProvider == null || tileProviderLayer == null || !UserUtils.getInstance(getContext()).hasPurchaseProvider(tileProvider.getId())) {
                layerId = UserUtils.getInstance(getContext()).getUser()
                        .getProviders(getContext()).get(0).getLayers().get(0).getId();
                tileProviderLayer = ConfigUtils.getInstance(getContext()).getTileProviderLayerFromId(layerId);
                tileProvider = ConfigUtils.getInstance(getContext()).getTileProviderFromLayerId(layerId);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("pref_map_tile_provider_layer", layerId);
                editor.apply();
            }

            setLayer(tileProvider, tileProviderLayer);

            // Routes added before the map existed were not drawn by their constructor and are
            // drawn here.
            for (final MapRoute route : routes) {
                if (!route.isDrawn) {
                    route.draw();
                }
            }
            // Starts with consumed equal to locked, so on a locked map every tap is consumed and
            // the default info window never opens. Start and end names come from a trace's own
            // locations when present, otherwise from the route's location.
            map.setOnMarkerClickListener(marker -> {
                boolean consumed = locked;
                for (final MapRoute route : routes) {
                    String startLocation = "";
                    String endLocation = "";
                    if (route.details instanceof UserTrace) {
                        // A trace without locations is reported to Crashlytics as a non-fatal
                        // exception with context, and the names fall back to the route location.
                        if (((UserTrace) route.details).getLocations() == null) {
                            FirebaseCrashlytics.getInstance().log("activity : " + getActivity());
                            if (UserUtils.getInstance(getContext()).getUser() != null) {
                                FirebaseCrashlytics.getInstance().log("user id : " + UserUtils.getInstance(getContext()).getUser().getId());
                            }
                            FirebaseCrashlytics.getInstance().log("route id : " + route.details.getId());
                            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("locations is null"));
                        }
                        if (((UserTrace) route.details).getLocations() != null && !TextUtils.isEmpty(((UserTrace) route.details).getLocations().getStartName())) {
                            startLocation = ((UserTrace) route.details).getLocations().getStartName();
                        } else if (route.details.getLocation() != null) {
                            startLocation = route.details.getLocation().getStartName();
                        }
                        if (((UserTrace) route.details).getLocations() != null && !TextUtils.isEmpty(((UserTrace) route.details).getLocations().getEndName())) {
                            endLocation = ((UserTrace) route.details).getLocations().getEndName();
                        } else if (route.details.getLocation() != null) {
                            endLocation = route.details.getLocation().getEndName();
                        }
                    } else {
                        if (route.details.getLocation() != null) {
                            startLocation = route.details.getLocation().getStartName();
                        }
                        if (route.details.getLocation() != null) {
                            endLocation = route.details.getLocation().getEndName();
                        }
                    }

                    // The check sits inside the loop, so the names passed to the sheet are those
                    // of the first route in the list.
                    if ("start".equals(marker.getTag()) &&
                            (fullscreen != null && fullscreen.isSelected() ||
                                    alwaysAllowStartEndClick)) {
                        LocationBottomSheetDialog.newInstance(getString(R.string.search_by_startlocation),
                                startLocation, marker.getPosition()).show(getParentFragmentManager(), LocationBottomSheetDialog.class.getSimpleName());
                        return true;
                    }
                    if ("end".equals(marker.getTag()) &&
                            (fullscreen != null && fullscreen.isSelected() ||
                                    alwaysAllowStartEndClick)) {
                        LocationBottomSheetDialog.newInstance(getString(R.string.search_by_stoplocation),
                                endLocation, marker.getPosition()).show(getParentFragmentManager(), LocationBottomSheetDialog.class.getSimpleName());
                        return true;
                    }

                    // Tapping a selectable route's label marker selects that route; every other
                    // selectable route is deselected and faded.
                    if (route.selectableMarker != null && route.isSelectable()) {
                        if (route.selectableMarker.getId().equals(marker.getId())) {
                            route.setSelected(true);
                            consumed = true;
                        } else {
                            route.setSelected(false);
                            route.setFade(true);
                        }
                    }
                }

                // Finds the POI for a tapped community marker by matching marker id, then POI id,
                // in poisCommunity.
                if (markerListener != null) {
                    for (Map.Entry<String, Marker> entry : poisCommunityMarkers.entrySet()) {
                        if (marker.getId().equals(entry.getValue().getId())) {
                            for (final Poi poi : poisCommunity) {
                                if (poi.getId().equals(entry.getKey())) {
                                    markerListener.onMarkerSelected(marker, poi);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }

                // Returning false lets the map show the marker's info window and center on it.
                return consumed;
            });
            map.setOnPolylineClickListener(polyline -> {
                for (final MapRoute route : routes) {
                    // Tapping a selectable polyline selects its route; the other selectable routes
                    // are deselected and faded.
                    if (route.polyline != null && route.polyline.getId().equals(polyline.getId()) && route.selectable) {
                        route.setSelected(true);
                    } else if (route.selectable){
                        route.setSelected(false);
                        route.setFade(true);
                    }
                }
            });

            // The dash, gap and stroke width scale with screen density. The 20000 m radius and the
            // center are initial values that setAllowCircleCovid replaces from preferences; the
            // z-index of 200 keeps it above the route polylines, which start at 100.
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.strokeColor(Color.BLACK);
            circleOptions.strokeWidth(6 * getResources().getDisplayMetrics().density);
            List<PatternItem> patternItems = new ArrayList<>();
            patternItems.add(new Dash(15 * getResources().getDisplayMetrics().density));
            patternItems.add(new Gap(5 * getResources().getDisplayMetrics().density));
            circleOptions.strokePattern(patternItems);
            circleOptions.radius(20000);
            double latitude = Double.parseDouble(sharedPreferences.getString("pref_covid_location_lat", "0"));
            double longitude = Double.parseDouble(sharedPreferences.getString("pref_covid_location_lng", "0"));
            LatLng latLng = new LatLng(latitude, longitude);
            circleOptions.center(latLng);
            circleOptions.zIndex(200);
            // Visible only when allowed, enabled in preferences and given a non-zero latitude.
            circleOptions.visible(allowCircleCovid && latitude != 0 && sharedPreferences.getBoolean("pref_covid", false));

            circleCovid = map.addCircle(circleOptions);

            // Draws waypoints handed to setRouting before the map was ready.
            drawWaypoints();

            if (onMapReadyCallback != null) {
                onMapReadyCallback.onMapReady(map);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bound to the view lifecycle so the callback is removed when the view is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), onBackPressCallback);
    }

    /**
     * Switches padding between the fullscreen and normal layouts and enables back handling only in
     * fullscreen when not recording. If a fullscreen listener is set it is notified and the camera
     * is left to it; otherwise the camera is re-centered on the old target after 200 ms.
     */
    private void toggleFullscreen(boolean selected) {
        if (map == null) {
            return;
        }

        CameraPosition cameraPosition = map.getCameraPosition();
        if (selected) {
            map.setPadding(0, fullscreenPaddingTop + StatusNavigationBars.getFitPaddingTop(getContext()) + centerOffset, 0, fullscreenPaddingBottom + StatusNavigationBars.getFitPaddingBottom(getContext()));
            mapCurrentPaddingLeft = 0;
            mapCurrentPaddingRight = 0;
            mapCurrentPaddingTop = StatusNavigationBars.getFitPaddingTop(getContext()) + fullscreenPaddingTop;
            mapCurrentPaddingBottom = fullscreenPaddingBottom + StatusNavigationBars.getFitPaddingBottom(getContext());
            onBackPressCallback.setEnabled(!isRecording());
        } else {
            map.setPadding(0, paddingTop + centerOffset, 0, paddingBottom);
            mapCurrentPaddingLeft = 0;
            mapCurrentPaddingRight = 0;
            mapCurrentPaddingTop = paddingTop;
            mapCurrentPaddingBottom = paddingBottom;
            onBackPressCallback.setEnabled(false);
        }

        if (fullscreenListener != null) {
            fullscreenListener.onStateChanged(selected);
        } else {
            //Little workaround to fix camera position with new padding
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                map.animateCamera(CameraUpdateFactory.newLatLng(cameraPosition.target),
                        getResources().getInteger(R.integer.animation_duration), null);
            }, 200);

        }
    }



    /**
     * Loads community POIs around the view. The visible bounds are normalized to min and max
     * values; if they lie inside the last loaded region nothing is requested. Otherwise the
     * distance from center to corner is doubled into a square search region. Example: a 5 km
     * center-to-corner distance yields a box reaching about 10 km from the center in each
     * direction, roughly 0.18 degrees of latitude, which passes the 1-degree limit; 30 km yields
     * about 1.08 degrees and is skipped.
     */
    private void loadCommunityPois() {
        if (!poisCommunityVisibility || map == null) {
            return;
        }
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        LatLng center = bounds.getCenter();
        Bounds boundsCurrentBounds =
                new Bounds(Math.min(bounds.southwest.latitude, bounds.northeast.latitude),
                        Math.max(bounds.southwest.latitude, bounds.northeast.latitude),
                        Math.min(bounds.southwest.longitude, bounds.northeast.longitude),
                        Math.max(bounds.southwest.longitude, bounds.northeast.longitude));
        Bounds boundsLastLoadBounds = lastPoiCommunityLoadBounds == null ? null :
                new Bounds(Math.min(lastPoiCommunityLoadBounds.southwest.latitude, lastPoiCommunityLoadBounds.northeast.latitude),
                        Math.max(lastPoiCommunityLoadBounds.southwest.latitude, lastPoiCommunityLoadBounds.northeast.latitude),
                        Math.min(lastPoiCommunityLoadBounds.southwest.longitude, lastPoiCommunityLoadBounds.northeast.longitude),
                        Math.max(lastPoiCommunityLoadBounds.southwest.longitude, lastPoiCommunityLoadBounds.northeast.longitude));

        boolean containsBoundsLastLoadBounds =
                lastPoiCommunityLoadBounds != null && boundsLastLoadBounds.contains(boundsCurrentBounds);
        if (lastPoiCommunityLoadBounds == null || !containsBoundsLastLoadBounds) {
            double radius = SphericalUtil.computeDistanceBetween(center, bounds.northeast);
            // skip if the radius is more than 1000km (resp. 621 miles)
            if (radius > 1000000) return;
            // compute double distance
            bounds = getBoundsFromLatLngRadius(center, radius * 2);
            // limit to 1 degree latitude and longitude
            if (Math.abs(bounds.southwest.latitude - bounds.northeast.latitude) > 1 || Math.abs(bounds.southwest.longitude - bounds.northeast.longitude) > 1)
                return;

            // Stored before the request, so idles during the request do not repeat it; the error
            // handler clears it so the next idle retries.
            lastPoiCommunityLoadBounds = bounds;
            // The API takes the north-west and south-east corners, built from the north-east and
            // south-west ones.
            LatLng northWest = new LatLng(lastPoiCommunityLoadBounds.northeast.latitude, lastPoiCommunityLoadBounds.southwest.longitude);
            LatLng southEast = new LatLng(lastPoiCommunityLoadBounds.southwest.latitude, lastPoiCommunityLoadBounds.northeast.longitude);
            mDisposables.add(mApiClient.getPoiApiInterface().getCommunityPois(
                    northWest.latitude, northWest.longitude, southEast.latitude, southEast.longitude)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> addCommunityPois(result.getPois())
                            , e -> {
                                lastPoiCommunityLoadBounds = null;
                                e.printStackTrace();
                            }
                            ));
        }
    }

    /**
     * Same region logic as loadCommunityPois, for road passes fetched with the type "onroad".
     */
    private void loadPassRoadPois() {
        if (!poisPassRoadVisibility || map == null) {
            return;
        }
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        LatLng center = bounds.getCenter();
        Bounds boundsCurrentBounds =
                new Bounds(Math.min(bounds.southwest.latitude, bounds.northeast.latitude),
                        Math.max(bounds.southwest.latitude, bounds.northeast.latitude),
                        Math.min(bounds.southwest.longitude, bounds.northeast.longitude),
                        Math.max(bounds.southwest.longitude, bounds.northeast.longitude));
        Bounds boundsLastLoadBounds = lastPoiPassRoadLoadBounds == null ? null :
                new Bounds(Math.min(lastPoiPassRoadLoadBounds.southwest.latitude, lastPoiPassRoadLoadBounds.northeast.latitude),
                        Math.max(lastPoiPassRoadLoadBounds.southwest.latitude, lastPoiPassRoadLoadBounds.northeast.latitude),
                        Math.min(lastPoiPassRoadLoadBounds.southwest.longitude, lastPoiPassRoadLoadBounds.northeast.longitude),
                        Math.max(lastPoiPassRoadLoadBounds.southwest.longitude, lastPoiPassRoadLoadBounds.northeast.longitude));

        boolean containsLastLoadBounds =
                lastPoiPassRoadLoadBounds != null && boundsLastLoadBounds.contains(boundsCurrentBounds);
        if (lastPoiPassRoadLoadBounds == null || !containsLastLoadBounds) {
            double radius = SphericalUtil.computeDistanceBetween(center, bounds.northeast);
            // skip if the radius is more than 1000km (resp. 621 miles)
            if (radius > 1000000) return;
            // compute double distance
            bounds = getBoundsFromLatLngRadius(center, radius * 2);
            // limit to 1 degree latitude and longitude
            if (Math.abs(bounds.southwest.latitude - bounds.northeast.latitude) > 1 || Math.abs(bounds.southwest.longitude - bounds.northeast.longitude) > 1)
                return;

            lastPoiPassRoadLoadBounds = bounds;
            LatLng northWest =
                    new LatLng(lastPoiPassRoadLoadBounds.northeast.latitude, lastPoiPassRoadLoadBounds.southwest.longitude);
            LatLng southEast =
                    new LatLng(lastPoiPassRoadLoadBounds.southwest.latitude, lastPoiPassRoadLoadBounds.northeast.longitude);
            mDisposables.add(mApiClient.getPoiApiInterface().getPassPois(
                    northWest.latitude, northWest.longitude, southEast.latitude, southEast.longitude, "onroad")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> addPassRoadPois(response.getPasses()), e -> {
                        lastPoiPassRoadLoadBounds = null;
                        e.printStackTrace();
                    }));
        }
    }

    /**
     * Same region logic as loadCommunityPois, for off-road passes fetched with the type "offroad".
     */
    private void loadPassMulPois() {
        if (!poisPassMulVisibility || map == null) {
            return;
        }
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        LatLng center = bounds.getCenter();
        Bounds boundsCurrentBounds =
                new Bounds(Math.min(bounds.southwest.latitude, bounds.northeast.latitude),
                        Math.max(bounds.southwest.latitude, bounds.northeast.latitude),
                        Math.min(bounds.southwest.longitude, bounds.northeast.longitude),
                        Math.max(bounds.southwest.longitude, bounds.northeast.longitude));
        Bounds boundsLastLoadBounds = lastPoiPassMulLoadBounds == null ? null :
                new Bounds(Math.min(lastPoiPassMulLoadBounds.southwest.latitude, lastPoiPassMulLoadBounds.northeast.latitude),
                        Math.max(lastPoiPassMulLoadBounds.southwest.latitude, lastPoiPassMulLoadBounds.northeast.latitude),
                        Math.min(lastPoiPassMulLoadBounds.southwest.longitude, lastPoiPassMulLoadBounds.northeast.longitude),
                        Math.max(lastPoiPassMulLoadBounds.southwest.longitude, lastPoiPassMulLoadBounds.northeast.longitude));

        // True when there is no previous region or the view leaves it, which gives the same
        // condition as the other two load methods.
        boolean containsLastBounds = lastPoiPassMulLoadBounds == null || !boundsLastLoadBounds.contains(boundsCurrentBounds);
        if (lastPoiPassMulLoadBounds == null || containsLastBounds) {
            double radius = SphericalUtil.computeDistanceBetween(center, bounds.northeast);
            // skip if the radius is more than 1000km (resp. 621 miles)
            if (radius > 1000000) return;
            // compute double distance
            bounds = getBoundsFromLatLngRadius(center, radius * 2);
            // limit to 1 degree latitude and longitude
            if (Math.abs(bounds.southwest.latitude - bounds.northeast.latitude) > 1 || Math.abs(bounds.southwest.longitude - bounds.northeast.longitude) > 1)
                return;

            lastPoiPassMulLoadBounds = bounds;
            LatLng northWest =
                    new LatLng(lastPoiPassMulLoadBounds.northeast.latitude, lastPoiPassMulLoadBounds.southwest.longitude);
            LatLng southEast =
                    new LatLng(lastPoiPassMulLoadBounds.southwest.latitude, lastPoiPassMulLoadBounds.northeast.longitude);
            mDisposables.add(mApiClient.getPoiApiInterface().getPassPois(
                    northWest.latitude, northWest.longitude, southEast.latitude, southEast.longitude, "offroad")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> addPassMulPois(response.getPasses()), e -> {
                        lastPoiPassMulLoadBounds = null;
                        e.printStackTrace();
                    }));
        }
    }

    // create a LatLngBounds from the center of latitude and longitude with a given radius
    private LatLngBounds getBoundsFromLatLngRadius(LatLng center, double radius) {
        LatLng southwestBound = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 225);
        LatLng northeastBound = SphericalUtil.computeOffset(center, radius * Math.sqrt(2.0), 45);
        return new LatLngBounds(southwestBound, northeastBound);
    }

    /**
     * Rounds the bearing and picks one of eight 45-degree sectors centered on the compass points,
     * passing the rounded bearing to the format string. Example: 22.4 rounds to 22 and shows
     * North, 22.6 rounds to 23 and shows north-east, and 359.6 rounds to 360 and shows North.
     */
    private void setCompassText(float rotation) {
        int bearing = Math.round(rotation);
        if (bearing >= 338 || bearing < 23) {
            //North
            compass.setText(String.format(getString(R.string.map_compass_north), bearing));
        } else if (bearing >= 23 && bearing < 68) {
            //NorthEast
            compass.setText(String.format(getString(R.string.map_compass_north_east), bearing));
        } else if (bearing >= 68 && bearing < 113) {
            //East
            compass.setText(String.format(getString(R.string.map_compass_east), bearing));
        } else if (bearing >= 113 && bearing < 158) {
            //SouthEast
            compass.setText(String.format(getString(R.string.map_compass_south_east), bearing));
        } else if (bearing >= 158 && bearing < 203) {
            //South
            compass.setText(String.format(getString(R.string.map_compass_south), bearing));
        } else if (bearing >= 203 && bearing < 248) {
            //SouthWest
            compass.setText(String.format(getString(R.string.map_compass_south_west), bearing));
        } else if (bearing >= 248 && bearing < 293) {
            //West
            compass.setText(String.format(getString(R.string.map_compass_west), bearing));
        } else if (bearing >= 293 && bearing < 338) {
            //NorthWest
            compass.setText(String.format(getString(R.string.map_compass_north_west), bearing));
        }
    }

    public Location getLocation() {
        return currentLocation;
    }

    /**
     * Starts the service first, then checks location settings; following begins only when the
     * settings check succeeds, and a cancelled settings dialog stops the service again. If
     * settings cannot be changed and GPS is off, neither callback runs and the service stays
     * started.
     */
    public void startFollowUser() {
        startLocationService();
        requestLocation(new LocationRequestCallback() {
            @Override
            public void onLocationRequestSuccess() {
                followUser = true;
                moveToMyLocation();
            }

            @Override
            public void onLocationRequestCanceled() {
                stopLocationService();
            }
        });
    }

    /**
     * Switching the button to "free" also ends heading rotation in the location handler.
     */
    public void stopFollowUser() {
        followUser = false;
        if (myLocation != null && !myLocation.getState().equals("free")) {
            myLocation.setState("free");
        }
    }

    /**
     * Returns without binding when there is no location request, a bind is pending, or a service
     * is already bound. Otherwise the service is started as well as bound, so it can outlive the
     * binding, and the request is passed as an extra.
     */
    private void startLocationService() {
        if (locationRequest == null || startingService || welreBexLocationService != null) {
            startingService = false;
            return;
        }
        startingService = true;
        Intent intent = new Intent(getContext(), WelreBexLocationService.class);
        intent.putExtra("extra_location_request", locationRequest);
        if (getActivity() != null) {
            getActivity().startService(intent);
        }
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinding when not bound throws, which is ignored here. A service in the foreground keeps
     * running so a recording survives the fragment; otherwise it is stopped, and the reference is
     * dropped in both cases.
     */
    private void stopLocationService() {
        try {
            getActivity().unbindService(serviceConnection);
        } catch (Exception ignored) {
        }
        startingService = false;
        if (welreBexLocationService != null && !welreBexLocationService.isForeground()) {
            getActivity().stopService(new Intent(getContext(), WelreBexLocationService.class));
        }
        welreBexLocationService = null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_LOCATION) {
            // The my-location layer is enabled only when both fine and coarse permissions were
            // granted.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            }
        }
    }

    public void setOnFullscreenStateChangedListener(OnFullscreenStateChanged listener) {
        fullscreenListener = listener;
    }

    /**
     * Its state string, "free" or "path", decides whether location updates rotate the map.
     */
    @Nullable
    public WelreBexMapMyLocationImageButton myLocation;
    private WelreBexMapImageButton zoomIn;
    private WelreBexMapImageButton zoomOut;

    /**
     * Clears FIRST_ZOOM so later moves animate and moveToMyLocation keeps the user's zoom rather
     * than jumping back to 16.
     */
    public void zoomIn() {
        if (map == null) {
            return;
        }
        FIRST_ZOOM = null;
        map.animateCamera(CameraUpdateFactory.zoomIn());
    }

    public void zoomOut() {
        if (map == null) {
            return;
        }
        FIRST_ZOOM = null;
        map.animateCamera(CameraUpdateFactory.zoomOut());
    }

    /**
     * Rebuilds the overlay with the current provider and layer, which re-reads the HD preference
     * and replaces the cached tiles on screen.
     */
    public void refreshProvider() {
        if (currentProvider != null && currentLayer != null) {
            setLayer(currentProvider, currentLayer);
        }
    }

    public WelreBexTileProvider getProvider() {
        return currentProvider;
    }

    public WelreBexTileProviderLayer getLayer() {
        return currentLayer;
    }

    /**
     * Records the provider and layer and shows the provider's attribution. With HD on, each tile
     * is stitched from four tiles one level deeper, so the maximum zoom drops by one: a layer with
     * maximum zoom 18 allows 17 on the map, whose tiles fetch level 18. With the Google tile
     * preference on, it returns before creating or removing any overlay.
     */
    private void setLayer(WelreBexTileProvider provider, WelreBexTileProviderLayer layer) {
        if (map == null || provider == null) {
            return;
        }
        currentProvider = provider;
        currentLayer = layer;

        if (attributionText != null) {
            attributionText.setText(provider.getAttribution());
        }

        if (provider.isCanBeHdDisplayed() && PreferenceManager.getDefaultSharedPreferences(getContext())
                .getBoolean("pref_display_tile_hd", true)) {
            map.setMaxZoomPreference(layer.getMaxZoom() - 1);
        } else {
            map.setMaxZoomPreference(layer.getMaxZoom());
        }
        map.setMinZoomPreference(0.0F);
        if (sharedPreferences.getBoolean("pref_google_tile", false)) {
            return;
        }
        UserAgentTileProvider userAgentTileProvider = new UserAgentTileProvider(provider, layer);
        if (tileOverlay != null) {
            tileOverlay.remove();
        }

        tileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(userAgentTileProvider));
    }

    @Override
    public void onDestroyView() {
        // Cancels pending POI requests and stops listening to preferences when the view goes away;
        // the map and service are released in onDestroy.
        super.onDestroyView();
        if (mDisposables != null) {
            mDisposables.dispose();
        }
        if (sharedPreferences != null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the view, map and listener references held by this instance and stops the location
        // service.
        super.onDestroy();
        if(fullscreen != null) {
            fullscreen.setOnClickListener(null);
        }
        buttonsOverlay = null;
        routes = new ArrayList<>();
        centerRoute = null;
        map = null;
        onMapReadyCallback = null;
        onMapLoadedCallback = null;
        markerListener = null;
        routeSelectedListener = null;
        cameraChangeListener = null;
        fullscreenListener = null;
        onRecordingRestartListener = null;
        mapClickListener = null;
        stopLocationService();
    }

    /**
     * Jumps while FIRST_ZOOM is set, so the first positioning happens without animation, and
     * animates afterwards.
     */
    private void moveCamera(LatLng latLng, float zoom) {
        if (map == null) {
            return;
        }

        if (FIRST_ZOOM != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        } else {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }

    /**
     * With a bearing the camera is always animated over 500 ms; while FIRST_ZOOM is set it first
     * jumps to the same position.
     */
    private void moveCamera(LatLng latLng, float zoom, float bearing) {
        if (map == null) {
            return;
        }

        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(latLng)
                .zoom(zoom)
                .bearing(bearing)
                .build());
        if (FIRST_ZOOM != null) {
            map.moveCamera(cu);
        }
        map.animateCamera(cu, 500, null);
    }

    /**
     * Uses no explicit fix and keeps the current bearing, or 0 without a map.
     */
    public void moveToMyLocation() {
        moveToMyLocation(null, map != null ? map.getCameraPosition().bearing : 0);
    }

    /**
     * Asks for permissions and moves nothing if either location permission is missing. Otherwise
     * it tries, in order: the given fix with its bearing; the current fix when recording or the
     * saved camera position; the GPS provider's last known location; the stored last location
     * preferences. A coordinate of 0 in latitude or longitude counts as unset, and the zoom is
     * FIRST_ZOOM or the current zoom.
     */
    @SuppressLint("MissingPermission")
    private void moveToMyLocation(Location location, float bearing) {
        if (map == null) {
            return;
        }

        float zoom = FIRST_ZOOM != null ? FIRST_ZOOM :
                (map != null ? map.getCameraPosition().zoom : 16.0F);
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSIONS_LOCATION);
        } else {
            double lastLatitude;
            if (recording && currentLocation != null) {
                lastLatitude = currentLocation.getLatitude();
            } else {
                lastLatitude = savePosition ? Double.parseDouble(sharedPreferences.getString("pref_last_position_lat", "0")) : 0;
            }
            double lastLongitude;
            if (recording && currentLocation != null) {
                lastLongitude = currentLocation.getLongitude();
            } else {
                lastLongitude = savePosition ? Double.parseDouble(sharedPreferences.getString("pref_last_position_lng", "0")) : 0;
            }
            if (location != null) {
                moveCamera(new LatLng(location.getLatitude(), location.getLongitude()), zoom, bearing);
                if (map != null && !map.isMyLocationEnabled()) {
                    map.setMyLocationEnabled(true);
                }
            } else if (lastLatitude != 0 && lastLongitude != 0) {
                moveCamera(new LatLng(lastLatitude, lastLongitude), zoom);
            } else {
                Location lastLocation = locationClient.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (lastLocation != null) {
                    moveCamera(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), zoom, bearing);
                } else {
                    lastLatitude =
                            recording && currentLocation != null ? currentLocation.getLatitude() :
                                    Double.parseDouble(sharedPreferences.getString("pref_last_location_lat", "0"));
                    lastLongitude =
                            recording && currentLocation != null ? currentLocation.getLongitude() :
                                    Double.parseDouble(sharedPreferences.getString("pref_last_location_lng", "0"));
                    if (lastLatitude != 0 && lastLongitude != 0) {
                        moveCamera(new LatLng(lastLatitude, lastLongitude), zoom);
                    }
                }
                if (map != null && !map.isMyLocationEnabled()) {
                    map.setMyLocationEnabled(true);
                }
            }
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delivers the settings dialog result to the callback stored in requestLocation and clears
        // it, so each dialog answers once.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (locationRequestCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    locationRequestCallback.onLocationRequestSuccess();
                } else {
                    locationRequestCallback.onLocationRequestCanceled();
                }
            }
            locationRequestCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Result of requestLocation: success once settings allow location, cancelled when the user
     * dismisses the settings dialog.
     */
    public interface LocationRequestCallback {

        void onLocationRequestSuccess();

        void onLocationRequestCanceled();
    }

    /**
     * Creating a MapRoute draws it immediately if the map exists; otherwise the map-ready callback
     * draws it. Callers usually set color and thickness afterwards, which update the drawn
     * polyline.
     */
    public MapRoute addRoute(Route route) {
        return addRoute(route, false);
    }

    public MapRoute addRoute(Route route, boolean showDirection) {
        return addRoute(route, null, showDirection);
    }

    public MapRoute addRoute(Route route, String markerId) {
        return addRoute(route, markerId, false);
    }

    /**
     * The marker id becomes the label on the route's selectable marker and is passed to the
     * route-selected listener.
     */
    private MapRoute addRoute(Route route, String markerId, boolean showDirection) {
        MapRoute mapRoute = new MapRoute(route, markerId, showDirection);
        routes.add(mapRoute);
        return mapRoute;
    }

    /**
     * Removes the route's map objects before dropping it from the list.
     */
    public void removeRoute(MapRoute route) {
        route.remove();
        routes.remove(route);
    }

    public void removeRoutes() {
        for (final MapRoute route : routes) {
            route.remove();
        }
        routes = new ArrayList<>();
    }

    public List<MapRoute> getRoutes() {
        return routes;
    }

    /**
     * Linear search by route id; returns the first match or null.
     */
    public MapRoute getRoute(String routeId) {
        for (final MapRoute route : routes) {
            if (route.details.getId().equals(routeId)) {
                return route;
            }
        }
        return null;
    }

    public MapRoute getRecordingMapTrace() {
        return recordingMapTrace;
    }

    public UserTrace getRecordingTrace() {
        return recordingTrace;
    }

    public void setOnRouteSelectedListener(OnRouteSelectedListener listener) {
        routeSelectedListener = listener;
    }

    /**
     * One-shot listener fired when a recording is resumed after the service connects; it is
     * cleared after firing.
     */
    public void setOnRecordingStartListener(OnRecordingRestartListener listener) {
        onRecordingRestartListener = listener;
    }

    public void setOnServiceStartListener(OnServiceStartListener listener) {
        onServiceStartListener = listener;
    }

    /**
     * Deselects the selected route and restores full color on the other selectable routes.
     */
    public void clearSelection() {
        for (final MapRoute route : routes) {
            if (route.isSelected()) {
                route.setSelected(false);
            } else if (route.isSelectable()) {
                route.setFade(false);
            }
        }
    }

    public void stopFollowRoute() {
        if (welreBexLocationService != null) {
            welreBexLocationService.stopFollowRoute();
        }
    }

    /**
     * Sees every touch before the map does; a drag stops following the user unless the map is
     * locked, and the event is still passed on unchanged.
     */
    private class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (myLocation != null && followUser && !locked) {
                        stopFollowUser();
                    }
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * One route or trace on the map with its main and highlight polylines, start, end, label and
     * elevation markers, distance step markers, POI markers and direction arrows. It draws only
     * once a map exists and then updates its map objects in place on later setter calls.
     */
    public class MapRoute {

        /**
         * Cache from a simplified point to the matching original point and its predecessor in
         * points, so arrow headings do not need a rescan of the whole shape.
         */
        private final Map<LatLng, LatLng> mapCurrentPoints = new HashMap<>();
        private final Map<LatLng, LatLng> mapPreviousPoints = new HashMap<>();
        private final String id;
        private final boolean showDirection;
        /**
         * Simplified shape per rounded zoom level, computed once per level and then reused.
         */
        private final SparseArray<List<LatLng>> simplifyTraceList = new SparseArray<>();
        public Route details;
        public Marker startMarker;
        public Marker endMarker;
        private LatLngBounds bounds;
        private Polyline polyline;
        private Polyline polylineSelected;
        private int color;
        private int thickness;
        private Marker selectableMarker;
        private List<Marker> stepMarkers = new ArrayList<>();
        private List<Marker> poiMarkers = new ArrayList<>();
        private List<Marker> directionMarkers = new ArrayList<>();
        private boolean isDrawn;
        private boolean selected;
        private Marker elevationMarker;
        /**
         * Fraction of the route's length, from 0 to 1, at which the elevation cursor is placed.
         */
        private float position;
        private List<LatLng> points = new ArrayList<>();
        private LatLng middlePoint;
        private boolean selectable;
        /**
         * Integer zoom captured after the last centerCamera, available to callers through getZoom.
         */
        private int zoom;
        private boolean showEndMarker = true;

        public MapRoute(Route route, String markerId, boolean showDirection) {
            this.details = route;
            id = markerId;
            this.showDirection = showDirection;

            if (map != null) {
                draw();
            }
        }

        /**
         * Fading halves the alpha (127 of 255) while keeping the RGB of the route color; it does
         * nothing before drawing or while the route is selected.
         */
        public void setFade(boolean fade) {
            if (!isDrawn || selected) {
                return;
            }
            polyline.setColor(fade ? Color.argb(127, Color.red(color), Color.green(color), Color.blue(color)) : color);
        }

        public float getPosition() {
            return position;
        }

        /**
         * Walks the points summing geodesic distances in meters until reaching position times the
         * route length and puts the elevation cursor there. Example: length 10000 and position
         * 0.25 give 2500, so the cursor lands on the first point at or past 2500 m; if the sum
         * never gets there it ends on the last point.
         */
        public void setPosition(float position) {
            this.position = position;
            if (elevationMarker != null) {
                long distance = Math.round((float) details.getLength() * position);
                double walked = 0;
                LatLng previousPoint = null;
                for (LatLng point : points) {
                    if (previousPoint != null) {
                        walked += SphericalUtil.computeDistanceBetween(previousPoint, point);
                    }
                    if (walked >= distance) {
                        previousPoint = point;
                        break;
                    }
                    previousPoint = point;
                }

                if (previousPoint != null) {
                    elevationMarker.setPosition(previousPoint);
                }
            }
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Selecting shows the highlight polyline, restores full color, notifies the route-selected
         * listener, lifts the polyline above the others and animates the camera onto the route.
         * Before drawing only the flag is stored.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
            if (isDrawn) {
                polylineSelected.setVisible(selected);
                polyline.setColor(color);
                if (selected) {
                    setFade(false);
                    if (routeSelectedListener != null) {
                        routeSelectedListener.onRouteSelected(details, color, id);
                    }
                    polyline.setZIndex(zIndex++);

                    centerCamera(true);
                }
            }
        }

        public int getColor() {
            return color;
        }

        /**
         * The label marker is recreated because its background is tinted with the route color.
         */
        public void setColor(int color) {
            this.color = color;
            if (isDrawn && !selected) {
                polyline.setColor(color);
            }
            if (isDrawn) {
                createSelectableMarker();
            }
        }

        public void setThickness(int thickness) {
            this.thickness = thickness;
            if (isDrawn) {
                polyline.setWidth(thickness);
            }
        }

        public boolean isSelectable() {
            return selectable;
        }

        /**
         * Label marker, polyline clicks and the highlight all follow this flag; the highlight
         * shows only when the route is both selectable and selected.
         */
        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
            if (selectableMarker != null) {
                selectableMarker.setVisible(selectable);
            }
            if (polyline != null) {
                polyline.setClickable(selectable);
                if (polylineSelected != null) {
                    polylineSelected.setVisible(selectable && selected);
                }
            }
        }

        public int getZoom() {
            return zoom;
        }

        public LatLngBounds getBounds() {
            return bounds;
        }

        public void updateStepsVisibility(boolean visible) {
            for (final Marker marker : stepMarkers) {
                marker.setVisible(visible);
            }
        }

        public void updateElevationVisibility(boolean visible) {
            if (elevationMarker != null) {
                elevationMarker.setVisible(visible);
            }
        }

        public void updatePoisVisibility(boolean visible) {
            for (final Marker marker : poiMarkers) {
                marker.setVisible(visible || runMarkers.contains(marker));
            }
        }

        public void updateStartEndVisibility(boolean visible) {
            if (startMarker != null) {
                startMarker.setVisible(visible);
            }
            if (endMarker != null) {
                endMarker.setVisible(visible);
            }
        }

        public Route getDetails() {
            return details;
        }

        /**
         * Needs a loaded map, bounds and a drawn route; otherwise the route is parked in
         * centerRoute for the map-loaded callback, and only the last route parked is kept.
         * Animated centering fits the bounds with 50 dp padding; the instant path fits with 20 dp
         * and then re-centers on the bounds center.
         */
        public void centerCamera(boolean animate) {
            if (map != null && isLoaded && bounds != null) {
                if (isDrawn) {
                    map.stopAnimation();
                    if (animate) {
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())));
                    } else {
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics())));
                        map.moveCamera(CameraUpdateFactory.newLatLng(bounds.getCenter()));
                    }
                    zoom = (int) map.getCameraPosition().zoom;
                }
            } else {
                centerRoute = this;
            }
        }

        /**
         * Removes every map object of the route; the marker lists are reset, so later visibility
         * updates touch no stale markers.
         */
        private void remove() {
            for (Marker marker : stepMarkers) {
                marker.remove();
            }
            for (Marker marker : poiMarkers) {
                marker.remove();
            }
            for (Marker marker : directionMarkers) {
                marker.remove();
            }
            stepMarkers = new ArrayList<>();
            poiMarkers = new ArrayList<>();
            directionMarkers = new ArrayList<>();

            if (polyline != null) {
                polyline.remove();
            }
            if (polylineSelected != null) {
                polylineSelected.remove();
            }
            if (startMarker != null) {
                startMarker.remove();
            }
            if (endMarker != null) {
                endMarker.remove();
            }
            if (elevationMarker != null) {
                elevationMarker.remove();
            }
            if (selectableMarker != null) {
                selectableMarker.remove();
            }
        }

        /**
         * SRC_IN keeps the bitmap's alpha and replaces its color, so the arrow shape is kept in a
         * single color.
         */
        private Bitmap tintImage(Bitmap bitmap, int color) {
            Paint paint = new Paint();
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapResult);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            return bitmapResult;
        }

        /**
         * Scales RGB and caps each channel at 255, keeping alpha. Example: factor 0.8 turns (200,
         * 100, 50) into (160, 80, 40).
         */
        private int brightness(int color, float brightness) {
            int alpha = Color.alpha(color);
            int red = Math.round(Color.red(color) * brightness);
            int green = Math.round(Color.green(color) * brightness);
            int blue = Math.round(Color.blue(color) * brightness);
            return Color.argb(alpha, Math.min(red, 255),
                    Math.min(green, 255), Math.min(blue, 255));
        }

        /**
         * Places arrows at the points of a simplified shape visible on screen, zoom capped at 17
         * and cleared entirely below 11. Example: zoom 14 gives a tolerance of (1 - 3/6) * 990 +
         * 10 = 505 m. Arrow markers are reused by index, moved and re-rotated, and leftovers are
         * hidden rather than removed.
         */
        public void drawDirection() {
            if (!showDirection) {
                return;
            }

            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(tintImage(((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.map_arrow)).getBitmap(), brightness(color, 0.8f)));

            if (points != null && points.size() > 0) {
                float zoom = Math.min(17.0F, map.getCameraPosition().zoom);
                int intZoom = Math.round(zoom);
                float bearing = map.getCameraPosition().bearing;

                int index = 0;
                if (zoom < 11.0F) {
                    for (Marker marker : directionMarkers) {
                        marker.remove();
                    }
                    directionMarkers = new ArrayList<>();
                    return;
                }
                // tolerance goes from 1000 m at zoom 11 down to 10 m at zoom 17
                double tolerance = Math.max(10, (1 - ((zoom - 11.0F) / 6.0F)) * 990.0 + 10.0);
                List<LatLng> simply = simplifyTraceList.get(intZoom);
                if (simply == null) {
                    simply = PolyUtil.simplify(points, tolerance);
                    simplifyTraceList.put(intZoom, simply);
                }
                LatLngBounds cameraBounds = map.getProjection().getVisibleRegion().latLngBounds;
                for (LatLng latLngSimply : simply) {
                    LatLng point = mapCurrentPoints.get(latLngSimply);
                    LatLng prev = mapPreviousPoints.get(latLngSimply);
                    // Missing cache entries are found by a linear scan that also captures the
                    // preceding point; the first point has no predecessor, so it never gets an
                    // arrow.
                    if (point == null || prev == null) {
                        for (LatLng pt : points) {
                            if (pt.equals(latLngSimply)) {
                                point = pt;
                                mapCurrentPoints.put(latLngSimply, pt);
                                mapPreviousPoints.put(latLngSimply, prev);
                                break;
                            }
                            prev = pt;
                        }
                    }
                    if (point != null && prev != null && cameraBounds.contains(point)) {
                        Timber.d("drawDirection: " + directionMarkers.size() + " ---- " + index);
                        Marker marker;
                        if (directionMarkers.size() > index) {
                            marker = directionMarkers.get(index);
                            marker.setPosition(point);
                        } else {
                            marker = map.addMarker(new MarkerOptions()
                                    .position(point)
                                    .anchor(1, 0.5f)
                                    .icon(bitmapDescriptor));

                            directionMarkers.add(marker);
                        }
                        marker.setVisible(true);
                        marker.setTitle(String.valueOf(index));

                        // The arrow points along the heading from the previous point, plus a fixed
                        // 90-degree shift; subtracting the camera bearing keeps it aligned when
                        // the map is rotated.
                        marker.setRotation((float) SphericalUtil.computeHeading(prev, point) - 90 - bearing);
                        index++;
                    }
                }
                int size = directionMarkers.size();
                for (int i = index; i < size; i++) {
                    directionMarkers.get(i).setVisible(false);

                }

            }
        }

        /**
         * Runs once, when the route has a non-empty shape and a map exists. It adds distance step
         * markers, start and end markers, the label and elevation markers, the main and highlight
         * polylines, POIs with a picto and direction arrows, then marks the route drawn so later
         * setters update these objects instead.
         */
        private void draw() {
            points = details.getShapeList();
            if (!isDrawn && points != null && points.size() > 0 && map != null) {
                // The middle point of the shape anchors the label marker created by
                // createSelectableMarker.
                middlePoint = points.get(points.size() / 2);
                int step;
                // Step markers appear every 1, 5 or 10 units for routes under 25000, under 100000,
                // or longer. Example: 60000 in kilometer mode uses 5, so markers every 5000 m
                // labeled 5, 10 and so on; in miles mode 5 becomes round(5 * 1.60934 * 1000) =
                // 8047 m.
                if (details.getLength() < 25000) {
                    step = 1;
                } else if (details.getLength() < 100000) {
                    step = 5;
                } else {
                    step = 10;
                }

                List<Poi> pois = details.getPois();

                PolylineOptions polylineOptions = new PolylineOptions();
                PolylineOptions polylineSelectedOptions = new PolylineOptions();
                // The highlight sits just below the main line and 10 px wider, so when visible it
                // shows as an outline around it.
                polylineSelectedOptions.zIndex(100);
                polylineOptions.zIndex(101);
                // Selectable routes use the default width so routes offered side by side look
                // alike; others use their own thickness or the preference.
                if (selectable) {
                    polylineOptions.width(Constants.DEFAULT_ROUTE_THICKNESS);
                } else {
                    polylineOptions.width(
                            thickness == 0 ? sharedPreferences.getInt("pref_display_thickness_route", Constants.DEFAULT_ROUTE_THICKNESS) : thickness);
                }

                polylineSelectedOptions.width(polylineOptions.getWidth() + 10);

                polylineOptions.addAll(points);
                // A color of 0 means none was set, so the fallback color from preferences is used.
                polylineOptions.color(color == 0 ? colorRoute : color);

                polylineSelectedOptions.addAll(polylineOptions.getPoints());
                polylineSelectedOptions.color(ContextCompat.getColor(getActivity(), R.color.colorAccent));

                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                long stepInMeters;

                int defValue = 0;
                if (Integer.parseInt(sharedPreferences.getString("pref_display_unit", String.valueOf(defValue))) == defValue) {
                    // km
                    stepInMeters = (step * 1000);
                } else {
                    // miles
                    stepInMeters = Math.round(step * 1.60934 * 1000.0);
                }

                IconGenerator iconGenerator = new IconGenerator(getActivity());
                LayoutInflater inflater =
                        (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View polylineStepMarkerView =
                        inflater.inflate(R.layout.view_map_polyline_step_marker, null, false);
                iconGenerator.setBackground(null);
                iconGenerator.setContentView(polylineStepMarkerView);
                for (final LatLng latLng : points) {
                    boundsBuilder.include(latLng);
                }

                List<LatLng> fixedPointList = MapUtils.calculateFixedLocation(points, stepInMeters);
                // The first returned point is dropped, so numbering starts at one step rather than
                // zero.
                fixedPointList.remove(0);
                int number = 0;
                for (LatLng fixedPoint : fixedPointList) {
                    number++;
                    TextView textView = (TextView) polylineStepMarkerView.findViewById(R.id.text);
                    textView.setText(String.valueOf(number * step));
                    Marker stepMarker = map.addMarker(new MarkerOptions()
                            .position(fixedPoint)
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(String.valueOf(number * step)))));
                    stepMarker.setVisible(stepsVisibility);
                    stepMarkers.add(stepMarker);
                }

                if (points.size() > 0) {
                    bounds = boundsBuilder.build();
                }

                IconGenerator polylineEndMarkerIconGenerator = new IconGenerator(getActivity());
                @SuppressLint("InflateParams") View polylineEndMarkerView =
                        inflater.inflate(R.layout.view_map_polyline_start_stop_marker, null, false);
                polylineEndMarkerIconGenerator.setBackground(null);
                polylineEndMarkerIconGenerator.setContentView(polylineEndMarkerView);

                TextView textView = (TextView) polylineEndMarkerView.findViewById(R.id.text);
                textView.setText(R.string.map_start_marker);
                // The "start" and "end" tags are what the marker-click listener checks to open the
                // location sheet.
                startMarker = map.addMarker(new MarkerOptions()
                        .position(points.get(0))
                        .anchor(0.5f, 1)
                        .zIndex(100)
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                polylineEndMarkerIconGenerator.makeIcon(getString(R.string.map_start_marker)))));
                startMarker.setTag("start");
                // End, label and elevation markers need at least two points; a single-point route
                // only gets a start marker.
                if (points.size() > 1) {
                    textView.setText(R.string.map_end_marker);
                    endMarker = map.addMarker(new MarkerOptions()
                            .position(points.get(points.size() - 1))
                            .anchor(0.5f, 1)
                            .zIndex(10)
                            .icon(BitmapDescriptorFactory.fromBitmap(
                                    polylineEndMarkerIconGenerator.makeIcon(getString(R.string.map_end_marker)))));
                    endMarker.setTag("end");
                    endMarker.setVisible(showEndMarker);

                    createSelectableMarker();

                    elevationMarker = map.addMarker(new MarkerOptions()
                            .position(points.get(0))
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_elevationcursor)));
                    elevationMarker.setVisible(false);
                }

                polyline = map.addPolyline(polylineOptions);
                polylineSelected = map.addPolyline(polylineSelectedOptions);
                polylineSelected.setVisible(selectable && selected);
                polyline.setClickable(selectable);
                // Each newly drawn route gets the next z-index, so later routes sit above earlier
                // ones.
                polyline.setZIndex(zIndex++);

                if (pois != null) {
                    for (Poi poi : pois) {
                        if (poi.getPicto() != null) {
                            addPoi(poi);
                        }
                    }
                }

                if (showDirection) {
                    drawDirection();
                }

                // Set last, so the setters only touch map objects once all of them exist.
                isDrawn = true;
            }
        }

        /**
         * Builds the label marker at the route's middle point; the color is forced opaque by
         * keeping only its RGB. Example: 0x80FF0000 becomes 0xFFFF0000. It stays hidden unless the
         * route is selectable.
         */
        private void createSelectableMarker() {
            if (selectableMarker != null) {
                selectableMarker.remove();
            }
            IconGenerator selectableMarkerIconGenerator = new IconGenerator(getActivity());
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View selectableMarkerView = inflater.inflate(R.layout.view_map_polyline_selectable_marker, null, false);
            selectableMarkerIconGenerator.setBackground(null);
            selectableMarkerIconGenerator.setContentView(selectableMarkerView);

            ImageView imageView = (ImageView) selectableMarkerView.findViewById(R.id.icon_background);
            imageView.setColorFilter((0xFF000000 | (color == 0 ? colorRoute : color) & 0x00FFFFFF), PorterDuff.Mode.MULTIPLY);

            TextView selectableTextView = (TextView) selectableMarkerView.findViewById(R.id.text);
            selectableTextView.setText(id);

            selectableMarker = map.addMarker(new MarkerOptions()
                    .position(middlePoint)
                    .anchor(0.5f, 1)
                    .icon(BitmapDescriptorFactory.fromBitmap(selectableMarkerIconGenerator.makeIcon(id))));
            selectableMarker.setVisible(selectable);
        }

        /**
         * Before drawing, an empty route takes the given points as its shape (encoded as a
         * polyline) and is drawn; afterwards only the two polylines get the new points, while
         * markers and bounds keep their first values.
         */
        public void update(List<LatLng> latLng) {
            if (!isDrawn) {
                if (polyline == null &&
                        (details.getShapeList() == null || details.getShapeList().size() == 0)) {
                    details.setShape(PolyUtil.encode(latLng));
                }
                draw();
            } else {
                polyline.setPoints(latLng);
                polylineSelected.setPoints(latLng);
            }
        }

        public void showEndMarker(boolean visible) {
            if (endMarker != null) {
                endMarker.setVisible(visible);
            }
            // Stored so a draw after this call creates the end marker with the same visibility.
            showEndMarker = visible;
        }

        public void addPoi(Poi poi) {
            addPoi(poi, false);
        }

        /**
         * Run markers are also put in runMarkers so visibility toggles keep them shown.
         */
        public void addPoi(Poi poi, boolean run) {
            Marker marker = createPoi(poi);
            if (marker != null) {
                if (run) {
                    runMarkers.add(marker);
                }
                marker.setVisible((poisGlobalRouteVisibility && poisRouteVisibility) || run);
                poiMarkers.add(marker);
            }
        }
    }

    /**
     * Builds a POI marker, or returns null without a location or a map. The "photo" id selects the
     * photo layout. A reported flag of true or false tints the background with one of two fixed
     * colors; otherwise a background color other than -1 is applied, forced opaque. The picto is
     * rendered as HTML in the configured POI font, and a font failure leaves the default typeface.
     */
    private Marker createPoi(Poi poi) {
        final LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        com.welrebex.android.api.models.Location location = poi.getLocation();
        if (location == null) {
            return null;
        }

        LatLng latLng = new LatLng(location.getLat(), location.getLng());
        final IconGenerator iconGenerator = new IconGenerator(getActivity());
        @SuppressLint("InflateParams") View markerView =
                inflater.inflate("photo".equals(poi.getId()) ? R.layout.view_map_poi_photo_marker : R.layout.view_map_poi_marker,
                        null, false);
        final ImageView imageView = (ImageView) markerView.findViewById(R.id.icon_background);
        TextView textView = (TextView) markerView.findViewById(R.id.icon);

        iconGenerator.setBackground(null);
        if (poi.getReported() != null && poi.getReported()) {
            imageView.setColorFilter(0xFF29CE7C, PorterDuff.Mode.MULTIPLY);
        } else if (poi.getReported() != null && !poi.getReported()) {
            imageView.setColorFilter(0xFFDD4445, PorterDuff.Mode.MULTIPLY);
        } else {
            if (poi.getBgColor() != -1) {
                imageView.setColorFilter((0xFF000000 | poi.getBgColor() & 0x00FFFFFF), PorterDuff.Mode.MULTIPLY);
            }
        }
        iconGenerator.setContentView(markerView);

        if (textView != null) {
            if (poi.getColor() != -1) {
                textView.setTextColor((0xFF000000 | poi.getColor() & 0x00FFFFFF));
            }
            textView.setText(Html.fromHtml(poi.getPicto()));
            try {
                textView.setTypeface(FontCache.getTypeFace(
                        new File(ConfigUtils.getInstance(getContext()).getPoiFont())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (map == null) {
            return null;
        }

        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
        String content = poi.getContent(getContext());
        if (!TextUtils.isEmpty(content)) {
            markerOptions.title(content);
        }
        return map.addMarker(markerOptions);
    }

    /**
     * Builds a pass marker whose icon depends on whether the type is "onroad"; its title is
     * formatted with the unit preference and the pass config.
     */
    private Marker createPoi(Pass pass, String type) {
        final LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        com.welrebex.android.api.models.Location location =
                new com.welrebex.android.api.models.Location(pass.getLatitude(), pass.getLongitude(), pass.getAltitude());

        LatLng latLng = new LatLng(location.getLat(), location.getLng());
        final IconGenerator iconGenerator = new IconGenerator(getActivity());
        @SuppressLint("InflateParams") View markerView =
                inflater.inflate(R.layout.view_map_pass_marker,
                        null, false);
        final ImageView imageView = (ImageView) markerView.findViewById(R.id.icon);

        iconGenerator.setBackground(null);
        iconGenerator.setContentView(markerView);


        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(),
                type.equals("onroad") ? R.drawable.ic_mapoptions_colsroutiers : R.drawable.ic_mapoptions_colsmuletiers));

        if (map == null) {
            return null;
        }

        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
        int defValue = 0;
        int unit =
                Integer.parseInt(sharedPreferences.getString("pref_display_unit", String.valueOf(defValue)));
        String content = pass.getContent(getContext(), unit, ConfigUtils.getInstance(getContext()).getConfig().getPass());
        if (!TextUtils.isEmpty(content)) {
            markerOptions.title(content);
        }
        return map.addMarker(markerOptions);
    }

    /**
     * A POI with a picto is drawn on the recording trace, which must already exist; the POI is
     * then sent to the service or queued until it connects.
     */
    public void addRoutePoi(final Poi poi, boolean run) {
        if (poi.getPicto() != null) {
            recordingMapTrace.addPoi(poi, run);
        }
        if (welreBexLocationService != null) {
            welreBexLocationService.addRoutePoi(poi);
        } else {
            addPoiOnServiceConnected.add(poi);
        }
    }

    /**
     * Without a current fix nothing happens. The photo is shown as a run marker at the current
     * position and sent to the service, or queued with its location until the service connects.
     */
    public void addRoutePhoto(final File photo) {
        Poi poi = new Poi();
        poi.setId("photo");
        if (currentLocation == null) {
            return;
        }
        poi.setLocation(
                new com.welrebex.android.api.models.Location(currentLocation.getLatitude(),
                        currentLocation.getLongitude(), 0));
        recordingMapTrace.addPoi(poi, true);
        if (welreBexLocationService != null) {
            welreBexLocationService.addPhoto(photo, currentLocation);
        } else {
            addPhotoOnServiceConnected.add(new Pair<>(photo, currentLocation));
        }
    }

    private void addCommunityPoi(Poi poi) {
        addCommunityPoi(poi, false);
    }

    /**
     * Skips null POIs and ids already shown. Initial visibility follows the caller's flag only;
     * the next camera idle applies the preference through setCommunityPassPoisVisibility.
     */
    public void addCommunityPoi(Poi poi, boolean run) {
        if (poi != null && poisCommunityMarkers.get(poi.getId()) == null) {
            Marker marker = createPoi(poi);
            if (marker != null) {
                if (run) {
                    runMarkers.add(marker);
                }
                marker.setVisible(poisCommunityPassVisibility || run);

                poisCommunityMarkers.put(poi.getId(), marker);
                poisCommunity.add(poi);
                // When the reported state changes the marker is rebuilt with the new tint; if a
                // state is now set its info window opens and the camera moves to the POI. The
                // rebuilt marker is not added to runMarkers.
                poi.setOnReportedChangedListener(() -> {
                    Timber.d("reportedChanged: ");
                    poisCommunityMarkers.get(poi.getId()).remove();
                    poisCommunityMarkers.remove(poi.getId());
                    Marker m = createPoi(poi);
                    if (m != null) {
                        m.setVisible(poisCommunityPassVisibility);
                        poisCommunityMarkers.put(poi.getId(), m);
                        if (poi.getReported() != null) {
                            m.showInfoWindow();
                            map.animateCamera(CameraUpdateFactory.newLatLng(
                                    new LatLng(poi.getLocation().getLat(), poi.getLocation().getLng())
                            ));
                        }
                    }
                });
            }
        }
    }

    /**
     * Road and off-road passes use separate marker maps keyed by pass id, so a pass loaded twice
     * gets one marker per kind.
     */
    private void addPassPoi(Pass pass, String type) {
        Map<String, Marker> markers =
                type.equals("onroad") ? poisPassRoadMarkers : poisPassMulMarkers;

        boolean markerVisible =
                type.equals("onroad") ? poisPassRoadVisibility : poisPassMulVisibility;

        if (pass != null && markers.get(pass.getId()) == null) {
            Marker marker = createPoi(pass, type);
            if (marker != null) {
                marker.setVisible(markerVisible);
                markers.put(pass.getId(), marker);
            }
        }
    }

    /**
     * Opens the info window and centers the camera only if a community marker for that id exists.
     */
    public void showPoi(Poi poi) {
        for (final String poiId : poisCommunityMarkers.keySet()) {
            if (poiId.equals(poi.getId())) {
                poisCommunityMarkers.get(poi.getId()).showInfoWindow();
                map.animateCamera(CameraUpdateFactory.newLatLng(
                        new LatLng(poi.getLocation().getLat(), poi.getLocation().getLng())
                ));
                break;
            }
        }
    }

    public void setSearchMap(boolean searchMap) {
        this.searchMap = searchMap;
    }

    /**
     * Applies preference changes live: POI preferences recompute visibility and trigger a load for
     * that kind, and a new tile layer id replaces the overlay through setLayer.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "pref_poi_community":
                setCommunityPassPoisVisibility(poisCommunityPassVisibility);
                loadCommunityPois();
                break;

            case "pref_poi_pass_road":
                setCommunityPassPoisVisibility(poisCommunityPassVisibility);
                loadPassRoadPois();
                break;

            case "pref_poi_pass_mul":
                setCommunityPassPoisVisibility(poisCommunityPassVisibility);
                loadPassMulPois();
                break;

            case "pref_poi_route":
                setPoisGlobalRouteVisibility(poisGlobalRouteVisibility);
                break;

            case "pref_map_tile_provider_layer":
                String layerId =
                        sharedPreferences.getString("pref_map_tile_provider_layer",
                                UserUtils.getInstance(getContext()).getUser().getProviders(getContext()).get(0).getLayers().get(0).getId());
                WelreBexTileProviderLayer tileProviderLayer = ConfigUtils.getInstance(getContext()).getTileProviderLayerFromId(layerId);
                WelreBexTileProvider tileProvider = ConfigUtils.getInstance(getContext()).getTileProviderFromLayerId(layerId);
                setLayer(tileProvider, tileProviderLayer);
                break;

            default:
                break;
        }
    }

    /**
     * Replaces the previous routing result, assumed to be the last route in the list, and all
     * waypoint markers, then adds the new route with the route-creation color and thickness
     * preferences.
     */
    public void setRouting(Route route, List<Waypoint> w) {
        if (routes.size() > 0) {
            for (Marker marker : routingMarkers) {
                marker.remove();
            }
            routes.remove(routes.size() - 1).remove();
        }

        final MapRoute mapRoute = addRoute(route);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.route_colors);
        // Preferences are fetched here if onViewCreated has not run yet.
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        }
        mapRoute.setColor(
                sharedPreferences.getInt("pref_display_create_color_route",
                        Color.parseColor(typedArray.getString(typedArray.length() - 1)))
        );
        mapRoute.setThickness(sharedPreferences.getInt("pref_display_create_thickness_route",
                Constants.DEFAULT_ROUTE_THICKNESS));
        typedArray.recycle();

        waypoints = w;
        drawWaypoints();
    }

    /**
     * Only intermediate waypoints get markers; the endpoints are skipped. Example: four waypoints
     * produce markers for the second and third. Each marker is a 12 dp square drawn on a
     * background chosen by whether the waypoint is AUTO.
     */
    private void drawWaypoints() {
        if (map == null) {
            return;
        }
        for (Marker marker : routingMarkers) {
            marker.remove();
        }
        routingMarkers = new ArrayList<>();
        if (waypoints != null && waypoints.size() > 0) {
            Drawable backgroundAuto = ContextCompat.getDrawable(getContext(), R.drawable.shape_marker_create_auto);
            Drawable backgroundManual = ContextCompat.getDrawable(getContext(), R.drawable.shape_marker_create_manual);
            int widthHeight = (int) (12 * getResources().getDisplayMetrics().density);
            IconGenerator waypointAuto = new IconGenerator(getContext());
            waypointAuto.setBackground(backgroundAuto);
            View contentView = new View(getContext());
            contentView.setLayoutParams(new ViewGroup.MarginLayoutParams(widthHeight, widthHeight));
            waypointAuto.setContentView(contentView);
            IconGenerator waypointManual = new IconGenerator(getContext());
            waypointManual.setBackground(backgroundManual);
            contentView = new View(getContext());
            contentView.setLayoutParams(new ViewGroup.MarginLayoutParams(widthHeight, widthHeight));
            waypointManual.setContentView(contentView);

            Bitmap bitmapAuto = waypointAuto.makeIcon();
            Bitmap bitmapManual = waypointManual.makeIcon();
            for (int i = 1; i < waypoints.size() - 1; i++) {
                routingMarkers.add(map.addMarker(new MarkerOptions()
                        .position(new LatLng(waypoints.get(i).getLatitude(),
                                waypoints.get(i).getLongitude()))
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                waypoints.get(i).getType() == WaypointType.AUTO ? bitmapAuto : bitmapManual))));
            }
        }
    }

    /**
     * Selects the given route if selectable and deselects and fades every other selectable route.
     */
    public void selectMapRoute(WelreBexMapFragment.MapRoute mapRoute) {
        for (final WelreBexMapFragment.MapRoute route : routes) {
            if (mapRoute == route && route.selectable) {
                route.setSelected(true);
            } else if (route.selectable){
                route.setSelected(false);
                route.setFade(true);
            }
        }
    }

    /**
     * Returns the first selected route in list order, or null.
     */
    public MapRoute getSelectedRoute() {
        for (final MapRoute route : routes) {
            if (route.isSelected()) {
                return route;
            }
        }
        return null;
    }

    public interface OnFullscreenStateChanged {

        void onStateChanged(boolean fullscreen);
    }

    public interface OnRecordingRestartListener {

        void onRecordingRestart();
    }

    public interface OnServiceStartListener {
        void onServiceStart();
    }

    public interface OnRouteSelectedListener {

        void onRouteSelected(Route route, int color, String id);
    }

    public interface OnMarkerSelected {
        void onMarkerSelected(Marker marker, Poi poi);
    }

    public interface OnMapClick {
        void onMapClick();
    }

    /**
     * Tile source for the overlay; the map calls getTile off the main thread, so the blocking
     * Picasso loads and file writes run there.
     */
    private class UserAgentTileProvider implements TileProvider {

        private final WelreBexTileProvider provider;
        private final WelreBexTileProviderLayer layer;
        private final SharedPreferences sharedPreferences;

        UserAgentTileProvider(WelreBexTileProvider providerA, WelreBexTileProviderLayer layerA) {
            super();
            provider = providerA;
            layer = layerA;
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        }

        /**
         * With HD, one map tile is stitched from four source tiles one level deeper. Example: (3,
         * 5, 10) fetches (6, 10), (7, 10), (6, 11) and (7, 11) at level 11, and with layer scale 1
         * the tile is reported as 512 px. Failed loads return NO_TILE.
         */
        @Override
        public Tile getTile(int x, int y, int z) {
            boolean hd = provider.isCanBeHdDisplayed() && sharedPreferences.getBoolean("pref_display_tile_hd", true);
            ByteArrayOutputStream stream = getBitmapFromDatas(getTileDatas(x, y, z, hd));
            int tileSize = layer.getScale() * 256 * (hd ? 2 : 1);
            return stream == null ? TileProvider.NO_TILE : new Tile(tileSize, tileSize, stream.toByteArray());
        }

        private List<TileData> getTileDatas(int x, int y, int z, boolean hd) {
            List<TileData> tileDatas = new ArrayList<>();
            if (hd) {
                // The order top-left, top-right, bottom-left, bottom-right must match the indexes
                // used when stitching in getBitmapFromDatas.
                tileDatas.add(new TileData(x * 2, y * 2, z + 1));
                tileDatas.add(new TileData((x * 2) + 1, y * 2, z + 1));
                tileDatas.add(new TileData(x * 2, (y * 2) + 1, z + 1));
                tileDatas.add(new TileData((x * 2) + 1, (y * 2) + 1, z + 1));
            } else {
                tileDatas.add(new TileData(x, y, z));
            }
            return tileDatas;
        }

        /**
         * A missing source, offline with nothing cached, becomes an IOException so callers handle
         * it like a failed download.
         */
        private String getUrlString(TileData tileData) throws IOException {
            URL url = tileData.getURL();
            if (url == null) {
                throw new IOException("No tile source available");
            }
            return url.toString();
        }

        /**
         * Fetches one or four bitmaps and caches each fetched one. For four, an IOException on any
         * fetch leaves the remaining ones null and no tile is produced; otherwise they are drawn
         * into a canvas twice the top-left tile's size. The result is PNG-encoded at quality 100,
         * or null on failure.
         */
        private ByteArrayOutputStream getBitmapFromDatas(List<TileData> tileDatas) {
            Bitmap bitmap = null;
            if (tileDatas.size() == 1) {
                try {
                    bitmap = Picasso.with(getContext()).load(getUrlString(tileDatas.get(0))).get();
                    tileDatas.get(0).cacheBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (tileDatas.size() == 4) {
                Bitmap topLeft = null;
                Bitmap topRight = null;
                Bitmap bottomLeft = null;
                Bitmap bottomRight = null;
                try {
                    topLeft = Picasso.with(getContext()).load(getUrlString(tileDatas.get(0))).get();
                    topRight = Picasso.with(getContext()).load(getUrlString(tileDatas.get(1))).get();
                    bottomLeft = Picasso.with(getContext()).load(getUrlString(tileDatas.get(2))).get();
                    bottomRight = Picasso.with(getContext()).load(getUrlString(tileDatas.get(3))).get();

                    tileDatas.get(0).cacheBitmap(topLeft);
                    tileDatas.get(1).cacheBitmap(topRight);
                    tileDatas.get(2).cacheBitmap(bottomLeft);
                    tileDatas.get(3).cacheBitmap(bottomRight);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (topLeft != null && topRight != null && bottomLeft != null && bottomRight != null) {
                    bitmap = Bitmap.createBitmap(2 * topLeft.getWidth(), 2 * topLeft.getHeight(), Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(bitmap);
                    final Paint paint = new Paint();
                    canvas.drawBitmap(topLeft, 0, 0, paint);
                    canvas.drawBitmap(topRight, topLeft.getWidth(), 0, paint);
                    canvas.drawBitmap(bottomLeft, 0, topLeft.getHeight(), paint);
                    canvas.drawBitmap(bottomRight, topLeft.getWidth(), topLeft.getHeight(), paint);
                }
            }

            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                return stream;
            }
            return null;
        }

        private class TileData {
            private final int x;
            private final int y;
            private final int z;

            TileData(int x, int y, int z) {
                this.x = x;
                this.y = y;
                this.z = z;
            }

            /**
             * The extension is the text after the last dot of the layer URL; when empty or longer
             * than three characters, "jpg" is used. Files are looked up under tiles, layer id, z,
             * y and x, first in the cache unless the disable-cache preference is set, then in
             * external files, then the network unless offline mode is on; otherwise null.
             */
            URL getURL() {
                String[] urlSplit = layer.getUrl().split("\\.");
                String extension = urlSplit.length > 1 ? urlSplit[urlSplit.length - 1] : "";
                if (extension.length() > 3 || extension.length() == 0) {
                    extension = "jpg";
                }
                String path =
                        "/tiles/" + layer.getId() + "/" + z + "/" + y + "/" + x + "." + extension;
                File cacheFile = new File(getContext().getCacheDir(), path);
                File offlineFile =
                        new File(getContext().getExternalFilesDir(null) + path);
                boolean mapCache =
                        sharedPreferences.getBoolean("pref_disable_cache", false);

                if (cacheFile.exists() && !mapCache) {
                    try {
                        return cacheFile.toURI().toURL();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                } else if (offlineFile.exists()) {
                    try {
                        return offlineFile.toURI().toURL();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                } else if (!sharedPreferences.getBoolean("pref_map_offline", false)) {
                    try {
                        URL url = new URL(
                                layer.getUrl().replace("{x}", String.valueOf(x)).replace("{y}", String.valueOf(y)).replace(
                                        "{z}", String.valueOf(z)));
                        return url;
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

            /**
             * Writes the tile only if no cache file exists, creating the z and y directories
             * first; write failures are logged and the tile is simply not cached.
             */
            void cacheBitmap(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                String[] urlSplit = layer.getUrl().split("\\.");
                String extension = urlSplit.length > 1 ? urlSplit[urlSplit.length - 1] : "";
                if (extension.length() > 3 || extension.length() == 0) {
                    extension = "jpg";
                }
                String path = "/tiles/" + layer.getId() + "/" + z + "/" + y + "/";
                String filename = x + "." + extension;
                File cacheDir = new File(getContext().getCacheDir(), path);
                File cacheFile = new File(cacheDir, filename);
                if (!cacheFile.exists()) {
                    cacheDir.mkdirs();
                    try {
                        cacheFile.createNewFile();
                        FileOutputStream outputStream = new FileOutputStream(cacheFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
