/*
 * Drives the main map tab. It hosts a child map fragment and overlays controls for recording a
 * track, choosing an area or a route layer for offline tile download, adding points of interest
 * through a chain of child fragments, and taking photos. Recording state lives in the location
 * service. The location-update stream, the service-start callback and a recording-restart listener
 * each compare it with the local recording flag and call startRecord or stopRecord, which
 * rearrange the buttons, the data header and the map padding. The download flow runs showDownload,
 * then estimateMapSize sets downloadOk, and downloadOk gates the tile download service. Activity
 * results are routed by request code.
 */
package com.welrebex.android.fragments.main;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.material.tabs.TabLayout;
import com.google.maps.android.PolyUtil;
import com.welrebex.android.R;
import com.welrebex.android.activities.MainActivity;
import com.welrebex.android.activities.RecordingSettingsActivity;
import com.welrebex.android.activities.SaveRecordActivity;
import com.welrebex.android.activities.SosActivity;
import com.welrebex.android.api.events.PoiCommunityAddEvent;
import com.welrebex.android.api.models.Location;
import com.welrebex.android.api.models.config.ConfigPoiFamily;
import com.welrebex.android.api.models.config.WelreBexTileProvider;
import com.welrebex.android.api.models.config.WelreBexTileProviderLayer;
import com.welrebex.android.api.models.poi.Poi;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.models.user.UserTrace;
import com.welrebex.android.api.types.PoiCategoryType;
import com.welrebex.android.bus.BusProvider;
import com.welrebex.android.databases.WelreBexSqliteHelper;
import com.welrebex.android.fragments.WelreBexMapFragment;
import com.welrebex.android.fragments.SubscriberFragment;
import com.welrebex.android.fragments.addPoi.FamiliesFragment;
import com.welrebex.android.fragments.addPoi.PhotoTextFragment;
import com.welrebex.android.fragments.addPoi.SymbolsFragment;
import com.welrebex.android.fragments.addPoi.TextFragment;
import com.welrebex.android.services.MapTileDownloadManagerService;
import com.welrebex.android.services.WelreBexLocationManager;
import com.welrebex.android.utils.ConfigUtils;
import com.welrebex.android.utils.Constants;
import com.welrebex.android.utils.Files;
import com.welrebex.android.utils.MapUtils;
import com.welrebex.android.utils.WelreBexElevationUtils;
import com.welrebex.android.utils.StatusNavigationBars;
import com.welrebex.android.utils.UserUtils;
import com.welrebex.android.views.MapData;
import com.welrebex.android.views.WelreBexButton;
import com.welrebex.android.views.mapButtons.WelreBexMapConnectivityImageButton;
import com.squareup.otto.Subscribe;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import timber.log.Timber;

/**
 * Supplies getMap() for the MapFragment interface and onServiceStart() for the child map
 * fragment's service callback. Most behaviour is wired in onViewCreated and onStart.
 */
public class TabMapFragment extends SubscriberFragment implements MapFragment, WelreBexMapFragment.OnServiceStartListener {

    /**
     * Boolean result extra, read under request code 0 in onActivityResult and stored as the
     * pref_map_offline preference.
     */
    public static final String EXTRA_OFFLINE = "extra_offline";
    private static final String ARG_ROUTE = "arg_route";
    private ViewGroup recordPauseContainer;
    private Button recordPause;
    WelreBexMapFragment mapFragment;
    private View download;
    LocationRequest locationRequest;
    private WelreBexButton resume;
    private WelreBexButton stop;
    private View mapOverlayButtonContainer;
    private View downloadContainer;
    private ImageButton data;
    private MapData mapData;
    private TextView mapDownloadSize;
    private Disposable locationUpdateDisposable;
    private MaterialDialog alertDialog;
    private View downloadButtonContainer;
    private View downloadHeader;
    private WelreBexButton downloadButton;
    /**
     * Result of the last estimateMapSize run. It is true only when the visible area gave a
     * non-zero tile count and the external files directory exists. While it is false, the download
     * button only shows the reduce-area dialog.
     */
    private boolean downloadOk;
    SharedPreferences sharedPreferences;
    private WelreBexSqliteHelper db;
    private View compass;
    private View fullscreen;
    private View poiContainer;
    private EasyImage easyImage;
    /**
     * Map-side handle of fromRoute. It is kept so stopRecord and setRoute can remove the drawn
     * route and onActivityResult can restyle it.
     */
    private WelreBexMapFragment.MapRoute fromMapRoute;
    /**
     * poiData, poiThumbnailBitmap and poiText carry the POI draft between the photo/text step and
     * the text step, because each step replaces the previous child fragment. closePoi clears all
     * three.
     */
    private Poi poiData;
    private Bitmap poiThumbnailBitmap;
    private String poiText;
    /**
     * Whichever POI step fragment is currently shown, so closePoi can remove it without knowing
     * which step the user reached.
     */
    private Fragment currentPoiFragment;
    private TabLayout tabLayout;
    private View tabHeaderContainer;
    /**
     * The route being followed. It is passed to the recording settings and save screens. When it
     * is null on a recording restart, it is filled from the location service.
     */
    Route fromRoute;
    private WelreBexMapConnectivityImageButton connectivity;
    /**
     * Pending 3-second timer that collapses the record button label to its icon. It is disposed in
     * onStop and before most new timers start, so an old timer does not clear a label that was
     * just reset.
     */
    private Disposable recordPauseButtonTimerDisposable;
    /**
     * Copy of the community POI that waits for the bus reply. onAddPoiSuccess places it on the
     * map, and closePoi resets it.
     */
    private Poi addingPoi;

    /**
     * Local mirror of whether the service is recording. Every sync point compares against it, so
     * startRecord and stopRecord only run when the state actually changes.
     */
    private boolean recording;

