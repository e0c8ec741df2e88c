/*
 * Lets the user build a route on a map by placing waypoints under a fixed on-screen target and
 * having the server compute the path between them. Each auto or manual tap copies the current
 * Routing, adds a point and sends it through loadTrace. On success, the Routing and the returned
 * Route are appended to the parallel lists routingList and routeList, whose last entries are what
 * getCurrentRouting and getCurrentRoute return. updateTrace then pushes that route to the map
 * fragment and refreshes the distance, climb, descent, duration and elevation-profile views. Undo
 * pops the last pair, a mode change re-requests the same waypoints, and the validate button hands
 * the route to SaveCreatedRouteActivity, closing this screen when that activity reports success.
 */
package com.welrebex.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.R;
import com.welrebex.android.api.ApiClient;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.models.route.Routing;
import com.welrebex.android.api.models.route.RoutingRoute;
import com.welrebex.android.api.models.route.RoutingRouteMode;
import com.welrebex.android.api.models.route.Waypoint;
import com.welrebex.android.api.models.route.WaypointType;
import com.welrebex.android.fragments.CreateRouteHelpFragment;
import com.welrebex.android.fragments.CreateRouteModeFragment;
import com.welrebex.android.fragments.WelreBexMapFragment;
import com.welrebex.android.utils.Constants;
import com.welrebex.android.utils.MetricFormatter;
import com.welrebex.android.utils.StatusNavigationBars;
import com.welrebex.android.views.ProfileGrid;
import com.welrebex.android.views.mapButtons.WelreBexMapMyLocationImageButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