    /**
     * Arguments are attached only when a route is given. For a plain map tab getArguments() is
     * therefore null, so onViewCreated skips setRoute and picks the follow camera state.
     */
    public static TabMapFragment newInstance(Route route) {
        Bundle args = new Bundle();
        if (route != null) {
            args.putParcelable(ARG_ROUTE, route);
        }
        TabMapFragment fragment = new TabMapFragment();
        if (route != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    /**
     * Finds the views, builds the child map fragment and its location request, and wires every
     * button. The route argument is applied last, so mapFragment already exists when setRoute
     * calls addRoute on it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        db = WelreBexSqliteHelper.getHelper(getContext());
        easyImage = new EasyImage.Builder(getContext())
                .setFolderName(getString(R.string.app_name))
                .build();
        timber.log.Timber.d("onViewCreated: aaaa<<" + savedInstanceState + " - " + this);
        // The application context's default preferences hold every pref_ key read and written in
        // this fragment.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        recordPauseContainer = view.findViewById(R.id.linearLayout2);
        recordPause = view.findViewById(R.id.record_pause_button);
        resume = view.findViewById(R.id.record_resume_button);
        stop = view.findViewById(R.id.record_stop_button);
        // Assumes the host activity is MainActivity; its tab layout height is used in the map's
        // bottom padding here and in stopRecord.
        tabLayout = ((MainActivity) getActivity()).getTabLayout();
        tabHeaderContainer = view.findViewById(R.id.tab_header_container);
        if (tabHeaderContainer != null)
            tabHeaderContainer.setVisibility(View.GONE);
        final View sos = view.findViewById(R.id.sos_button);
        download = view.findViewById(R.id.download_button);
        mapDownloadSize = view.findViewById(R.id.map_download_size);
        data = view.findViewById(R.id.data_button);
        final View photo = view.findViewById(R.id.photo_button);
        final View poi = view.findViewById(R.id.poi_button);
        poiContainer = view.findViewById(R.id.poi_container);
        poiContainer.setVisibility(View.GONE);
        fullscreen = view.findViewById(R.id.fullscreen_button);

        connectivity = view.findViewById(R.id.connectivity_button);
        // The selected state of the connectivity button mirrors pref_map_offline. onActivityResult
        // rewrites both under request code 0.
        connectivity.setSelected(sharedPreferences.getBoolean("pref_map_offline", false));

        final View settings = view.findViewById(R.id.settings_button);
        compass = view.findViewById(R.id.top_center);

        mapData = view.findViewById(R.id.map_data);
        // When the data panel's vertical bounds change, the overlay buttons move below its header
        // if the data toggle is selected. While recording, the map's top padding is recomputed so
        // the map content stays clear of the header.
        mapData.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (top != oldTop || bottom != oldBottom) {
                    ((ViewGroup.MarginLayoutParams) mapOverlayButtonContainer.getLayoutParams())
                            .setMargins(0, data.isSelected() ? mapData.getHeaderHeight() : 0, 0, 0);
                    mapOverlayButtonContainer.requestLayout();

                    if (recording) {
                        mapFragment.setPadding(0, StatusNavigationBars.getFitPaddingTop(getContext()) + mapData.getHeaderHeight(), 0, StatusNavigationBars.getFitPaddingBottom(getContext()));
                    }
                }
            }
        });
        downloadHeader = view.findViewById(R.id.download_header);
        downloadButtonContainer = view.findViewById(R.id.download_button_container);

        if (compass != null) {
            if (!sharedPreferences.getBoolean("pref_display_compass", true)) {
                compass.setVisibility(View.GONE);
            }
        }


        mapOverlayButtonContainer = view.findViewById(R.id.overlay_button_container);
        downloadContainer = view.findViewById(R.id.download_container);
        downloadButton = view.findViewById(R.id.download_button2);
        final View cancel = view.findViewById(R.id.cancel_button);

        timber.log.Timber.d("onViewCreated: %s", tabLayout.getHeight());
        // This initial padding uses the tab layout's current height, which can still be zero
        // before layout. The post below applies the padding again after the tab layout has been
        // measured.
        mapFragment = WelreBexMapFragment.newInstance((ViewGroup) view,
                StatusNavigationBars.getFitPaddingTop(getActivity()),
                tabLayout.getHeight() + StatusNavigationBars.getFitPaddingBottom(getActivity()));
        // Passed to the map fragment unchanged. Its effect on start and end markers is handled
        // there.
        mapFragment.alwaysAllowStartEndClick = true;
        connectivity.setMapFragment(mapFragment);
        tabLayout.post(() -> {
            if (getActivity() != null) {
            mapFragment.setPaddingTopBottom(StatusNavigationBars.getFitPaddingTop(getActivity()), tabLayout.getHeight() + StatusNavigationBars.getFitPaddingBottom(getActivity()));
            }

            // A route passed as argument leaves the camera free so the route stays in view;
            // otherwise the camera follows the user. If the map or its location control is not
            // ready yet, the state is applied from the map-ready callback instead.
            String state;
            Bundle args = getArguments();
            if (args != null && args.getParcelable(ARG_ROUTE) != null) {
                state = "free";
            } else {
                state = "follow";
            }
            if (mapFragment.myLocation == null || mapFragment.map == null) {
                mapFragment.setOnMapReadyCallback(welreBexMapFragment -> mapFragment.myLocation.setState(state));
            } else
                mapFragment.myLocation.setState(state);
        });

        // The minimum displacement follows the recording interval. 1000 ms gives 3 m, 5000 ms
        // gives 10 m, and any other value gives 15 m. The fastest interval reads the same
        // preference, so both intervals are equal.
        int recordInterval = sharedPreferences.getInt("pref_record_interval", Constants.DEFAULT_RECORD_INTERVAL);
        float displacement = recordInterval == 1000 ? 3.0f : recordInterval == 5000 ? 10.0f : 15.0f;
        locationRequest = new LocationRequest()
                .setSmallestDisplacement(displacement)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(recordInterval)
                .setFastestInterval(sharedPreferences.getInt("pref_record_interval", Constants.DEFAULT_RECORD_INTERVAL));
        // These settings are applied before the transaction below attaches the map fragment to
        // fragment_container.
        mapFragment.setAllowCircleCovid(true);
        mapFragment.setStepsVisibility(false);
        mapFragment.setFollowRecording(true);
        mapFragment.setLocationRequest(locationRequest);
        mapFragment.setOnServiceStartListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mapFragment);
        transaction.commit();

        // Asks the parent to dispatch system window insets again, so the freshly inflated layout
        // is fitted to the status and navigation bars.
        view.getParent().requestFitSystemWindows();


        // Toggles the data panel. The chart icon is tinted white only when unselected. mutate()
        // keeps that color filter from reaching other users of the same drawable. The map's top
        // padding grows by the header height while the panel is shown.
        data.setOnClickListener(v -> {
            data.setSelected(!data.isSelected());
            mapData.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_run_header_charts).mutate();
            if (!data.isSelected()) {
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            }
            data.setImageDrawable(drawable);
            ((ViewGroup.MarginLayoutParams) mapOverlayButtonContainer.getLayoutParams())
                    .setMargins(0, data.isSelected() ? mapData.getHeaderHeight() : 0, 0, 0);
            if (data.isSelected())
                mapFragment.setPadding(0, StatusNavigationBars.getFitPaddingTop(getContext()) + mapData.getHeaderHeight(),
                        0, StatusNavigationBars.getFitPaddingBottom(getContext()));
            else
                mapFragment.setPadding(0, StatusNavigationBars.getFitPaddingTop(getContext()), 0, StatusNavigationBars.getFitPaddingBottom(getContext()));
        });
        // While recording, the button pauses, and a successful pause swaps it for resume and stop.
        // Otherwise location must first be enabled through requestLocation. Permissions and
        // background restriction are then checked before the recording settings screen opens with
        // request code 0.
        recordPause.setOnClickListener(v -> {
            if (recording) {
                if (mapFragment.pauseRecording()) {
                    recordPause.setVisibility(View.GONE);
                    resume.setVisibility(View.VISIBLE);
                    stop.setVisibility(View.VISIBLE);
                }
            } else {
                mapFragment.requestLocation(new WelreBexMapFragment.LocationRequestCallback() {
                    @Override
                    public void onLocationRequestSuccess() {
                        // Both fine and coarse location must be granted to reach the settings
                        // screen. If either is missing, control falls through to the permission
                        // request with code 6, which asks for both.
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            boolean backgroundRestricted = false;
                            if (ActivityCompat.checkSelfPermission(getContext(),  Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                final ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                                // isBackgroundRestricted exists only from Android P, so on older
                                // versions backgroundRestricted stays false. The
                                // pref_ignore_background_restriction flag, set by the neutral
                                // button below, suppresses the dialog on later taps.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    backgroundRestricted = activityManager.isBackgroundRestricted() && !sharedPreferences.getBoolean("pref_ignore_background_restriction", false);
                                }
                                if (backgroundRestricted) {
                                    new MaterialDialog.Builder(getActivity())
                                            .title(R.string.recording_restricted_dialog_title)
                                            .content(R.string.recording_restricted_dialog_message)
                                            .positiveText(R.string.recording_restricted_dialog_modify)
                                            .negativeText(R.string.recording_restricted_dialog_ignore)
                                            .neutralText(R.string.recording_restricted_dialog_ignore_never_ask_again)
                                            .negativeColor(ContextCompat.getColor(getContext(), R.color.colorAccent))
                                            .onNegative((materialDialog, dialogAction) -> {
                                                if (mapFragment.getWelreBexLocationService() != null)
                                                    mapFragment.getWelreBexLocationService().goForeground();
                                                Intent recordingSettingsActivityIntent = new Intent(getContext(), RecordingSettingsActivity.class);
                                                recordingSettingsActivityIntent.putExtra("extra_location", locationRequest);
                                                recordingSettingsActivityIntent.putExtra("extra_from_route", fromRoute);
                                                startActivityForResult(recordingSettingsActivityIntent, 0);
                                            })
                                            .onNeutral((materialDialog, dialogAction) -> {
                                                sharedPreferences.edit().putBoolean("pref_ignore_background_restriction", true).apply();
                                                if (mapFragment.getWelreBexLocationService() != null)
                                                    mapFragment.getWelreBexLocationService().goForeground();
                                                Intent recordingSettingsActivityIntent = new Intent(getContext(), RecordingSettingsActivity.class);
                                                recordingSettingsActivityIntent.putExtra("extra_location", locationRequest);
                                                recordingSettingsActivityIntent.putExtra("extra_from_route", fromRoute);
                                                startActivityForResult(recordingSettingsActivityIntent, 0);
                                            })
                                            .onPositive((materialDialog, dialogAction) -> {
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                                                intent.setData(uri);
                                                startActivity(intent);
                                            })
                                            .show();
                                    // Stops the unrestricted start below from also running while
                                    // the dialog is open.
                                    return;
                                }
                                if (mapFragment.getWelreBexLocationService() != null)
                                    mapFragment.getWelreBexLocationService().goForeground();
                                Intent recordingSettingsActivityIntent = new Intent(getContext(), RecordingSettingsActivity.class);
                                recordingSettingsActivityIntent.putExtra("extra_location", locationRequest);
                                recordingSettingsActivityIntent.putExtra("extra_from_route", fromRoute);
                                startActivityForResult(recordingSettingsActivityIntent, 0);
                                return;

                            }
                        }
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 6);
                    }

                    @Override
                    public void onLocationRequestCanceled() {
                        timber.log.Timber.d("onLocationRequestCanceled: ");
                    }
                });
            }
        });
        // After a successful resume the pause button returns. Resume and stop become INVISIBLE
        // rather than GONE, so they keep their layout space.
        resume.setOnClickListener(v -> {
            if (mapFragment.resumeRecording()) {
                recordPause.setVisibility(View.VISIBLE);
                resume.setVisibility(View.INVISIBLE);
                stop.setVisibility(View.INVISIBLE);
            }
        });
        stop.setOnClickListener(v -> {
            // A null or empty shape list means no movement was recorded. The dialog's negative
            // button stops without saving anything; its positive button only closes the dialog, so
            // recording continues.
            if (mapFragment.getRecordingTrace().getShapeList() == null || mapFragment.getRecordingTrace().getShapeList().size() == 0) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.map_no_move)
                        .positiveText(R.string.map_no_move_continue)
                        .negativeText(R.string.map_no_move_cancel)
                        .negativeColor(ContextCompat.getColor(getContext(), R.color.colorAccent))
                        .onNegative((materialDialog, dialogAction) -> stopRecord())
                        .show();
            } else {
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title(R.string.map_alert_stop_title)
                        .positiveText(R.string.map_alert_stop_yes)
                        .negativeText(R.string.map_alert_stop_no)
                        .negativeColor(ContextCompat.getColor(getContext(), R.color.colorAccent))
                        .onPositive((materialDialog, dialogAction) -> {
                            // The elevation data, shape polyline and times are encoded into string
                            // form before the trace goes into the intent. All of this happens
                            // before stopRecord calls mapFragment.stopRecording. Request code 998
                            // is started from the activity, so that result is delivered to the
                            // activity, not to this fragment.
                            UserTrace userTrace = mapFragment.getRecordingTrace();
                            if (userTrace != null) {
                                userTrace.getElevation().setData(WelreBexElevationUtils.encodeData(userTrace.getElevation().getDataList()));
                                userTrace.setShape(PolyUtil.encode(userTrace.getShapeList()));
                                // Times are stored as whole seconds from a fixed epoch, then
                                // encoded with the same helper as the elevation data.
                                userTrace.setTimes(WelreBexElevationUtils.encodeData(getTimeListSince2016(userTrace.getTimeList())));
                                Intent intent = new Intent(getContext(), SaveRecordActivity.class);
                                intent.putExtra("extra_trace", userTrace);
                                intent.putExtra("extra_from_route", fromRoute);
                                getActivity().startActivityForResult(intent, 998);
                            }
                            stopRecord();
                        })
                        .build();
                MDButton negative = dialog.getActionButton(DialogAction.NEGATIVE);
                MDButton positive = dialog.getActionButton(DialogAction.POSITIVE);
                negative.setAllCaps(true);
                positive.setAllCaps(true);
                dialog.show();
            }
        });
        // Following stops so the camera stays where the user moves it. With a followed route, the
        // user picks what to download; otherwise the manual area selection opens directly.
        download.setOnClickListener(v -> {
            mapFragment.stopFollowUser();

            if (fromRoute != null) {
                List<WelreBexTileProvider> providers = ConfigUtils.getInstance(getContext()).getTileProviders();
                List<String> downloadLayers = db.getDownloadLayers(fromRoute.getId());

                // In the stored download layers, an empty string marks a manual-zone download.
                // hasDownloadList is true only for a non-empty list without that marker. A null
                // list makes both flags false.
                boolean hasFreeDownload = downloadLayers != null && downloadLayers.contains("");
                boolean hasDownloadList = downloadLayers != null && downloadLayers.size() > 0 && !downloadLayers.contains("");

                // The manual-zone entry (id "free") is always enabled. The route-path entry (null
                // id) is enabled only when nothing is stored for this route yet.
                DownloadArrayAdapter adapter = new DownloadArrayAdapter(getContext());
                adapter.add(new WelreBexTileProviderLayer("free", null, null, 0, 0, 0, 0, null), true);
                adapter.add(new WelreBexTileProviderLayer(), !hasFreeDownload && !hasDownloadList);

                // Traced outcome: with nothing downloaded the flag starts true and stays true, and
                // the short-circuit never touches the list. With something downloaded, it turns
                // true only if the map's current layer is absent from the list. For example, list
                // ["a"] with current layer "b" gives true and the chooser opens. With current
                // layer "a" it stays false, and the manual area selection opens. Only the layer
                // matching the map's current layer is listed.
                boolean hasAlreadyDownloaded = !hasFreeDownload && !hasDownloadList;
                for (WelreBexTileProvider provider : providers) {
                    for (WelreBexTileProviderLayer layer : provider.getLayers()) {
                        if (mapFragment.getLayer() != null && layer.getId().equals(mapFragment.getLayer().getId())) {
                            adapter.add(layer, downloadLayers == null || !downloadLayers.contains(layer.getId()));
                            if (!hasAlreadyDownloaded && downloadLayers.contains(layer.getId())) {
                                hasAlreadyDownloaded = false;
                            } else
                                hasAlreadyDownloaded = true;
                        }
                    }
                }
                if (hasAlreadyDownloaded) {
                    new MaterialDialog.Builder(getContext())
                            .adapter(adapter, (dialog, view2, which, text) -> {
                                if (adapter.getItem(which).getId() != null &&
                                        adapter.getItem(which).getId().equals("free")) {
                                    showDownload();
                                } else
                                    startDownload(adapter.getItem(which));
                                dialog.dismiss();
                            })
                            .negativeText(R.string.global_cancel)
                            .show();
                } else {
                    showDownload();
                }
            } else
                showDownload();
        });
        // downloadOk comes from the last estimateMapSize run. When it is false, the user is only
        // told to reduce the area.
        downloadButton.setOnClickListener(v -> {
            if (!downloadOk)
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.map_download_reduce_area)
                        .positiveText(R.string.global_ok)
                        .show();
            else {
                // autoDismiss(false) leaves closing to the handlers, so the positive handler can
                // read the input before it dismisses. The prefill and the fallback both use the
                // default name with {date} replaced by today's date in short form.
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title(R.string.map_download_name)
                        .positiveText(R.string.global_valid)
                        .negativeText(R.string.global_cancel)
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .autoDismiss(false)
                        .input(getString(R.string.map_download_name_default).replace("{date}",
                                DateFormat.getDateInstance(DateFormat.SHORT).format(Calendar.getInstance().getTime()))
                                , "", true, (dialog1, input) -> {
                                })
                        .onNegative((dialog1, which) -> dialog1.dismiss())
                        .onPositive((dialog1, which) -> {
                            EditText mInput = dialog1.getInputEditText();
                            if (mInput != null && mInput.getText() != null) {
                                String name = mInput.getText().toString().trim();
                                // A blank or whitespace-only name falls back to the dated default
                                // name.
                                if (TextUtils.isEmpty(name)) {
                                    name = getString(R.string.map_download_name_default).replace("{date}",
                                            DateFormat.getDateInstance(DateFormat.SHORT).format(Calendar.getInstance().getTime()));
                                }
                                timber.log.Timber.d("onClick: %s", mapFragment.map.getCameraPosition().zoom);
                                Intent intent = new Intent(getActivity(), MapTileDownloadManagerService.class);
                                intent.putExtra("extra_area_name", name);
                                intent.putExtra("provider", mapFragment.getProvider());
                                intent.putExtra("layer", mapFragment.getLayer());
                                // The zoom is truncated to an int, so 12.7 becomes 12. The bounds
                                // are the map's currently visible region.
                                intent.putExtra("zoom_start", (int) mapFragment.map.getCameraPosition().zoom);
                                intent.putExtra("bounds", mapFragment.map.getProjection().getVisibleRegion().latLngBounds);
                                getActivity().startService(intent);
                                // hideDownload(true) also clears the map padding once the fade-out
                                // ends.
                                hideDownload(true);
                                Toast.makeText(getContext(), getString(R.string.map_download_start).replace("$name", name), Toast.LENGTH_LONG).show();
                                dialog1.dismiss();
                            }
                        })
                        .build();
                final EditText mInput = dialog.getInputEditText();
                if (mInput != null) {
                    // Keeps the positive button disabled while the trimmed name is empty.
                    mInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(!TextUtils.isEmpty(mInput.getText().toString().trim()));
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
                dialog.show();
            }
        });
        cancel.setOnClickListener(v -> hideDownload(true));
        // Request code 1 makes onActivityResult reapply the route and trace colors, thicknesses
        // and compass visibility when the settings screen returns.
        settings.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), com.welrebex.android.ui.main.MainActivity.class);
            intent.putExtra("extra_settings", getString(R.string.settings_display));
            intent.putExtra("extra_settings_id", 1);
            startActivityForResult(intent, 1);
        });

        sos.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), SosActivity.class);
            startActivity(intent);
        });
        // Camera and external storage permissions are both required. If either is missing, both
        // are requested with code 14, and onRequestPermissionsResult opens the camera only if both
        // come back granted.
        photo.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showCamera();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
            }
        });

        // Adding POIs needs a signed-in user; otherwise the sign-in dialog appears. The button
        // toggles the POI panel, which always starts at the families step.
        poi.setOnClickListener(v -> {
            if (!UserUtils.getInstance(getContext()).isConnected()) {
                showSignDialog();
            } else {
                if (poiContainer.getVisibility() == View.GONE) {
                    poiContainer.setVisibility(View.VISIBLE);
                    startAddingPoi();
                } else {
                    closePoi();
                }
            }
        });
        // The route argument is applied last, once mapFragment exists and its transaction has been
        // committed.
        Bundle args = getArguments();
        if (args != null) {
            setRoute((Route) args.getParcelable(ARG_ROUTE));
        }
    }

    /**
     * Requires fromRoute to be set. The route-path entry has a null id, so only the route is sent.
     * A layer entry also sends its provider, the layer itself, and the zoom and bounds of the
     * drawn route.
     */
    private void startDownload(WelreBexTileProviderLayer item) {
        WelreBexMapFragment.MapRoute route = mapFragment.getRoute(fromRoute.getId());
        Intent downloadIntent = new Intent(getContext(), MapTileDownloadManagerService.class);
        downloadIntent.putExtra("route", fromRoute);
        if (item.getId() != null) {
            downloadIntent.putExtra("provider", ConfigUtils.getInstance(getContext()).getTileProviderFromLayerId(item.getId()));
            downloadIntent.putExtra("layer", item);
            downloadIntent.putExtra("zoom_start", route.getZoom());
            downloadIntent.putExtra("bounds", route.getBounds());
        }
        getContext().startService(downloadIntent);
    }

    /**
     * Connect and sign-up both open the same screen with extra_no_parent. The neutral cancel
     * leaves intent null, so nothing starts.
     */
    private void showSignDialog() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.global_need_connect)
                .positiveText(R.string.global_connect)
                .neutralText(R.string.global_cancel)
                .negativeText(R.string.signing_up)
                .onAny((dialog, which) -> {
                    Intent intent = null;
                    switch (which) {
                        case POSITIVE:
                            intent = new Intent(getContext(), com.welrebex.android.ui.main.MainActivity.class);
                            break;
                        case NEGATIVE:
                            intent = new Intent(getContext(), com.welrebex.android.ui.main.MainActivity.class);
                            break;
                    }
                    if (intent != null) {
                        intent.putExtra("extra_no_parent", true);
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * First POI step. Each step registers callbacks that replace the child fragment in
     * poi_fragment_container with the next or previous step. Every cancel goes through closePoi.
     * commitAllowingStateLoss lets this run even after the fragment's state has been saved.
     */
    private void startAddingPoi() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        FamiliesFragment familiesFragment = new FamiliesFragment();
        currentPoiFragment = familiesFragment;
        familiesFragment.setOnSelectionListener(new FamiliesFragment.OnSelectionListener() {
            @Override
            public void onSelection(ConfigPoiFamily family) {
                selectSymbolPoi(family);
            }

            @Override
            public void onCancel() {
                closePoi();
            }

            @Override
            public void onPhoto() {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showCamera();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 14);
                }
            }
        });
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.poi_fragment_container, familiesFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The captured image comes back through the fallback branch of onActivityResult, where
     * easyImage handles it.
     */
    private void showCamera() {
        easyImage.openCameraForImage(TabMapFragment.this);
    }
    /**
     * Only request code 14 is handled. grantResults must hold exactly the two requested
     * permissions, and both must be granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 14 && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            showCamera();
        }
    }

    /**
     * Second POI step. Back rebuilds the families step from scratch; cancel closes the whole flow.
     */
    private void selectSymbolPoi(ConfigPoiFamily family) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        SymbolsFragment symbolsFragment = SymbolsFragment.newInstance(family);
        currentPoiFragment = symbolsFragment;
        symbolsFragment.setOnSelectionListener(new SymbolsFragment.OnSelectionListener() {
            @Override
            public void onSelection(Poi poi) {
                // Community POIs are sent at once at the current position and need no text or
                // photo. Without a known location the tap does nothing. The POI id must parse as
                // an int for the event. A non-cancelable progress dialog blocks until
                // onAddPoiSuccess or onAddPoiFailed dismisses it.
                if (poi.getType() == PoiCategoryType.COMMUNITY.getCode()) {
                    if (mapFragment.getLocation() != null) {
                        addingPoi = poi.copy();
                        progressDialog = new MaterialDialog.Builder(getActivity())
                                .progress(true, 1)
                                .content(R.string.global_dialog_wait)
                                .cancelable(false)
                                .canceledOnTouchOutside(false)
                                .show();
                        BusProvider.bus().post(new PoiCommunityAddEvent(Integer.parseInt(poi.getId())
                                , mapFragment.getLocation().getLatitude()
                                , mapFragment.getLocation().getLongitude()));
                    }
                } else {
                    // Other POIs are remembered as the draft and go to the photo/text step with no
                    // bitmap and empty text.
                    poiData = poi;
                    addPhotoTextPoi(poi, null, "");
                }
            }

            @Override
            public void onBack() {
                startAddingPoi();
            }

            @Override
            public void onCancel() {
                closePoi();
            }
        });
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.poi_fragment_container, symbolsFragment);
        transaction.commit();
    }


    /**
     * onAdd uses the text this step was created with. Edits made in the text step come back by
     * rebuilding this step with the new text. The location is set with altitude 0 when known;
     * otherwise setLocation is skipped.
     */
    private void addPhotoTextPoi(Poi poi, Bitmap bitmap, String text) {
        PhotoTextFragment symbolsFragment = PhotoTextFragment.newInstance(poi, bitmap, text);
        currentPoiFragment = symbolsFragment;
        symbolsFragment.setOnActionListener(new PhotoTextFragment.OnActionListener() {
            @Override
            public void onAdd() {
                if (mapFragment.getLocation() != null) {
                    poi.setLocation(new Location(mapFragment.getLocation().getLatitude(), mapFragment.getLocation().getLongitude(), 0));
                }
                poi.setDescription(text);
                mapFragment.addRoutePoi(poi, true);
                closePoi();
            }

            @Override
            public void onAddText() {
                addTextPoi();
            }

            // Stored so the bitmap survives a round trip through the text step, which rebuilds
            // this step with poiThumbnailBitmap.
            @Override
            public void onAddBitmap(Bitmap bitmap) {
                poiThumbnailBitmap = bitmap;
            }

            @Override
            public void onCancel() {
                closePoi();
            }
        });
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.poi_fragment_container, symbolsFragment);
        transaction.commit();
    }

    /**
     * Text step, prefilled with poiText. Both save and cancel return to the photo/text step: save
     * with the new text, cancel with the text kept before.
     */
    private void addTextPoi() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        TextFragment textFragment = TextFragment.newInstance(poiText);
        currentPoiFragment = textFragment;
        textFragment.setOnActionListener(new TextFragment.OnActionListener() {
            @Override
            public void onAddText(String text) {
                poiText = text;
                addPhotoTextPoi(poiData, poiThumbnailBitmap, text);
            }

            @Override
            public void onCancel() {
                addPhotoTextPoi(poiData, poiThumbnailBitmap, poiText);
            }
        });
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.poi_fragment_container, textFragment);
        transaction.commit();
    }

    /**
     * Resets the whole POI draft and removes the current step fragment, so the next open starts
     * cleanly at the families step.
     */
    private void closePoi() {
        poiContainer.setVisibility(View.GONE);
        poiData = null;
        poiThumbnailBitmap = null;
        poiText = null;
        addingPoi = null;
        if (currentPoiFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(currentPoiFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Bus reply for the community POI. The position is refreshed if known, and the local id is
     * replaced by the current time in milliseconds before the POI is added to the map.
     */
    @Subscribe
    public void onAddPoiSuccess(PoiCommunityAddEvent.OnSuccess event) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (mapFragment.getLocation() != null) {
            addingPoi.setLocation(new Location(mapFragment.getLocation().getLatitude(), mapFragment.getLocation().getLongitude(), 0));
        }
        addingPoi.setId(String.valueOf(System.currentTimeMillis()));
        mapFragment.addCommunityPoi(addingPoi, true);
        closePoi();
    }

    /**
     * On failure the POI panel stays open at the symbols step, so the user can try again or
     * cancel.
     */
    @Subscribe
    public void onAddPoiFailed(PoiCommunityAddEvent.OnFailed event) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        new MaterialDialog.Builder(getActivity())
                .title(R.string.global_error_title)
                .content(R.string.global_error_message)
                .positiveText(R.string.global_ok)
                .show();
    }

    /**
     * Reapplies the data panel state that onStop hid, subscribes to location updates, and restores
     * the record button from the service's recording state.
     */
    @Override
    public void onStart() {
        super.onStart();

        mapData.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_run_header_charts).mutate();
        if (!data.isSelected()) {
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        data.setImageDrawable(drawable);
        ((ViewGroup.MarginLayoutParams) mapOverlayButtonContainer.getLayoutParams())
                .setMargins(0, data.isSelected() ? mapData.getHeaderHeight() : 0, 0, 0);

        // Each update syncs recording state in both directions. On an alert it shows the route
        // alert dialog, which is built once and reused while it exists. Its negative button stops
        // following the route. Errors are only printed.
        locationUpdateDisposable = WelreBexLocationManager.getInstance().getLocationUpdateObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(userTraceMapLocationUpdate -> {
                    if (userTraceMapLocationUpdate.recording && !recording) {
                        startRecord();
                    } else if (!userTraceMapLocationUpdate.recording && recording) {
                        stopRecord();
                    }
                    if (userTraceMapLocationUpdate.alert) {
                        if (alertDialog == null || !alertDialog.isShowing()) {
                            if (alertDialog == null && getActivity() != null) {
                                alertDialog = new MaterialDialog.Builder(getActivity())
                                        .title(R.string.app_name)
                                        .content(R.string.map_alert_title)
                                        .titleColorRes(R.color.colorPrimary)
                                        .iconRes(R.drawable.icon_map_alert)
                                        .positiveText(R.string.map_alert_ignore)
                                        .negativeText(R.string.map_alert_stop_follow)
                                        .positiveColorRes(R.color.colorAccent)
                                        .onNegative((dialog, which) -> {
                                            mapFragment.stopFollowRoute();
                                        })
                                        .build();
                            }
                            // Showing is skipped once the fragment's state has been saved.
                            if (!isStateSaved()) {
                                alertDialog.show();
                            }
                        }
                    }
                }, Throwable::printStackTrace);

        // Runs when a recording is already active, or later when one starts. It ensures recording
        // mode, shows the pause label for 3 seconds, and binds the recorded trace and the followed
        // route to the data panel.
        WelreBexMapFragment.OnRecordingRestartListener onRecordingRestartListener = new WelreBexMapFragment.OnRecordingRestartListener() {
            @Override
            public void onRecordingRestart() {
                if (!recording) {
                    startRecord();
                }
                // The label changes only while it still shows the idle text, as it does right
                // after the reset below. Drawable level 1 is used while recording and level 0 when
                // idle.
                if (recordPause.getText().equals(getString(R.string.map_record_activity))) {
                    recordPause.setText(R.string.map_pause_stop);
                    recordPause.getCompoundDrawablesRelative()[0].setLevel(1);
                    if (recordPauseButtonTimerDisposable != null)
                        recordPauseButtonTimerDisposable.dispose();
                    recordPauseButtonTimerDisposable = Completable.timer(3000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                                TransitionManager.beginDelayedTransition(recordPauseContainer, new AutoTransition());
                                recordPause.setCompoundDrawablePadding(0);
                                recordPause.setText("");
                            });
                }
                mapData.setUserTrace(mapFragment.getRecordingTrace());
                if (fromRoute == null)
                    fromRoute = mapFragment.getWelreBexLocationService().getFromRoute();
                mapData.setFromRoute(fromRoute);
                if (fromMapRoute == null && fromRoute != null) {
                    fromMapRoute = mapFragment.getRoute(fromRoute.getId());
                }
            }
        };

        // Retore record button from state if needed
        recordPause.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.padding_small));
        recordPause.setText(R.string.map_record_activity);
        recordPause.getCompoundDrawablesRelative()[0].setLevel(0);

        // With the service bound and recording, the listener runs at once. Otherwise it is
        // registered on the map fragment to run when recording starts.
        if (mapFragment.getWelreBexLocationService() != null && mapFragment.isRecording()) {
            onRecordingRestartListener.onRecordingRestart();
        } else {
            mapFragment.setOnRecordingStartListener(onRecordingRestartListener);
        }
        // After 3 seconds the label collapses to icon-only through an automatic transition.
        recordPauseButtonTimerDisposable = Completable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                    TransitionManager.beginDelayedTransition(recordPauseContainer, new AutoTransition());
                    recordPause.setCompoundDrawablePadding(0);
                    recordPause.setText("");
                });
    }

    /**
     * Releases the label timer and the location subscription. The data panel and overlay margin
     * are reset here and reapplied from data.isSelected() in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (recordPauseButtonTimerDisposable != null)
            recordPauseButtonTimerDisposable.dispose();
        mapData.setVisibility(View.GONE);
        ((ViewGroup.MarginLayoutParams) mapOverlayButtonContainer.getLayoutParams())
                .setMargins(0, 0, 0, 0);
        if (locationUpdateDisposable != null)
            locationUpdateDisposable.dispose();
    }

    /**
     * Enters fullscreen and fades in the download panel. The download button is enabled only at
     * zoom MAX_DOWNLOAD_ZOOM or below, and is drawn half transparent otherwise.
     */
    private void showDownload() {
        ((MainActivity) getActivity()).goFullscreen();
        downloadContainer.setVisibility(View.VISIBLE);
        downloadContainer.animate().alpha(1.0f);
        if (mapFragment.map != null) {
            downloadButton.setEnabled(mapFragment.map.getCameraPosition().zoom <= Constants.MAX_DOWNLOAD_ZOOM);
            downloadButton.setAlpha(mapFragment.map.getCameraPosition().zoom <= Constants.MAX_DOWNLOAD_ZOOM ? 1.0f : 0.5f);
        }
        mapOverlayButtonContainer.animate().alpha(0.0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The fade can end after the fragment has detached, and then nothing more is
                // touched.
                if (getActivity() == null || mapOverlayButtonContainer == null)
                    return;
                mapOverlayButtonContainer.setVisibility(View.GONE);
                // ViewPropertyAnimator keeps a listener for later animations on the same view. It
                // is cleared here so the fade-in in hideDownload does not hide the overlay again
                // when it ends.
                mapOverlayButtonContainer.animate().setListener(null);

                // Pads the map by 10 dp on each side, plus the download header at the top and the
                // button bar at the bottom, so the map's usable area sits between them.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                mapFragment.setPadding(padding, StatusNavigationBars.getFitPaddingTop(getContext()) + downloadHeader.getHeight() + padding,
                        padding, StatusNavigationBars.getFitPaddingBottom(getContext()) + padding + downloadButtonContainer.getHeight());
                // While the panel is open, each camera move refreshes the button state and, within
                // the zoom limit, the size estimate. hideDownload removes this listener.
                mapFragment.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        timber.log.Timber.d("onCameraChange: %s", cameraPosition.zoom);
                        downloadButton.setEnabled(cameraPosition.zoom <= Constants.MAX_DOWNLOAD_ZOOM);
                        downloadButton.setAlpha(cameraPosition.zoom <= Constants.MAX_DOWNLOAD_ZOOM ? 1.0f : 0.5f);
                        if (cameraPosition.zoom <= Constants.MAX_DOWNLOAD_ZOOM) {
                            estimateMapSize();
                        }
                    }
                });
                estimateMapSize();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Counts tiles for the visible bounds from the current zoom floor up to MAX_DOWNLOAD_ZOOM,
     * passing the user's max download latitude range. The size is count × layer average × 1024
     * bytes; for example, 200 tiles at average 15 gives 3,072,000 bytes. It is shown beside the
     * free space in the app's external files directory.
     */
    private void estimateMapSize() {
        if (mapFragment.map == null)
            return;
        File tileDir = getActivity().getExternalFilesDir(null);
        int tileCount = MapUtils.getTilesCount(mapFragment.map.getProjection().getVisibleRegion().latLngBounds,
                (int) mapFragment.map.getCameraPosition().zoom,
                Constants.MAX_DOWNLOAD_ZOOM,
                UserUtils.getInstance(getContext()).getMaxDownloadLatRange());

        // A zero tile count or a missing directory shows the reduce-area hint and sets downloadOk
        // to false, which blocks the download dialog.
        if (tileDir != null && tileCount != 0) {
            long estimatedSize = (long) tileCount * (long) mapFragment.getLayer().getTileSizeAverage() * 1024L;
            timber.log.Timber.d("estimateMapSize1: %s", tileCount);
            timber.log.Timber.d("estimateMapSize2: %s", estimatedSize);
            long freeSpace = tileDir.getFreeSpace();
            mapDownloadSize.setText(Html.fromHtml(
                    android.text.format.Formatter.formatFileSize(getContext(), estimatedSize) + " / " +
                            "<small><font color='#666666'>" + getString(R.string.map_download_free_size).replace("$size",
                            android.text.format.Formatter.formatFileSize(getContext(), freeSpace)) + "</font></small>"));
            downloadOk = true;
        } else {
            mapDownloadSize.setText(Html.fromHtml("<small>" + getString(R.string.map_download_reduce_area) + "</small>"));
            downloadOk = false;
        }
    }

    /**
     * The camera listener is removed first so no estimate runs during the hide. startRecord passes
     * false because it sets its own padding, while cancel and download pass true to clear it once
     * the fade ends.
     */
    private void hideDownload(boolean clearPadding) {
        mapFragment.setOnCameraChangeListener(null);
        downloadContainer.animate().alpha(0.0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getActivity() == null || downloadContainer == null)
                    return;
                downloadContainer.setVisibility(View.GONE);
                downloadContainer.animate().setListener(null);
                if (clearPadding)
                    mapFragment.clearPadding();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The overlay fades back in. Fullscreen is kept only when the fullscreen button is
        // selected.
        mapOverlayButtonContainer.setVisibility(View.VISIBLE);
        mapOverlayButtonContainer.animate().alpha(1.0f);
        if (!fullscreen.isSelected()) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.exitFullscreen();
        }
    }

    /**
     * Switches the UI into recording mode: the download panel closes, download, fullscreen and
     * connectivity hide, and the data panel opens with its toggle selected, so the icon stays
     * untinted.
     */
    private void startRecord() {
        hideDownload(false);
        recording = true;
        download.setVisibility(View.GONE);
        fullscreen.setVisibility(View.GONE);
        tabHeaderContainer.setVisibility(View.VISIBLE);
        data.setSelected(true);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_run_header_charts).mutate();
        if (!data.isSelected()) {
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        data.setImageDrawable(drawable);
        mapData.setVisibility(View.VISIBLE);
        connectivity.setVisibility(View.GONE);
        // Posted so the margin and padding use the header height after mapData has been laid out.
        // The direct setPadding below applies the current value immediately.
        mapOverlayButtonContainer.post(() -> {
            ((ViewGroup.MarginLayoutParams) mapOverlayButtonContainer.getLayoutParams())
                    .setMargins(0, mapData.getHeaderHeight(), 0, 0);
            mapFragment.setPadding(0, StatusNavigationBars.getFitPaddingTop(getContext()) + mapData.getHeaderHeight(), 0, StatusNavigationBars.getFitPaddingBottom(getContext()));
        });
        ((MainActivity) getActivity()).goFullscreen();

        mapFragment.setPadding(0, StatusNavigationBars.getFitPaddingTop(getContext()) + mapData.getHeaderHeight(), 0, StatusNavigationBars.getFitPaddingBottom(getContext()));
        recordPause.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.padding_small));
        recordPause.setText(R.string.map_pause_stop);
        recordPause.getCompoundDrawablesRelative()[0].setLevel(1);
        if (recordPauseButtonTimerDisposable != null)
            recordPauseButtonTimerDisposable.dispose();
        recordPauseButtonTimerDisposable = Completable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                    TransitionManager.beginDelayedTransition(recordPauseContainer, new AutoTransition());
                    recordPause.setCompoundDrawablePadding(0);
                    recordPause.setText("");
                });
    }

    /**
     * Leaves recording mode and asks mapFragment to stop recording. The map padding includes the
     * tab bar again only when fullscreen is exited, that is when the fullscreen button is not
     * selected.
     */
    private void stopRecord() {
        recording = false;
        if (!fullscreen.isSelected()) {
            ((MainActivity) getActivity()).exitFullscreen();
            mapFragment.setPadding(0, StatusNavigationBars.getFitPaddingTop(getActivity()), 0, tabLayout.getHeight() + StatusNavigationBars.getFitPaddingBottom(getActivity()));
        }
        resume.setVisibility(View.INVISIBLE);
        stop.setVisibility(View.INVISIBLE);
        mapData.setVisibility(View.GONE);
        mapData.setUserTrace(null);
        ((ViewGroup.MarginLayoutParams) mapOverlayButtonContainer.getLayoutParams())
                .setMargins(0, 0, 0, 0);
        data.setSelected(false);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_run_header_charts).mutate();
        if (!data.isSelected()) {
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        data.setImageDrawable(drawable);
        tabHeaderContainer.setVisibility(View.GONE);
        connectivity.setVisibility(View.VISIBLE);
        download.setVisibility(View.VISIBLE);
        fullscreen.setVisibility(View.VISIBLE);
        // Removing the route argument keeps a recreated view from adding the finished route again
        // through setRoute, and lets the camera start in follow state.
        if (fromMapRoute != null) {
            mapFragment.removeRoute(fromMapRoute);
            fromMapRoute = null;
            fromRoute = null;
            if (getArguments() != null)
                getArguments().remove(ARG_ROUTE);
        }
        // Unlocks the map fragment before stopping the recording.
        mapFragment.unlock();
        mapFragment.stopRecording();
        recordPause.setVisibility(View.VISIBLE);
        recordPause.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.padding_small));
        recordPause.setText(R.string.map_record_activity);
        recordPause.getCompoundDrawablesRelative()[0].setLevel(0);

        if (recordPauseButtonTimerDisposable != null)
            recordPauseButtonTimerDisposable.dispose();
        recordPauseButtonTimerDisposable = Completable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                    TransitionManager.beginDelayedTransition(recordPauseContainer, new AutoTransition());
                    recordPause.setCompoundDrawablePadding(0);
                    recordPause.setText("");
                });
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        timber.log.Timber.d("onActivityResult:aaaa<< %s", requestCode);
        // Code 0 is the recording settings screen; its result carries the offline choice.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                boolean offline = intent.getBooleanExtra(EXTRA_OFFLINE, false);
                sharedPreferences.edit().putBoolean("pref_map_offline", offline).apply();
                connectivity.setSelected(offline);
            }
        } else if (requestCode == 1) {
            boolean compassVisible = sharedPreferences.getBoolean("pref_display_compass", true);
            if (fromMapRoute != null) {
                // The route color defaults to the last entry of route_colors and the trace color
                // to the first. Each TypedArray is recycled after use.
                TypedArray routeColors = getResources().obtainTypedArray(R.array.route_colors);
                fromMapRoute.setColor(sharedPreferences.getInt("pref_display_color_route",
                        Color.parseColor(routeColors.getString(routeColors.length() - 1))));
                fromMapRoute.setThickness(sharedPreferences.getInt("pref_display_thickness_route", Constants.DEFAULT_ROUTE_THICKNESS));
                routeColors.recycle();
            }
            WelreBexMapFragment.MapRoute recordingTrace = mapFragment.getRecordingMapTrace();
            if (recordingTrace != null) {
                TypedArray routeColors = getResources().obtainTypedArray(R.array.route_colors);
                recordingTrace.setColor(sharedPreferences.getInt("pref_display_color_trace",
                        Color.parseColor(routeColors.getString(0))));
                recordingTrace.setThickness(sharedPreferences.getInt("pref_display_thickness_trace", Constants.DEFAULT_ROUTE_THICKNESS));
                routeColors.recycle();
            }
            if (compass != null)
                compass.setVisibility(compassVisible ? View.VISIBLE : View.GONE);
        } else if (requestCode == WelreBexMapFragment.REQUEST_CHECK_SETTINGS) {
            if (mapFragment != null) {
                mapFragment.onActivityResult(requestCode, resultCode, intent);
            }
        } else {
            // Any other request code is treated as an image picker result. Only the first picked
            // file is used. It is attached to the route as a persistent copy and also copied on a
            // separate thread.
            easyImage.handleActivityResult(requestCode, resultCode, intent, getActivity(), new DefaultCallback() {

                @Override
                public void onCanceled(MediaSource source) {
                    super.onCanceled(source);
                }

                @Override
                public void onImagePickerError(Throwable error, MediaSource source) {
                    timber.log.Timber.d("onImagePickerError: ");
                }

                @Override
                public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                    timber.log.Timber.d("onImagePicked: ");
                    if (imageFiles.length > 0) {
                        // Attach a persistent copy of the photo to the route
                        mapFragment.addRoutePhoto(Files.INSTANCE.cachePhotoFileToPersistentPhotoFile(
                                getString(R.string.app_name), imageFiles[0].getFile()));

                        List<File> filesToCopy = new ArrayList<>();
                        filesToCopy.add(imageFiles[0].getFile());
                        Files.INSTANCE.copyFilesInSeparateThread(getContext(), getString(R.string.app_name), filesToCopy);
                    }
                }
            });
            // The superclass also receives image picker results; the earlier branches return
            // without calling it.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Converts each millisecond timestamp to whole seconds after a fixed epoch, which Calendar
     * builds at midnight in the device's default time zone. Rounding is half up: 1,500 ms after
     * the epoch becomes 2 and 1,499 ms becomes 1.
     */
    private List<Long> getTimeListSince2016(List<Long> timeList2) {
        List<Long> secondTimeList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(2016, 0, 1, 0, 0, 0);
        // Milliseconds are cleared separately, because the calendar's other fields are set but its
        // millisecond field would keep the current value.
        calendar.set(Calendar.MILLISECOND, 0);
        long timeMillisStart = calendar.getTime().getTime();
        for (Long l : timeList2) {
            secondTimeList.add(Math.round((l - timeMillisStart) / 1000.0));
        }
        return secondTimeList;
    }

    @Override
    public WelreBexMapFragment getMap() {
        return mapFragment;
    }

    /**
     * Replaces the followed route. The old drawn route is removed before the new one is added.
     * Color and thickness come from preferences, with the same defaults as in onActivityResult.
     */
    public void setRoute(Route route) {
        if (fromMapRoute != null) {
            mapFragment.removeRoute(fromMapRoute);
        }
        fromRoute = route;
        if (route != null) {
            fromMapRoute = mapFragment.addRoute(route, true);
            TypedArray routeColors = getResources().obtainTypedArray(R.array.route_colors);
            fromMapRoute.setColor(sharedPreferences.getInt("pref_display_color_route", Color.parseColor(routeColors.getString(routeColors.length() - 1))));
            fromMapRoute.setThickness(sharedPreferences.getInt("pref_display_thickness_route", Constants.DEFAULT_ROUTE_THICKNESS));
            routeColors.recycle();
        }
    }

    /**
     * Called when the location service becomes available. It aligns the UI with the service's
     * recording state in either direction.
     */
    @Override
    public void onServiceStart() {
        if (mapFragment.getWelreBexLocationService().isRecording() && !recording) {
            startRecord();
        } else if (!mapFragment.getWelreBexLocationService().isRecording() && recording) {
            stopRecord();
        }
    }

    /**
     * Adapter for the download chooser that stores an enabled flag for each item in a HashMap
     * keyed by the item.
     */
    private static class DownloadArrayAdapter extends ArrayAdapter<WelreBexTileProviderLayer> {

        private final Map<WelreBexTileProviderLayer, Boolean> map = new HashMap<>();

        DownloadArrayAdapter(Context context) {
            // Uses the dialog library's list item layout, with its title view as the text target.
            super(context, R.layout.md_listitem, butterknife.R.id.title);

        }

        /**
         * Items must be added through this overload so that isEnabled finds a flag for them.
         */
        public void add(WelreBexTileProviderLayer item, boolean enabled) {
            super.add(item);
            map.put(item, enabled);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Disabled rows are drawn at half opacity, and isEnabled below also stops them from
            // being picked.
            view.setAlpha(isEnabled(position) ? 1.0f : 0.5f);
            TextView textView = view.findViewById(butterknife.R.id.title);
            WelreBexTileProviderLayer layer = getItem(position);
            // A null id shows the route-path label, "free" shows the manual-zone label, and any
            // other layer shows the tile label with $provider replaced by the layer's title.
            textView.setText(layer.getId() == null ? getContext().getString(R.string.route_download_path) :
                    (layer.getId().equals("free") ? getContext().getString(R.string.route_download_manualzone)
                            : getContext().getString(R.string.route_download_path_tile).replace("$provider", layer.getTitle())));
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Unboxes the flag that add(item, enabled) stored for this item.
            return map.get(getItem(position));
        }
    }
}