public class CreateRouteActivity extends ColorEdgeActivity implements OnApplyWindowInsetsListener {
    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_ROUTING_LIST = "routing_list";
    private static final String KEY_ROUTE_LIST = "route_list";
    private static final String KEY_ROUTING_MODE = "routing_mode";
    /**
     * Static, so it outlives this activity instance; onStart clears it after showing the help
     * dialog, so later starts in the same process skip the dialog unless something sets it back to
     * true.
     */
    public static boolean showHelpDialog = true;
    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.bottom_sheet)
    View bottomSheet;
    @BindView(R.id.type_button)
    ImageButton typeButton;
    @BindView(R.id.min)
    TextView min;
    @BindView(R.id.max)
    TextView max;
    @BindView(R.id.profile_grid)
    ProfileGrid profileGrid;
    @BindView(R.id.trace_stat0)
    TextView stat0;
    @BindView(R.id.trace_stat1)
    TextView stat1;
    @BindView(R.id.trace_stat2)
    TextView stat2;
    @BindView(R.id.trace_stat3)
    TextView stat3;
    @BindView(R.id.add_point_info)
    TextView addPointInfo;
    @BindView(R.id.linearLayout0)
    ViewGroup stat0Container;
    @BindView(R.id.linearLayout1)
    ViewGroup stat1Container;
    @BindView(R.id.linearLayout2)
    ViewGroup stat2Container;
    @BindView(R.id.linearLayout3)
    ViewGroup stat3Container;
    @BindView(R.id.target)
    View target;
    @BindView(R.id.valid_button)
    Button validButton;
    @BindView(R.id.my_location_button)
    WelreBexMapMyLocationImageButton myLocationButton;
    @BindView(R.id.attribution_text)
    View attribution;
    @BindView(R.id.scale_bar)
    View scaleBar;
    @BindView(R.id.provider_button)
    View providerButton;
    @BindView(R.id.path_button)
    View pathButton;
    /**
     * Parallel history of requests and server results: the last Routing and the last Route
     * describe the trace on screen. routingList can be longer than routeList after a mode change,
     * and onClickAutoManualUndo relies on that size difference.
     */
    List<Routing> routingList = new ArrayList<>();
    List<Route> routeList = new ArrayList<>();
    private ApiClient apiClient;
    private WelreBexMapFragment welreBexMapFragment;
    private RoutingRouteMode routingMode = RoutingRouteMode.BIKE;
    private SharedPreferences sharedPreferences;
    /**
     * The in-flight createRoute request; it is disposed before each new request and in onPause so
     * only the latest response is applied.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_route);

        apiClient = ApiClient.getClient(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The stored mode title is mapped back to an enum: "bike" and "walk" match exactly, and
        // any other string, including one written for GRAVEL, becomes GRAVEL.
        String createModeTitle = sharedPreferences.getString("pref_create_mode", "bike");
        RoutingRouteMode createMode;
        if (createModeTitle.equals("bike")) {
            createMode = RoutingRouteMode.BIKE;
        } else if (createModeTitle.equals("walk")) {
            createMode = RoutingRouteMode.WALK;
        } else {
            createMode = RoutingRouteMode.GRAVEL;
        }
        routingMode = createMode;
        // Needs sharedPreferences from the line above, because setMode writes the title back; load
        // is false since no waypoints exist yet.
        setMode(createMode, false);

        // Map
        if (savedInstanceState == null) {
            // New fragment only when not restoring state
            welreBexMapFragment = WelreBexMapFragment.newInstance(container, StatusNavigationBars.getFitPaddingTop(this), StatusNavigationBars.getFitPaddingBottom(this));
            // A new map fragment is created only on a fresh start; after a restore the fragment
            // manager has already recreated it.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment, welreBexMapFragment);
            transaction.commit();
        } else {
            // The recreated fragment is found by its container id and given this activity's new
            // container view, which newInstance would otherwise have supplied.
            welreBexMapFragment = (WelreBexMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
            welreBexMapFragment.buttonsOverlay = container;
        }

        myLocationButton.disableFollowPath(true);

        if (!sharedPreferences.getBoolean("pref_display_compass", true)) {
            pathButton.setVisibility(View.GONE);
        }

        // Posted so it runs after layout, when bottomSheet.getHeight() is measured; the map's
        // bottom padding is the bottom inset plus the sheet height plus the top inset. The
        // location marker switches to "follow" now if the map is ready, or else once it becomes
        // ready.
        pathButton.post(() -> {
            // Bottom
            welreBexMapFragment.setPaddingTopBottom(0, StatusNavigationBars.getFitPaddingBottom(CreateRouteActivity.this) + bottomSheet.getHeight() + StatusNavigationBars.getFitPaddingTop(CreateRouteActivity.this));

            if (welreBexMapFragment.myLocation != null && welreBexMapFragment.map != null) {
                welreBexMapFragment.myLocation.setState("follow");
            } else {
                welreBexMapFragment.setOnMapReadyCallback(map -> welreBexMapFragment.myLocation.setState("follow"));
            }
        });

        // Location
        int interval = sharedPreferences.getInt("pref_record_interval", Constants.DEFAULT_RECORD_INTERVAL);
        // The interval is in milliseconds and the displacement in metres: 1000 ms gives 3 m, 5000
        // ms gives 10 m, and any other interval gives 15 m. The fastest interval reads the same
        // preference, so it always equals the interval.
        float smallestDisplacement = interval == 1000 ? 3 : interval == 5000 ? 10 : 15;
        LocationRequest locationRequest = new LocationRequest()
                .setSmallestDisplacement(smallestDisplacement)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(interval)
                .setFastestInterval(sharedPreferences.getInt("pref_record_interval", Constants.DEFAULT_RECORD_INTERVAL));

        welreBexMapFragment.setAllowCircleCovid(true);
        welreBexMapFragment.setStepsVisibility(false);
        welreBexMapFragment.setFollowRecording(false);
        welreBexMapFragment.stopFollowUser();
        welreBexMapFragment.setLocationRequest(locationRequest);

        // Profile
        profileGrid.setMaxText(max);
        profileGrid.setMinText(min);

        // Insets arrive through onApplyWindowInsets, which offsets the top buttons below the
        // status bar.
        ViewCompat.setOnApplyWindowInsetsListener(container, this);

        // A saved mode overrides the preference read above, again without reloading.
        if (savedInstanceState != null && savedInstanceState.getSerializable(KEY_ROUTING_MODE) != null) {
            setMode((RoutingRouteMode) savedInstanceState.getSerializable(KEY_ROUTING_MODE), false);
        }

        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList(KEY_ROUTING_LIST) != null) {
            routingList = savedInstanceState.getParcelableArrayList(KEY_ROUTING_LIST);
        }

        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList(KEY_ROUTE_LIST) != null) {
            // Only the routing and route kept by onSaveInstanceState come back here. The display
            // is refreshed from the last of each, and the camera moves to the last point of the
            // current routing.
            routeList = savedInstanceState.getParcelableArrayList(KEY_ROUTE_LIST);
            updateTrace(getCurrentRoute() != null ? getCurrentRoute() : new Route(), getCurrentRouting().getRoute().getWaypoints(), getCurrentRouting().getLastPoint());
        } else {
            // A fresh start shows empty stats and the add-point hint, because updateTrace treats
            // null as an empty Route.
            updateTrace(null, null, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean neverDisplay = preferences.getBoolean("pref_create_help_never_again", false);
        // The help dialog is shown unless the user opted out, and at most once while
        // showHelpDialog stays false.
        if (!neverDisplay && showHelpDialog) {
            CreateRouteHelpFragment.newInstance(true).show(getSupportFragmentManager(), CreateRouteHelpFragment.class.getName());
            showHelpDialog = false;
        }

        // Refreshes the display on every start without moving the camera; the null check guards
        // routings whose getRoute() returns null.
        updateTrace(getCurrentRoute(), getCurrentRouting().getRoute() != null ? getCurrentRouting().getRoute().getWaypoints() : null, null);

        // Analytics
        Tracker mTracker = ((WelreBexApplication) getApplicationContext()).getDefaultTracker();

        // Send start event
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Création parcours")
                .setAction("Début")
                .build());
    }

    @Override
    public void onBackPressed() {
        // Confirmation dialog if a route is started
        if (getCurrentRouting().getRoute().getWaypoints().size() > 0) {
            new MaterialDialog.Builder(this)
                    .content(R.string.createroute_dialog_exit_message)
                    .positiveText(R.string.global_yes)
                    .negativeText(R.string.global_no)
                    .positiveColorRes(R.color.colorPrimary)
                    .negativeColorRes(R.color.colorAccent)
                    .onPositive((dialog, which) -> finish())
                    .build().show();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.undo_button, R.id.auto_button, R.id.manual_button})
    void onClickAutoManualUndo(View view) {
        // Taps are ignored until the map is ready, since the target's position must be projected
        // onto it.
        if (welreBexMapFragment.map != null) {
            Routing lastRouting = null;
            if (view.getId() == R.id.undo_button) {
                // undo manual and auto on last point
                if (routingList.size() > 0) {
                    // The removed routing's last point becomes the camera target, so the view
                    // returns to where the undone point was.
                    lastRouting = routingList.remove(routingList.size() - 1);
                    // remove last route too
                    if (routeList.size() > 0) {
                        routeList.remove(routeList.size() - 1);
                    }
                }

                // Example: after a mode change, routingList [R1,R2,R3] and routeList [X3]; undo
                // leaves [R1,R2] and []. Because 2 > 0, R2 is requested again. When the sizes are
                // equal, the last stored route already matches the last routing and is shown
                // directly. When both lists are empty, an empty Route and the empty routing's
                // waypoints are shown.
                if (routingList.size() > routeList.size()) {
                    // reload the previous routing
                    loadTrace(getCurrentRouting(), false, lastRouting != null ? lastRouting.getLastPoint() : null);
                } else {
                    updateTrace(getCurrentRoute() != null ? getCurrentRoute() : new Route(), getCurrentRouting().getRoute().getWaypoints(), lastRouting != null ? lastRouting.getLastPoint() : null);
                }

            } else {
                // add auto/manual point on the map
                LatLng latLng = welreBexMapFragment.map.getProjection().fromScreenLocation(new Point(Math.round((target.getX() + target.getWidth() / 2.0F)),
                        Math.round((target.getY() + target.getHeight() / 2.0F))));
                // The point is added to a copy; loadTrace appends the new routing to routingList
                // only when the server answers successfully.
                Routing routing = getCurrentRouting().copy();
                // Tapping again without moving the map would repeat the last waypoint, so nothing
                // is sent.
                if (routing.getRoute().getWaypoints().size() > 0 && routing.getRoute().getWaypoints().get(routing.getRoute().getWaypoints().size() - 1).toLatLng().equals(latLng)) {
                    return;
                }

                routing.addPoint(latLng.latitude, latLng.longitude, (view.getId() == R.id.auto_button ? WaypointType.AUTO : WaypointType.MANUAL));
                if (routing.getRoute().getWaypoints().size() > 0) {
                    loadTrace(routing, false, null);
                }
            }
        }
    }

    @OnClick(R.id.type_button)
    void onClickType() {
        CreateRouteModeFragment.newInstance(routingMode).show(getSupportFragmentManager(), CreateRouteModeFragment.class.getName());
    }

    @OnClick(R.id.settings_button)
    void onClickSettings() {
        // Opens the main screen with an extra that carries the settings-and-help title string.
        Intent intent = new Intent(this, com.welrebex.android.ui.main.MainActivity.class);
        intent.putExtra("extra_settings", getString(R.string.createroute_settings_and_help));
        startActivity(intent);
    }

    @OnClick(R.id.valid_button)
    void onClickValid() {
        Intent intent = new Intent(this, SaveCreatedRouteActivity.class);
        // The save payload combines the current route's data, the mode title and the current
        // waypoints. The button is enabled only by updateTrace, and only when the shown route has
        // a non-empty shape.
        intent.putExtra("extra_trace", getCurrentRoute().toSaveRoute(getCurrentRouting().getRoute().getMode().getTitle(), getCurrentRoute().getShape(), getCurrentRouting().getRoute().getWaypoints()));
        // Request code 18 is matched in onActivityResult.
        startActivityForResult(intent, 18);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 18) {
            // Only a successful save closes this screen; any other result keeps the route open for
            // editing.
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R.id.cancel_button)
    void onClickCancel() {

        // Confirmation dialog if a route is started
        if (getCurrentRouting().getRoute().getWaypoints().size() > 0) {
            // Same confirmation as onBackPressed, but with no waypoints the activity finishes
            // directly instead of using the default back handling.
            new MaterialDialog.Builder(this)
                    .content(R.string.createroute_dialog_exit_message)
                    .positiveText(R.string.global_yes)
                    .negativeText(R.string.global_no)
                    .positiveColorRes(R.color.colorPrimary)
                    .negativeColorRes(R.color.colorAccent)
                    .onPositive((dialog, which) -> finish())
                    .build().show();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (disposable != null) {
            // A request still running is dropped; its response is never applied, so the point it
            // carried is not added.
            disposable.dispose();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (routingList != null && routeList != null) {
            ArrayList<Routing> routingArrayList = new ArrayList<>(routingList);
            ArrayList<Route> routeArrayList = new ArrayList<>(routeList);

            // At most the last two entries of each list are saved. Example: with five routings,
            // only R4 and R5 are kept, so after a restore undo has stored data for just one step
            // back.
            if (routingArrayList.size() > 2) {
                routingArrayList = new ArrayList<>();
                routingArrayList.add(routingList.get(routingList.size() - 2));
                routingArrayList.add(routingList.get(routingList.size() - 1));
            }

            if (routeArrayList.size() > 2) {
                routeArrayList = new ArrayList<>();
                routeArrayList.add(routeList.get(routeList.size() - 2));
                routeArrayList.add(routeList.get(routeList.size() - 1));
            }

            outState.putParcelableArrayList(KEY_ROUTING_LIST, new ArrayList<>(routingArrayList));
            outState.putParcelableArrayList(KEY_ROUTE_LIST, new ArrayList<>(routeArrayList));
            // The mode is saved with the lists, so onCreate can restore it before the preference
            // default would apply.
            outState.putSerializable(KEY_ROUTING_MODE, routingMode);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // 15 dp converted to pixels; at density 2.0 with a 48 px status-bar inset, both buttons
        // get a top margin of 30 + 48 = 78 px. The insets are returned unconsumed.
        int buttonSize = (int) (15 * getResources().getDisplayMetrics().density);
        ((ViewGroup.MarginLayoutParams) providerButton.getLayoutParams()).topMargin = buttonSize + insets.getSystemWindowInsetTop();
        ((ViewGroup.MarginLayoutParams) pathButton.getLayoutParams()).topMargin = buttonSize + insets.getSystemWindowInsetTop();
        return insets;
    }

    public void setMode(RoutingRouteMode routingMode) {
        // Entry point for a user-chosen mode: unlike the calls in onCreate, it recomputes the
        // existing waypoints.
        setMode(routingMode, true);
    }

    public void setMode(RoutingRouteMode routingMode, boolean load) {
        this.routingMode = routingMode;
        // The title is persisted immediately, so the next onCreate starts in this mode.
        sharedPreferences.edit().putString("pref_create_mode", routingMode.getTitle()).apply();
        int resId;
        if (routingMode == RoutingRouteMode.WALK) {
            resId = R.drawable.ic_createroute_walk;
        } else if (routingMode == RoutingRouteMode.BIKE) {
            resId = R.drawable.ic_createroute_bike;
        } else {
            resId = R.drawable.ic_createroute_bikegravel;
        }
        typeButton.setImageDrawable(ContextCompat.getDrawable(this, resId));

        if (load && getCurrentRouting().getRoute().getWaypoints().size() > 0) {
            // All current waypoints are re-sent in the new mode, and pop=true makes loadTrace
            // replace the last routing instead of appending after it.
            Routing routing = new Routing(new RoutingRoute(getCurrentRouting().getRoute().getWaypoints(), routingMode));
            // Routes computed in the old mode are dropped once the new route is received. Undo then
            // takes the reload branch in onClickAutoManualUndo, because routingList is longer than routeList.
            loadTrace(routing, true, null);
        }
    }

    private void loadTrace(Routing routing, boolean pop, final LatLng latLngAfterLoad) {
        // Cancelling the previous request prevents an older response from arriving late and
        // appending a stale routing after a newer one.
        if (disposable != null) {
            disposable.dispose();
        }

        // Results are observed on the main thread because the handler changes the lists and the
        // views.
        disposable = apiClient.getRxApiInterface()
                .createRoute(routing)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(routeResponse -> {

                    // A non-null latLngAfterLoad marks a reload after undo: the routing is already
                    // last in routingList. Its route is stored only when routeList is empty, since
                    // otherwise the last stored route is already its own. The display and camera
                    // are updated.
                    if (latLngAfterLoad == null) {
                        // With pop, the last routing is replaced and routeList restarts with only
                        // the new route, which makes routingList longer than routeList.
                        if (pop) {
                            if (routingList.size() > 0) {
                                routingList.remove(routingList.size() - 1);
                            }
                            routeList = new ArrayList<>();
                        }

                        // Add latest points
                        routingList.add(routing);
                        routeList.add(routeResponse.getRoute());
                    } else if (routeList.isEmpty()) {
                        routeList.add(routeResponse.getRoute());
                    }

                    // With a single waypoint, the route's shape is set to that waypoint encoded as
                    // a polyline, so the display uses the placed point itself.
                    if (routing.getRoute().getWaypoints().size() == 1) {
                        routeResponse.getRoute().setShape(PolyUtil.encode(routing.getRoute().toLatLngList()));
                    }
                    updateTrace(routeResponse.getRoute(), routing.getRoute().getWaypoints(), latLngAfterLoad);

                }, throwable -> {
                    // On failure both lists are left as they were; only an HTTP 400 body is read,
                    // to look for error codes.
                    String errorBody = "";
                    if (throwable instanceof HttpException) {
                        HttpException httpException = (HttpException) throwable;
                        int responseCode = httpException.code();

                        if (responseCode == 400) {
                            errorBody = httpException.response().errorBody().string();
                        }
                    }

                    String message = getString(R.string.global_error_message);
                    if (errorBody.contains("101")) {
                        message = getString(R.string.createroute_dialog_error_101);
                    }

                    // Checked after "101", so a body containing both shows the 102 message; any
                    // other failure shows the generic error.
                    if (errorBody.contains("102")) {
                        message = getString(R.string.createroute_dialog_error_102);
                    }

                    new MaterialDialog.Builder(this)
                            .title(R.string.global_error_title)
                            .content(message)
                            .positiveText(R.string.global_ok)
                            .show();
                });
    }

    @Nullable
    private Route getCurrentRoute() {
        // Null when no route has been received yet; callers substitute an empty Route.
        return routeList != null && routeList.size() > 0 ? routeList.get(routeList.size() - 1) : null;
    }

    private Routing getCurrentRouting() {
        // Never null: with no history, an empty routing in the current mode is returned, so
        // callers can read its waypoints directly.
        return routingList != null && routingList.size() > 0 ? routingList.get(routingList.size() - 1) : Routing.getEmpty(routingMode);
    }

    private void updateTrace(Route route, List<Waypoint> waypoints, LatLng latLngToAnimate) {
        // The map is updated only for a real route; a null route only resets the stats to an empty
        // Route.
        if (welreBexMapFragment != null && route != null) {
            welreBexMapFragment.setRouting(route, waypoints);
        }

        if (route == null) {
            route = new Route();
        }

        // The unit preference is stored as a string; "0" selects kilometres and metres, any other
        // number selects miles and feet.
        boolean metric = Integer.parseInt(sharedPreferences.getString("pref_display_unit", String.valueOf(0))) == 0;
        stat0.setText(MetricFormatter.format(this, route.getLength(), metric ? MetricFormatter.MetricUnit.UNIT_KILOMETER : MetricFormatter.MetricUnit.UNIT_MILE));
        stat1.setText(MetricFormatter.format(this, route.getElevation() != null ? route.getElevation().getAscent() : 0.0, metric ? MetricFormatter.MetricUnit.UNIT_METER : MetricFormatter.MetricUnit.UNIT_FOOT));
        stat2.setText(MetricFormatter.format(this, route.getElevation() != null ? route.getElevation().getDescent() : 0.0, metric ? MetricFormatter.MetricUnit.UNIT_METER : MetricFormatter.MetricUnit.UNIT_FOOT));

        float averageSpeed = sharedPreferences.getFloat("pref_display_average_speed", 10000.0F);
        // Duration in seconds is length divided by average speed, times 3600. With the default
        // 10000 and a length of 25000, that is 2.5 × 3600 = 9000 s, formatted "2:30:00".
        String formattedTime = DateUtils.formatElapsedTime((long) ((route.getLength() / averageSpeed) * 60.0 * 60.0));
        stat3.setText(formattedTime);

        // An empty shape hides the stats, keeping their space with INVISIBLE, shows the add-point
        // hint and disables validation.
        int visibility = route.getShapeList().size() > 0 ? View.VISIBLE : View.INVISIBLE;
        stat0Container.setVisibility(visibility);
        stat1Container.setVisibility(visibility);
        stat2Container.setVisibility(visibility);
        stat3Container.setVisibility(visibility);
        addPointInfo.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        validButton.setEnabled(visibility == View.VISIBLE);

        // The elevation profile needs at least two shape points; otherwise it and its min and max
        // labels are removed with GONE.
        visibility = route.getShapeList().size() > 1 ? View.VISIBLE : View.GONE;
        profileGrid.setVisibility(visibility);
        max.setVisibility(visibility);
        min.setVisibility(visibility);
        profileGrid.setRoute(route);

        // The camera moves only when a target point was given and the map is ready.
        if (latLngToAnimate != null && welreBexMapFragment.map != null) {
            welreBexMapFragment.map.animateCamera(CameraUpdateFactory.newLatLng(latLngToAnimate));
        }
    }
}
