/*
 * Shows one route's details screen. It has a map with the route drawn, an elevation profile with a
 * draggable cursor, and three tabs for details, photos and feedback, plus actions to favorite,
 * download map tiles, share, export, edit, delete and report. The route comes either as a parcel
 * in the starting intent or from a RouteGetEvent posted on the bus, and handleRouteDetails fills
 * every view from it. The @Subscribe handlers receive the results of route, delete and favorite
 * requests. The fields route, isFavorite and wasFavorite are shared by the click listeners, the
 * bus handlers and the back and home paths, which report EXTRA_ROUTE_STATUS_CHANGED to the caller.
 * Entering and leaving fullscreen map mode swaps the info panel for the profile panel and animates
 * the toolbar, the map height and the buttons.
 */
package com.welrebex.android.activities;

import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.maps.android.SphericalUtil;
import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.R;
import com.welrebex.android.api.ApiClient;
import com.welrebex.android.api.events.RouteDeleteEvent;
import com.welrebex.android.api.events.RouteGetEvent;
import com.welrebex.android.api.events.UserFavoriteRouteAddEvent;
import com.welrebex.android.api.events.UserFavoriteRouteRemoveEvent;
import com.welrebex.android.api.models.Author;
import com.welrebex.android.api.models.Trademark;
import com.welrebex.android.api.models.config.Device;
import com.welrebex.android.api.models.config.WelreBexTileProvider;
import com.welrebex.android.api.models.config.WelreBexTileProviderLayer;
import com.welrebex.android.api.models.config.Sharable;
import com.welrebex.android.api.models.config.ShareTarget;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.models.route.RouteFeedback;
import com.welrebex.android.api.models.route.RouteFeedbackList;
import com.welrebex.android.api.models.route.RouteMedia;
import com.welrebex.android.api.models.route.RouteMedias;
import com.welrebex.android.api.models.route.RouteResult;
import com.welrebex.android.api.models.user.UserLogin;
import com.welrebex.android.api.types.ActivityType;
import com.welrebex.android.bus.BusProvider;
import com.welrebex.android.databases.WelreBexSqliteHelper;
import com.welrebex.android.fragments.WelreBexMapFragment;
import com.welrebex.android.services.MapTileDownloadManagerService;
import com.welrebex.android.utils.ConfigUtils;
import com.welrebex.android.utils.DeleteDownloadAsyncTask;
import com.welrebex.android.utils.ImagePathFormatter;
import com.welrebex.android.utils.MetricFormatter;
import com.welrebex.android.utils.StatusNavigationBars;
import com.welrebex.android.utils.UserUtils;
import com.welrebex.android.views.WelreBexButton;
import com.welrebex.android.views.ProfileGrid;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import timber.log.Timber;

public class RouteDetailsActivity extends MapSwitchFullscreenActivity {

    /**
     * Request code for MediaActivity, started from a photo tile; onActivityResult reads the photo
     * list it returns under KEY_LIST_PHOTO when this code comes back.
     */
    public static final int REQUEST_CODE_PHOTO = 976;
    public static final String KEY_LIST_PHOTO = "listPhoto";
    /**
     * Key used both for the route parcel given in the starting intent and for the route handed
     * back with RESULT_OK by the follow button.
     */
    public static final String EXTRA_ROUTE = "extra_route";
    /**
     * Route id used for the bus request when no details parcel is given; when EXTRA_ROUTE is also
     * present, that parcel's id replaces this one.
     */
    public static final String EXTRA_ROUTE_ID = "extra_route_id";
    /**
     * When true, the screen shows a GPX route: tabs, rating, route id, privacy badge, report
     * button and the four action buttons are hidden, and the GPX menu (with delete) is used.
     */
    public static final String EXTRA_ROUTE_GPX = "extra_route_gpx";
    /**
     * When true, the four action buttons are hidden and the options menu is cleared.
     */
    public static final String EXTRA_ROUTE_GPS = "extra_route_gps";
    /**
     * A fully loaded route; when present it is shown directly and no RouteGetEvent is posted.
     */
    public static final String EXTRA_ROUTE_DETAILS = "extra_route_details";
    /**
     * Boolean in every result intent that tells the caller whether the favorite state changed, the
     * route was edited or the route was removed.
     */
    public static final String EXTRA_ROUTE_STATUS_CHANGED = "extra_route_status_changed";
    /**
     * After FeedbackActivity or FirstNameActivity returns under this code, the feedback tab is
     * selected and reloaded, whatever the result code.
     */
    private static final int REQUEST_CODE_FEEDBACK = 570;
    /**
     * Carries the chosen ShareTarget to MainActivity under request code 15 and is read back from
     * its result, so that application can be recorded as connected.
     */
    private static final String EXTRA_SHARE_TARGET = "extra_share_target";
    /**
     * Holds the export, GPX download and photo-upload subscriptions; disposing them in onDestroy
     * stops their main-thread callbacks from touching views afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @BindView(R.id.no_result)
    TextView noResult;
    @BindView(R.id.route_report_button)
    Button reportButton;
    /**
     * Finger x inside the cursor button at ACTION_DOWN, subtracted on each move so the cursor
     * keeps the point where it was grabbed instead of jumping its edge to the finger.
     */
    private float dragOffset;
    /**
     * Favorite state when the route was first shown; back and home compare it with isFavorite, so
     * toggling twice reports no change.
     */
    private boolean wasFavorite;
    /**
     * Current favorite state. It chooses which event the favorite button posts, and only the add
     * and remove success handlers change it after loading.
     */
    private boolean isFavorite;
    private Route route;
    /**
     * True when no route parcel came in, so handleRouteDetails must fill the title, the favorite
     * state and the button visibility itself.
     */
    private boolean fromIntent;
    private RecyclerView list;
    private ViewGroup listContainer;
    private TextView title;
    private WelreBexButton followButton;
    private ImageView activityIcon;
    private TextView routeId;
    private ImageView privatePolicy;
    private RatingBar rating;
    private TextView description;
    private NestedScrollView scrollView;
    private TextView length;
    private TextView ascent;
    private TextView descent;
    private ProfileGrid grid;
    private ProfileGrid grid2;
    private ViewGroup gridContainer;
    private ViewGroup gridContainer2;
    private ImageButton devicesButton;
    private ImageButton downloadButton;
    private ImageButton shareButton;
    private TextView updated;
    private ImageButton favoriteButton;
    private ImageView profileImage;
    private ImageView profileImage2;
    private ImageButton profileCursorButton;
    private ImageView sponsor;
    private FrameLayout sponsorBackground;
    private ViewGroup sponsorContainer;
    private Button addCommentButton;
    private ViewGroup addCommentContainer;
    private ViewGroup mapContainer;
    private WelreBexMapFragment mapFragment;
    private ViewGroup mapFragmentButtonOverlay;
    private View routeInfoContainer;
    private View profileContainer;
    private ViewGroup buttonContainer;
    private View providerButton;
    private View covidButton;
    private TextView profileElevationText;
    private ConstraintLayout fromToContainer;
    private TextView fromText;
    private TextView toText;
    private View fromToArrowIcon;
    private TextView tested;
    /**
     * Elevation samples of the loaded route, one value per profile point; updateElevation does
     * nothing while this is null or empty.
     */
    private List<Long> elevations;
    private ProgressBar progressBar;
    private TabLayout tabLayout;
    private PhotoAdapter photoAdapter;
    /**
     * Set after a successful edit so that leaving by back or home reports the change.
     */
    private boolean routeChanged;
    private EasyImage easyImage;
    private boolean gps;
    private boolean gpx;
    private Toolbar toolbar;
    private WelreBexSqliteHelper db;
    private TextView unavailableText;
    private LinearLayout allInfoContainer;
    /**
     * Layer picked in the download dialog while the route was not yet a favorite;
     * onAddFavoriteSuccess starts its download once and then clears this field.
     */
    private WelreBexTileProviderLayer downloadWhenAdded;
    private Disposable disposable;
    /**
     * In-flight feedback request; onStop cancels it.
     */
    private Disposable mCommentsDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These layout flags are set before super.onCreate so content can draw under the status
        // bar; the toolbar then gets a top padding of the status bar inset so its items stay below
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_details);

        // Hidden until a photo or feedback list turns out empty.
        noResult.setVisibility(View.GONE);

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setPadding(0, StatusNavigationBars.getFitPaddingTop(this), 0, 0);
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);
        }
        // Stays hidden until handleRouteDetails knows whether the current user wrote the route.
        reportButton.setVisibility(View.GONE);

        tabLayout = findViewById(R.id.tab_layout);

        // Add three tabs
        TabLayout.Tab tabDetails = tabLayout.newTab();
        TabLayout.Tab tabPhotos = tabLayout.newTab();
        TabLayout.Tab tabFeedback = tabLayout.newTab();

        tabDetails.setText(R.string.route_tabbar_details);
        tabPhotos.setText(R.string.route_tabbar_photos);
        tabFeedback.setText(R.string.route_tabbar_feedback);

        // The tabs are added unselected at fixed positions 0, 1 and 2; the listener, onStart and
        // the result handlers look them up by these positions, and the first selection is made by
        // the post further down.
        tabLayout.addTab(tabDetails, 0, false);
        tabLayout.addTab(tabPhotos, 1, false);
        tabLayout.addTab(tabFeedback, 2, false);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first child of TabLayout is the strip holding one container per tab; marking
                // only the chosen container selected lets the rounded selector backgrounds show
                // the active segment.
                LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);

                for (int i = 0; i < 3; i++) {
                    LinearLayout tabContainer = (LinearLayout) tabStrip.getChildAt(i);
                    tabContainer.setSelected(tab.getPosition() == i);
                }
                // Position 0 shows the details scroll view, 1 the photo grid and 2 loads the
                // feedback list.
                if (tab.getPosition() == 0) {
                    showDetails();
                }
                if (tab.getPosition() == 1) {
                    showPhoto();
                }
                if (tab.getPosition() == 2) {
                    showFeedback();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting does the same work as selecting, so tapping the current tab shows it
                // again, for example rerunning the feedback request.
                LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);

                for (int i = 0; i < 3; i++) {
                    LinearLayout tabContainer = (LinearLayout) tabStrip.getChildAt(i);
                    tabContainer.setSelected(tab.getPosition() == i);
                }
                if (tab.getPosition() == 0) {
                    showDetails();
                }
                if (tab.getPosition() == 1) {
                    showPhoto();
                }
                if (tab.getPosition() == 2) {
                    showFeedback();
                }
            }
        });

        // Styles the three tab containers as one segmented control, with rounded left and right
        // ends and a square center segment.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);

        for (int i = 0; i < 3; i++) {
            LinearLayout tabContainer = (LinearLayout) tabStrip.getChildAt(i);

            if (i == 0) {
                tabContainer.setBackgroundResource(R.drawable.selector_search_tab_rounded_left_background);

            } else if (i == 2) {
                tabContainer.setBackgroundResource(R.drawable.selector_search_tab_rounded_right_background);

            } else {
                // Negative side margin of about one dp so the center segment overlaps its
                // neighbors' borders; at density 3.0 this is -(int)(3.0 + 0.5) = -3 px.
                int marginPx = -(int) (getResources().getDisplayMetrics().density + 0.5f);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabContainer.getLayoutParams();
                params.setMargins(marginPx, 0, marginPx, 0);
                tabContainer.setBackgroundResource(R.drawable.selector_search_tab_rounded_center_background);
            }
        }
        tabLayout.setTabTextColors(ContextCompat.getColorStateList(this, R.color.selector_search_tab_text));

        // Posted so the selection runs after the TabLayout is laid out; it fires onTabSelected,
        // which shows the details tab.
        tabLayout.post(() -> tabLayout.selectTab(tabLayout.getTabAt(0)));

        db = WelreBexSqliteHelper.getHelper(this);
        title = findViewById(R.id.route_title);
        followButton = findViewById(R.id.follow_button);
        if (followButton != null) {
            // Hands the current route back to the caller with RESULT_OK and closes the screen, so
            // route must already be loaded when this runs.
            followButton.setOnClickListener(v -> {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(EXTRA_ROUTE, route);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            });
        }

        unavailableText = findViewById(R.id.unavailable_text);
        unavailableText.setVisibility(View.GONE);

        scrollView = findViewById(R.id.scrollview);
        if (scrollView != null) {
            // Kept invisible until showDetails runs after the route loads, so empty views are not
            // shown.
            scrollView.setVisibility(View.INVISIBLE);
        }

        list = findViewById(R.id.list);

        mapContainer = findViewById(R.id.map_container);
        mapFragmentButtonOverlay = findViewById(R.id.map_fragment_button_overlay_container);
        // The map fragment gets offsets computed from dp values converted to pixels for this
        // screen. It is locked and does not save its camera position, so the small map stays fixed
        // until fullscreen unlocks it.
        mapFragment = WelreBexMapFragment.newInstance(mapContainer, 0,
                StatusNavigationBars.getFullscreenHeight(this) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175, getResources().getDisplayMetrics()), 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, getResources().getDisplayMetrics()));
        mapFragment.setSavePosition(false);
        mapFragment.lock();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.map_fragment, mapFragment);
        // The fragment is put in R.id.map_fragment, while mapContainer is the view whose height
        // the fullscreen animations change.
        fragmentTransaction.commit();

        buttonContainer = findViewById(R.id.button_container);
        providerButton = findViewById(R.id.provider_button);
        covidButton = findViewById(R.id.covid_button);

        if (providerButton != null) {
            // The provider and covid buttons appear only in fullscreen mode, where goFullscreen
            // fades them in.
            providerButton.setVisibility(View.GONE);
        }
        if (covidButton != null) {
            covidButton.setVisibility(View.GONE);
        }

        activityIcon = findViewById(R.id.route_activity_icon);
        rating = findViewById(R.id.route_rating);
        privatePolicy = findViewById(R.id.private_policy);
        routeId = findViewById(R.id.route_id);

        description = findViewById(R.id.route_description);

        length = findViewById(R.id.route_length);
        ascent = findViewById(R.id.route_ascent);
        descent = findViewById(R.id.route_descent);

        gridContainer = findViewById(R.id.grid_container);
        gridContainer2 = findViewById(R.id.grid_container2);
        favoriteButton = findViewById(R.id.favorite_button);
        downloadButton = findViewById(R.id.download_map_button);
        shareButton = findViewById(R.id.share_button);
        devicesButton = findViewById(R.id.devices_button);

        profileImage = findViewById(R.id.profile_image);
        profileImage2 = findViewById(R.id.profile_image2);
        allInfoContainer = findViewById(R.id.all_info_container);
        routeInfoContainer = findViewById(R.id.route_info);
        profileContainer = findViewById(R.id.profile_container);
        profileCursorButton = findViewById(R.id.profile_cursor_button);
        profileElevationText = findViewById(R.id.elevation_text);

        fromToContainer = findViewById(R.id.from_to_container);
        fromText = findViewById(R.id.route_from);
        toText = findViewById(R.id.route_to);
        fromToArrowIcon = findViewById(R.id.arrow_icon);

        tested = findViewById(R.id.tested);
        updated = findViewById(R.id.updated);

        addCommentContainer = findViewById(R.id.add_comment_container);
        addCommentButton = findViewById(R.id.add_comment_button);
        listContainer = findViewById(R.id.list_container);

        if (profileElevationText != null) {
            // The elevation text and the profile panel are INVISIBLE rather than GONE, so they
            // keep their space; they become visible only in fullscreen.
            profileElevationText.setVisibility(View.INVISIBLE);
        }
        profileContainer.setVisibility(View.INVISIBLE);

        // Nothing happens unless the cursor is visible, which needs elevation data. ACTION_DOWN
        // stops the scroll view from stealing the drag and shows the elevation marker on the first
        // map route, then falls into the move case so a tap jumps the cursor to the finger.
        // Returning true for every event keeps the whole gesture coming here.
        profileImage.setOnTouchListener((view, motionEvent) -> {
            if (profileCursorButton.getVisibility() == View.VISIBLE) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        mapFragment.getRoutes().get(0).updateElevationVisibility(true);
                        // falls through to move the cursor
                    case MotionEvent.ACTION_MOVE:
                        moveProfilCursor((int) motionEvent.getX());
                        break;
                    case MotionEvent.ACTION_UP:
                        mapFragment.getRoutes().get(0).updateElevationVisibility(false);
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            return true;
        });
        // The new cursor center is translation + finger x - dragOffset + half the button width.
        // With width 40, translation 180, dragOffset 20 and finger x 35, the center goes to 215,
        // which is 15 px right of the old center 200.
        profileCursorButton.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragOffset = event.getX();
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    mapFragment.getRoutes().get(0).updateElevationVisibility(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveProfilCursor(Math.round(profileCursorButton.getTranslationX() + event.getX() - dragOffset + (profileCursorButton.getWidth() / 2f)));
                    break;
                case MotionEvent.ACTION_UP:
                    mapFragment.getRoutes().get(0).updateElevationVisibility(false);
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return true;
        });

        RouteDetailsActivity activity = this;
        // Signed-out users get a dialog where both connect and sign-up open MainActivity with
        // extra_no_parent and cancel does nothing. Signed-in users see a wait dialog that cannot
        // be cancelled; one of the four favorite @Subscribe handlers dismisses it.
        favoriteButton.setOnClickListener(view -> {
            if (!UserUtils.getInstance(getApplicationContext()).isConnected()) {
                new MaterialDialog.Builder(activity)
                        .title(R.string.global_need_connect)
                        .positiveText(R.string.global_connect)
                        .neutralText(R.string.global_cancel)
                        .negativeText(R.string.signing_up)
                        .onAny((dialog, which) -> {
                            Intent intent = null;
                            switch (which) {
                                case POSITIVE:
                                    intent = new Intent(activity, com.welrebex.android.ui.main.MainActivity.class);
                                    break;
                                case NEGATIVE:
                                    intent = new Intent(activity, com.welrebex.android.ui.main.MainActivity.class);
                                    break;
                            }
                            if (intent != null) {
                                intent.putExtra("extra_no_parent", true);
                                startActivity(intent);
                            }
                        })
                        .show();
            } else {
                progressDialog = new MaterialDialog.Builder(activity)
                        .progress(true, 1)
                        .content(R.string.global_dialog_wait)
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .show();
                // The current state picks remove or add; isFavorite itself changes only when the
                // success event comes back.
                if (isFavorite) {
                    BusProvider.bus().post(new UserFavoriteRouteRemoveEvent(route.getId()));
                } else {
                    BusProvider.bus().post(new UserFavoriteRouteAddEvent(route.getId()));
                }
            }
        });
        // Same sign-in dialog as the favorite button. A signed-in user gets a list of what can be
        // downloaded for this route, based on the layers already stored for it in the database.
        downloadButton.setOnClickListener(view -> {
            if (!UserUtils.getInstance(getApplicationContext()).isConnected()) {
                new MaterialDialog.Builder(activity)
                        .title(R.string.global_need_connect)
                        .positiveText(R.string.global_connect)
                        .neutralText(R.string.global_cancel)
                        .negativeText(R.string.signing_up)
                        .onAny((dialog, which) -> {
                            Intent intent = null;
                            switch (which) {
                                case POSITIVE:
                                    intent = new Intent(activity, com.welrebex.android.ui.main.MainActivity.class);
                                    break;
                                case NEGATIVE:
                                    intent = new Intent(activity, com.welrebex.android.ui.main.MainActivity.class);
                                    break;
                            }
                            if (intent != null) {
                                intent.putExtra("extra_no_parent", true);
                                startActivity(intent);
                            }
                        })
                        .show();
            } else {
                if (route.getId() != null) {
                    List<WelreBexTileProvider> providers = ConfigUtils.getInstance(getApplicationContext()).getTileProviders();
                    List<String> downloads = db.getDownloadLayers(route.getId());
                    // isAllBlocked is true when the stored list contains an empty id; isBlocked is
                    // true when the list has entries but no empty id. The whole-route item is
                    // enabled only when neither holds, that is, when the list is null or empty.
                    boolean isAllBlocked = downloads != null && downloads.contains("");
                    boolean isBlocked = downloads != null && downloads.size() > 0 && !downloads.contains("");
                    DownloadArrayAdapter adapter = new DownloadArrayAdapter(this);
                    // This item has no id. startDownload then sends only the route, and the
                    // adapter labels it with route_download_path.
                    WelreBexTileProviderLayer allItem = new WelreBexTileProviderLayer();
                    adapter.add(allItem, !isAllBlocked && !isBlocked);
                    for (WelreBexTileProvider provider : providers) {
                        List<WelreBexTileProviderLayer> layers = provider.getLayers();
                        // Only the layer currently shown on the map is offered, enabled unless its
                        // id is already stored; with no current map layer, the dialog holds just
                        // the whole-route item.
                        for (WelreBexTileProviderLayer layer : layers) {
                            if (mapFragment.getLayer() != null && layer.getId().equals(mapFragment.getLayer().getId())) {
                                adapter.add(layer, downloads == null || !downloads.contains(layer.getId()));
                            }
                        }
                    }
                    new MaterialDialog.Builder(this)
                            .adapter(adapter, (materialDialog, view1, index, text) -> {
                                Timber.d("> " + index + " -- " + text);

                                UserLogin user = UserUtils.getInstance(getApplicationContext()).getUser();
                                // For a signed-in user and a route that is not a favorite, the
                                // route is first added to favorites and the layer is parked in
                                // downloadWhenAdded until the success event. Otherwise, including
                                // when no user object exists, the download starts at once.
                                if (!isFavorite && user != null) {
                                    BusProvider.bus().post(new UserFavoriteRouteAddEvent(route.getId()));
                                    downloadWhenAdded = adapter.getItem(index);
                                } else {
                                    startDownload(adapter.getItem(index));
                                }

                                materialDialog.dismiss();
                            })
                            .negativeText(R.string.global_cancel)
                            .show();
                }
            }
        });
        shareButton.setOnClickListener(view -> {
            // A private route can be shared only when it has a private share URL. The plain-text
            // share then carries that URL for private routes and the public URL for others.
            if (route.isPrivate() && TextUtils.isEmpty(route.getSharedPrivateUrl())) {
                new MaterialDialog.Builder(this)
                        .content(R.string.dialog_cannot_share_private_message)
                        .positiveText(R.string.global_ok)
                        .show();
            } else {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, route.isPrivate() ? route.getSharedPrivateUrl() : route.getSharedUrl());

                startActivity(Intent.createChooser(shareIntent, ""));
            }
        });

        // The user is read once, here; the devices listener uses this value, so a sign-in made
        // after the screen opened is not seen by it.
        UserLogin user = UserUtils.getInstance(this).getUser();
        devicesButton.setOnClickListener(view -> {

            if (user == null) {
                return;
            }

            // Users without the GPS_DEVICE feature are sent to FeatureActivity instead of getting
            // the export list.
            if (!user.hasFeature("GPS_DEVICE")) {
                Intent intent = new Intent(this, FeatureActivity.class);
                startActivity(intent);
                return;
            }

            List<Integer> userDevices = user.getDevices();
            List<Device> configDevices = ConfigUtils.getInstance(this).getConfig().getDevices();
            ExportToDeviceArrayAdapter adapter = new ExportToDeviceArrayAdapter(this);

            // First entry: a Device with only a name and no id. Choosing it takes the empty-id
            // branch below, which shares the GPX file on the phone.
            Device file = new Device();
            file.setName(getString(R.string.route_export_dialog_sendtofiles));
            adapter.add(file);

            // A device is listed when one of the user's device ids, turned into a string, equals a
            // configured device id; user ids with no match are skipped.
            for (Integer deviceId : userDevices) {
                for (Device device : configDevices) {
                    if (String.valueOf(deviceId).equals(device.getId())) {
                        adapter.add(device);
                    }
                }
            }

            // Export applications from the config follow the devices; a null list adds nothing.
            List<ShareTarget> sharables = ConfigUtils.getInstance(this).getConfig().getApplicationsAvailable().getExportRoutes();

            if (sharables != null) {
                for (ShareTarget applicationSimple : sharables) {
                    adapter.add(applicationSimple);
                }
            }

            new MaterialDialog.Builder(this)
                    .title(R.string.route_export_dialog_selectdevice)
                    .adapter(adapter, (materialDialog, view1, i, charSequence) -> {
                        Sharable device = adapter.getItem(i);
                        // The progress bar stays visible for the whole export. Each path hides it
                        // when its work ends, and the MainActivity path hides it right away
                        // because nothing is sent.
                        if (device != null && route != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            // Export routing. An empty id (the files entry) shares the GPX
                            // locally. A Device is sent through exportRouteToDevice. An
                            // application that is already connected is sent through
                            // exportRouteToApplication. Any other share target opens
                            // the MainActivity, where apps connect, under request code 15 and sends nothing now.
                            if (TextUtils.isEmpty(device.getId())) {
                                downloadAndShareGpx();
                            } else {
                                Completable send = null;
                                if (device instanceof Device) {
                                    // For a device the response body is dropped with
                                    // ignoreElement, so both calls become a Completable that one
                                    // subscriber handles.
                                    send = ApiClient.getClient(this).getUserApiInterface().exportRouteToDevice(device.getId(), route.getId()).ignoreElement();
                                } else if (UserUtils.getInstance(getApplicationContext()).isApplicationConnected(device.getId())) {
                                    send = ApiClient.getClient(this).getUserApiInterface().exportRouteToApplication(route.getId(), device.getId());
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                    Intent intent = new Intent(getApplicationContext(), com.welrebex.android.ui.main.MainActivity.class);
                                    intent.putExtra(EXTRA_SHARE_TARGET, (ShareTarget) device);
                                    startActivityForResult(intent, 15);
                                }
                                if (send != null) {
                                    disposables.add(send
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(() -> {
                                                ((WelreBexApplication) getApplicationContext()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                                                        .setCategory("Device")
                                                        .setAction("Ajout d’un parcours")
                                                        .setLabel("ajoute un parcours à un device associé")
                                                        .build());
                                                // A device with the gpx transfer type also gets the
                                                // GPX file shared after the export call succeeds,
                                                // and downloadAndShareGpx hides the progress bar.
                                                // Any other target gets a success dialog with
                                                // {device} replaced by its name, or by nothing when
                                                // the name is null.
                                                if (device instanceof Device && ((Device) device).getTransferType().equals("gpx")) {
                                                    downloadAndShareGpx();
                                                } else {
                                                    progressBar.setVisibility(View.GONE);
                                                    new MaterialDialog.Builder(activity)
                                                            .content(getString(R.string.route_export_dialog_success).replace("{device}", device.getName() != null ? device.getName() : ""))
                                                            .positiveText(R.string.global_ok)
                                                            .build()
                                                            .show();
                                                }
                                            }, throwable -> {
                                                // Any export error hides the progress bar and shows
                                                // the generic error dialog.
                                                progressBar.setVisibility(View.GONE);
                                                new MaterialDialog.Builder(this)
                                                        .title(R.string.global_error_title)
                                                        .content(R.string.global_error_message)
                                                        .positiveText(R.string.global_ok)
                                                        .show();
                                            })
                                    );
                                }
                            }
                        }
                        materialDialog.dismiss();
                    })
                    .negativeText(R.string.global_cancel)
                    .show();

        });

        sponsorContainer = findViewById(R.id.route_sponsor_logo_container);
        sponsor = findViewById(R.id.route_sponsor_logo);
        sponsorBackground = findViewById(R.id.route_sponsor_logo_background);

        progressBar = findViewById(R.id.progress_bar);
        if (progressBar != null) {
            // Tints the indeterminate spinner with the primary color.
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }

        // Adding a comment needs a signed-in user, and users without a first name go to
        // FirstNameActivity first. Both screens get the route id and are started under
        // REQUEST_CODE_FEEDBACK, so the feedback tab reloads on return.
        addCommentButton.setOnClickListener(v -> {
            Intent intent;
            UserLogin commentUser = UserUtils.getInstance(this).getUser();
            if (commentUser == null) {
                return;
            }
            if (!TextUtils.isEmpty(commentUser.getFirstname())) {
                intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra("routeId", route.getId());
            } else {
                intent = new Intent(this, FirstNameActivity.class);
                intent.putExtra("routeId", route.getId());
            }
            startActivityForResult(intent, REQUEST_CODE_FEEDBACK);
        });

        // Picker used by the add-photo tile. Several images can be chosen, and the result comes
        // back through the last branch of onActivityResult.
        easyImage = new EasyImage.Builder(this)
                .allowMultiple(true)
                .setFolderName(getString(R.string.app_name))
                .build();

        // Runs last because it writes into the views and fields set up above.
        handleIntent();
    }

    /**
     * True when there is no current user, when the route has no author, or when the two ids are
     * equal. It decides whether the photo grid gets the add and info cells and the full-width last
     * cell; route must be set before calling.
     */
    private boolean isOwner() {
        UserLogin currentUser = UserUtils.getInstance(this).getUser();
        Author author = route.getAuthor();
        boolean isOwner;
        isOwner = currentUser == null || author == null || currentUser.getId().equals(author.getId());

        return isOwner;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the feedback when the screen returns to the foreground with that tab selected,
        // since onStop cancels any feedback request still running.
        if (tabLayout.getTabAt(2).isSelected()) {
            showFeedback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a running feedback request and hides the spinner; otherwise a later showFeedback
        // would keep returning early because of the visible progress bar.
        if (mCommentsDisposable != null && !mCommentsDisposable.isDisposed()) {
            mCommentsDisposable.dispose();
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showDetails() {
        scrollView.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        // The scroll to top is posted so it runs after the scroll view is visible and laid out.
        scrollView.post(() -> scrollView.scrollTo(0, 0));
        addCommentContainer.setVisibility(View.GONE);
        noResult.setVisibility(View.GONE);
    }

    private void showPhoto() {
        scrollView.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
        // Two-column grid. For owners the last cell, the info message, spans both columns: with 3
        // photos there are 5 items, photos at 0 to 2, the add tile at 3 in one cell, and position
        // 4 spanning 2.
        GridLayoutManager layout = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        if (isOwner()) {
            layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return photoAdapter.getItemCount() == position + 1 ? 2 : 1;
                }
            });
        }
        list.setLayoutManager(layout);
        list.setAdapter(photoAdapter);
        // Removes the divider left by the feedback list; showFeedback adds one only when none
        // exists, so there is never more than one.
        if (list.getItemDecorationCount() > 0) {
            list.removeItemDecorationAt(0);
        }
        addCommentContainer.setVisibility(View.GONE);
        list.post(() -> list.scrollTo(0, 0));
        // photoAdapter is null when the route had no media list; the list then has no adapter and
        // the no-result text shows.
        noResult.setVisibility(photoAdapter == null || photoAdapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
        noResult.setText(R.string.route_photo_noresults);
    }

    private void showFeedback() {
        // Returns early while any progress is visible, such as an export, an upload or an earlier
        // feedback load. In that case the tab's views are not switched and no new request starts.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        noResult.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
        list.post(() -> list.scrollTo(0, 0));
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        list.setLayoutManager(layout);
        // Clears the old adapter so photo or comment rows from before are not shown while the
        // reviews load.
        list.setAdapter(null);
        if (list.getItemDecorationCount() == 0) {
            list.addItemDecoration(new SimpleDividerItemDecoration(this, getResources().getDimensionPixelSize(R.dimen.screen_margin_small)));
        }
        addCommentContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Loads the reviews for the route. On success it sends an analytics event, sets a
        // CommentAdapter, puts the real count in the tab title and shows the no-result text when
        // the list is empty. An error only hides the spinner.
        mCommentsDisposable = ApiClient
                .getClient(this)
                .getRxApiInterface()
                .getRouteFeedback(route.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .map(RouteFeedbackList::getReviews)
                .subscribe(routeFeedbacks -> {
                    ((WelreBexApplication) getApplicationContext()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Avis parcours")
                            .setAction("Lister")
                            .setLabel("liste tous les commentaires d’un parcours")
                            .build());
                    list.setAdapter(new CommentAdapter(routeFeedbacks));
                    tabLayout.getTabAt(2).setText(getString(R.string.route_tabbar_feedback) + " (" + routeFeedbacks.size() + ")");
                    progressBar.setVisibility(View.GONE);
                    noResult.setVisibility(list.getAdapter().getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    noResult.setText(R.string.route_feedback_noresult);
                }, throwable -> progressBar.setVisibility(View.GONE));
    }

    /**
     * On an io thread, streams the GPX response body into a temp file whose name starts with the
     * route id. Back on the main thread it opens a share chooser with a FileProvider uri under the
     * package name plus ".provider". A missing body still gives an empty file, which is shared. A
     * write failure is rethrown, so the error branch hides the progress bar.
     */
    private void downloadAndShareGpx() {
        disposables.add(ApiClient.getClient(this)
                .getRouteApiInterface()
                .getRouteGpx(route.getId())
                .subscribeOn(Schedulers.io())
                .map(responseBodyResponse -> {
                    File tmpFile = File.createTempFile(route.getId(), ".gpx");
                    if (responseBodyResponse.body() != null) {
                        try (BufferedSink sink = Okio.buffer(Okio.sink(tmpFile))) {
                            sink.writeAll(responseBodyResponse.body().source());
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw e;
                        }
                    }
                    return tmpFile;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    ((WelreBexApplication) getApplicationContext()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Transfert parcours")
                            .setAction("GPX")
                            .setLabel("récupération du GPX")
                            .build());
                    // If no app can take the file, the exception is only printed and the progress
                    // bar is still hidden below.
                    try {
                        ShareCompat.IntentBuilder.from(this)
                                .setStream(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file))
                                .setType("application/gpx+xml")
                                .startChooser();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    progressBar.setVisibility(View.GONE);
                }, throwable -> {
                    progressBar.setVisibility(View.GONE);
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops export, download and upload callbacks from touching views after the
        // screen is gone.
        disposables.dispose();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Opens ReportActivity with the route id; handleRouteDetails shows this button only for
     * non-GPX routes viewed by someone other than their author.
     */
    @OnClick(R.id.route_report_button)
    void onClickReport() {
        Intent i = new Intent(this, ReportActivity.class);
        i.putExtra("routeId", route.getId());
        startActivity(i);
    }

    /**
     * x is in profile image coordinates. The left edge is padding_large plus the grid's x, which
     * the compound assignment truncates to int. The width is the grid's width, or the image width
     * minus both margins before a grid exists. x is clamped to the range from margin to margin +
     * width and the cursor is centered on it. With margin 40 and width 800, x 440 gives 0.5 and x
     * 900 clamps to 840, giving 1.0.
     */
    private void moveProfilCursor(int x) {
        int margin = Math.round(getResources().getDimension(R.dimen.padding_large));
        if (grid != null) {
            margin += grid.getX();
        }
        int width = grid != null
                ? grid.getWidth()
                : profileImage.getWidth() - margin * 2;
        x = Math.min(margin + width, Math.max(margin, x));

        profileCursorButton.setTranslationX(x - ((float) profileCursorButton.getWidth() / 2));

        // The fraction along the profile, from 0 to 1, drives both the elevation label and the
        // marker on the map.
        float position = (float) (x - margin) / width;
        updateElevation(position);
        // The map marker moves only when the fragment already holds a route.
        if (mapFragment.getRoutes() != null && mapFragment.getRoutes().size() > 0) {
            mapFragment.getRoutes().get(0).setPosition(position);
        }
    }

    /**
     * Picks the elevation sample for a fraction from 0 to 1 along the route and shows it in meters
     * or feet, following the display unit preference.
     */
    private void updateElevation(float position) {
        if (elevations == null || elevations.size() == 0) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int index = 0;
        // Basic pos to pos use case.
        if (route.getShapeList().size() == elevations.size()) {
            // Each leg distance is added to a long, so every leg is cut to whole meters. The first
            // loop sums the total length; the second loop stops at the first point whose running
            // distance reaches length × position. With legs of 100 m and 300 m at 0.5, the
            // threshold is 200, point 1 reaches 100 and point 2 reaches 400, so the index is 2. At
            // 0 the result is 1, the first point after the start.
            long length = 0;
            int gpsSize = route.getShapeList().size();
            LatLng previous = null;
            for (int i = 0; i < gpsSize; i++) {
                LatLng current = route.getShapeList().get(i);
                if (previous != null) {
                    length += SphericalUtil.computeDistanceBetween(previous, current);
                }
                previous = current;
            }

            previous = null;
            long currentLength = 0;
            for (int i = 0; i < gpsSize; i++) {
                LatLng current = route.getShapeList().get(i);
                if (previous != null) {
                    currentLength += SphericalUtil.computeDistanceBetween(previous, current);
                    if (currentLength >= (length * position)) {
                        index = i;
                        break;
                    }
                }
                previous = current;
            }
        } else {
            // Otherwise the samples are taken as evenly spaced: 11 samples at 0.37 give round(3.7)
            // = 4.
            index = Math.round((elevations.size() - 1) * position);
        }

        // The display unit is stored as a string; a missing value gives 0, which is metric, and
        // any other value uses feet.
        int displayUnit = Integer.parseInt(prefs.getString("pref_display_unit", String.valueOf(0)));
        if (displayUnit == 0) {
            String formatted = MetricFormatter.format(
                    getApplicationContext(),
                    route.getElevation().getDataList().get(index),
                    MetricFormatter.MetricUnit.UNIT_METER);
            profileElevationText.setText(formatted);
        } else {
            String formatted = MetricFormatter.format(
                    getApplicationContext(),
                    route.getElevation().getDataList().get(index),
                    MetricFormatter.MetricUnit.UNIT_FOOT);
            profileElevationText.setText(formatted);
        }
    }

    /**
     * Reads the starting extras. A route parcel lets the header and buttons show at once, before
     * the full details arrive.
     */
    private void handleIntent() {
        route = getIntent().getParcelableExtra(EXTRA_ROUTE);
        String routeId = getIntent().getStringExtra(EXTRA_ROUTE_ID);
        gpx = getIntent().getBooleanExtra(EXTRA_ROUTE_GPX, false);
        gps = getIntent().getBooleanExtra(EXTRA_ROUTE_GPS, false);
        Route details = getIntent().getParcelableExtra(EXTRA_ROUTE_DETAILS);

        if (route != null) {
            title.setText(route.getName());
            // Both favorite fields start from the parcel, so leaving without a toggle reports no
            // change.
            wasFavorite = isFavorite = route.isFavorite();

            // GPX routes hide the tabs; GPX and GPS modes hide the four action buttons.
            tabLayout.setVisibility(gpx ? View.GONE : View.VISIBLE);
            favoriteButton.setVisibility(gpx || gps ? View.GONE : View.VISIBLE);
            downloadButton.setVisibility(gpx || gps ? View.GONE : View.VISIBLE);
            shareButton.setVisibility(gpx || gps ? View.GONE : View.VISIBLE);
            devicesButton.setVisibility(gpx || gps ? View.GONE : View.VISIBLE);

            routeId = route.getId();
        }

        if (details != null) {
            // A details parcel is shown on the next main-loop turn, after onCreate returns.
            // Without one, the route is requested over the bus, and fromIntent tells
            // handleRouteDetails whether the header still needs filling.
            new Handler().post(() -> handleRouteDetails(details));
        } else {
            fromIntent = route == null;
            BusProvider.bus().post(new RouteGetEvent(routeId, fromIntent));
        }
        // Sets the inherited screen label used for analytics.
        gaTag = "Détail d’un parcours";
    }

    @Subscribe
    public void onRouteSuccess(RouteGetEvent.OnSuccess event) {
        RouteResult result = event.getResponse();

        // The loaded route goes through the same path as a details parcel.
        handleRouteDetails(result.getRoute());
    }

    @Subscribe
    public void onRouteFailed(RouteGetEvent.OnFailed event) {
        progressBar.setVisibility(View.GONE);
        // A 403 shows the unavailable text and hides the content and follow button, with no
        // dialog. Any other failure shows the generic error; code 9999 also calls
        // setWaitingConnection, after which onConnected can request the route again.
        if (event.getCode() == 403) {
            unavailableText.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
            return;
        }
        new MaterialDialog.Builder(this)
                .title(R.string.global_error_title)
                .content(R.string.global_error_message)
                .positiveText(R.string.global_ok)
                .show();
        if (event.getCode() == 9999) {
            setWaitingConnection();
        }
    }

    @Subscribe
    public void onRouteDeleteSuccess(RouteDeleteEvent.OnSuccess event) {
        // Dismisses the wait dialog and reports the change with RESULT_CANCELED. It then starts a
        // background task to delete this route's downloaded files and closes the screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent intentRoute = new Intent();
        intentRoute.putExtra(EXTRA_ROUTE_STATUS_CHANGED, true);

        setResult(Activity.RESULT_CANCELED, intentRoute);

        WelreBexSqliteHelper db = WelreBexSqliteHelper.getHelper(this);

        DeleteDownloadAsyncTask deleteTask = new DeleteDownloadAsyncTask(this);
        deleteTask.execute(db.getRoutesDownloads(route.getId()));
        finish();
    }

    @Subscribe
    public void onRouteDeleteFailed(RouteDeleteEvent.OnFailed event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        new MaterialDialog.Builder(this)
                .title(R.string.global_error_title)
                .content(R.string.global_error_message)
                .positiveText(R.string.global_ok)
                .show();
    }

    @Subscribe
    public void onAddFavoriteSuccess(UserFavoriteRouteAddEvent.OnSuccess event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // isFavorite and the route are updated before startDownload, so the route sent to the
        // download service carries the favorite flag. A parked layer starts once and is cleared,
        // and the stored download data is saved with the new flag.
        isFavorite = true;
        route.setFavorite(true);
        if (downloadWhenAdded != null) {
            startDownload(downloadWhenAdded);
            downloadWhenAdded = null;
        }
        updateFavoriteButton();
        WelreBexSqliteHelper db = WelreBexSqliteHelper.getHelper(this);
        route.setFavorite(true);
        db.setDownloadData(route);
    }

    @Subscribe
    public void onAddFavoriteFailed(UserFavoriteRouteAddEvent.OnFailed event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        new MaterialDialog.Builder(this)
                .title(R.string.global_error_title)
                .content(R.string.global_error_message)
                .positiveText(R.string.global_ok)
                .show();
    }

    @Subscribe
    public void onRemoveFavoriteSuccess(UserFavoriteRouteRemoveEvent.OnSuccess event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clears the favorite flag on the route and the field, refreshes the button and saves the
        // route to the database with the new flag.
        route.setFavorite(false);
        isFavorite = false;
        updateFavoriteButton();
        WelreBexSqliteHelper db = WelreBexSqliteHelper.getHelper(this);
        route.setFavorite(false);
        db.setDownloadData(route);
    }

    @Subscribe
    public void onRemoveFavoriteFailed(UserFavoriteRouteRemoveEvent.OnFailed event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        new MaterialDialog.Builder(this)
                .title(R.string.global_error_title)
                .content(R.string.global_error_message)
                .positiveText(R.string.global_ok)
                .show();
    }

    private void updateFavoriteButton() {
        // The selected state of the button shows whether the route is a favorite.
        favoriteButton.setSelected(isFavorite);
    }

    @Override
    public void onBackPressed() {
        Intent intentRoute = new Intent();
        // The result is always RESULT_CANCELED. The change flag is true when the favorite state
        // differs from the start or the route was edited, so adding and then removing a favorite
        // gives false.
        intentRoute.putExtra(EXTRA_ROUTE_STATUS_CHANGED, wasFavorite != isFavorite || routeChanged);

        setResult(Activity.RESULT_CANCELED, intentRoute);
        super.onBackPressed();
    }

    @Override
    protected void onConnected(boolean isShowing) {
        // Once the connection returns while the screen shows, the route is requested again with
        // fromIntent false, so the header is not refilled. The spinner is hidden by
        // handleRouteDetails or by the failure handler.
        if (isShowing) {
            progressBar.setVisibility(View.VISIBLE);
            if (route != null) {
                BusProvider.bus().post(new RouteGetEvent(route.getId(), false));
            }
        }
    }

    /**
     * Fills every view from a loaded route: header, report button, tab counts, photos, map,
     * profile, dates, ratings, places, units and sponsor. It runs for a details parcel, for a bus
     * result and again after a reconnect reload.
     */
    private void handleRouteDetails(Route routeDetails) {
        progressBar.setVisibility(View.GONE);
        showDetails();
        toolbar.setVisibility(View.VISIBLE);
        route = routeDetails;
        // The header is filled here only when the route came by id alone; otherwise handleIntent
        // already did it from the parcel.
        if (fromIntent) {
            title.setText(route.getName());
            wasFavorite = isFavorite = route.isFavorite();

            favoriteButton.setVisibility(gpx || gps ? View.GONE : View.VISIBLE);
            downloadButton.setVisibility(gpx || gps ? View.GONE : View.VISIBLE);
            shareButton.setVisibility(gpx || gps ? View.GONE : View.VISIBLE);
            devicesButton.setVisibility(gpx || gps ? View.GONE : View.VISIBLE);
        }
        updateFavoriteButton();

        IntentFilter filter = new IntentFilter("progress_overall_" + route.getId());
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        if (route != null) {
            UserLogin user = UserUtils.getInstance(this).getUser();
            // The report button is hidden for GPX routes and when the signed-in user's id equals
            // the author's id. When the route has no author, the id is compared with null and the
            // button shows.
            reportButton.setVisibility(
                    gpx
                            || user != null && user.getId().equals(routeDetails.getAuthor() != null
                            ? routeDetails.getAuthor().getId()
                            : null)
                            ? View.GONE
                            : View.VISIBLE
            );
            // Tab titles get counts. Photos count 0 when the media list is null, and feedback uses
            // the route's comment count until showFeedback replaces it with the number actually
            // loaded.
            tabLayout.getTabAt(1).setText(getString(R.string.route_tabbar_photos) + " (" + (route.getMedias() == null ? 0 : route.getMedias().size()) + ")");
            tabLayout.getTabAt(2).setText(getString(R.string.route_tabbar_feedback) + " (" + route.getCommentCount() + ")");
            photoAdapter = route.getMedias() == null ? null : new PhotoAdapter(route.getMedias());

            // The first elevation samples are read here, before updateElevation(0f) at the end of
            // this method uses them.
            elevations = route.getElevation().getDataList();

            // On the small map, steps and points of interest are hidden; the fullscreen listener
            // shows them only while fullscreen is on.
            mapFragment.setStepsVisibility(false);
            mapFragment.setPoisGlobalRouteVisibility(false);
            mapFragment.setCommunityPassPoisVisibility(false);
            mapFragment.addRoute(route).centerCamera(false);
            // Entering fullscreen unlocks the map, hides the tabs and route info and shows the
            // profile panel. Leaving locks the map again and restores the tabs, except for GPX
            // routes. Both re-center the camera on the first route.
            mapFragment.setOnFullscreenStateChangedListener(fullscreen -> {
                mapFragment.setStepsVisibility(fullscreen);
                mapFragment.setPoisGlobalRouteVisibility(fullscreen);
                mapFragment.setCommunityPassPoisVisibility(fullscreen);

                if (fullscreen) {
                    // The cursor goes back to the start 100 ms later, after the profile panel is
                    // laid out, so moveProfilCursor reads measured widths.
                    tabLayout.postDelayed(() -> moveProfilCursor(0), 100);
                    mapFragment.unlock();
                    tabLayout.setVisibility(View.GONE);
                    routeInfoContainer.setVisibility(View.GONE);
                    profileContainer.setVisibility(View.VISIBLE);
                    profileElevationText.setVisibility(View.VISIBLE);
                    mapFragment.getRoutes().get(0).centerCamera(false);
                } else {
                    mapFragment.lock();
                    tabLayout.setVisibility(gpx ? View.GONE : View.VISIBLE);
                    routeInfoContainer.setVisibility(View.VISIBLE);
                    profileContainer.setVisibility(View.INVISIBLE);
                    profileElevationText.setVisibility(View.INVISIBLE);
                    mapFragment.getRoutes().get(0).centerCamera(false);
                }
            });

            if (gpx) {
                routeId.setVisibility(View.GONE);
            } else {
                routeId.setVisibility(View.VISIBLE);
                routeId.setText(String.format("#%s", route.getId()));
            }
            // The check icon is tinted with the label's own text color and the text is rendered
            // from HTML; routes not tested by their author hide the label.
            if (route.isTestedByAuthor()) {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_routes_filters_check);
                if (drawable != null) {
                    drawable.setColorFilter(tested.getTextColors().getDefaultColor(), PorterDuff.Mode.SRC_IN);
                }
                tested.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                tested.setText(HtmlCompat.fromHtml(
                        getString(R.string.route_tested_by_author),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                ));
            } else {
                tested.setVisibility(View.GONE);
            }
            // The creation date is stored in seconds and multiplied by 1000L for Date. It is
            // formatted as a short date in the route's time zone when one is given, otherwise in
            // the device's zone, and put into route_updated_the.
            DateFormat sdf = DateFormat.getDateInstance(DateFormat.SHORT);

            if (route.getTimeZone() != null) {
                sdf.setTimeZone(TimeZone.getTimeZone(route.getTimeZone()));
            }

            Date date = new Date(route.getCreationDate() * 1000L);
            String timeDisplay = sdf.format(date);
            updated.setText(HtmlCompat.fromHtml(
                    getString(R.string.route_updated_the).replace("{date}", timeDisplay),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
            ));
            String descriptionString = route.getDescription();
            if (TextUtils.isEmpty(descriptionString)) {
                description.setVisibility(View.GONE);
            } else {
                description.setVisibility(View.VISIBLE);
                description.setText(Html.fromHtml(descriptionString));
            }

            // The activity icon shows only for a known type other than OTHER.
            ActivityType activityType = ActivityType.getActivityFromCode(route.getActivity());

            if (activityType != null && activityType.getCode() != ActivityType.OTHER.getCode()) {
                activityIcon.setVisibility(View.VISIBLE);
                activityIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), activityType.getIcon()));
            } else {
                activityIcon.setVisibility(View.GONE);
            }

            // A missing average rating shows as zero stars.
            Float routeRate = route.getRateAverage();
            if (routeRate != null) {
                rating.setRating(routeRate);
            } else {
                rating.setRating(0f);
            }
            rating.setVisibility(gpx ? View.GONE : View.VISIBLE);
            privatePolicy.setVisibility(gpx || !route.isPrivate() ? View.GONE : View.VISIBLE);

            fromToArrowIcon.setVisibility(View.VISIBLE);

            // With a start name only, the from text shows it. With an end name only, the arrow is
            // hidden and the end name moves into the from text. With both, the texts read from and
            // to. With neither, or with no location, the whole row is hidden.
            if (routeDetails.getLocation() != null) {
                if (!TextUtils.isEmpty(routeDetails.getLocation().getStartName())) {
                    fromToContainer.setVisibility(View.VISIBLE);
                    fromText.setText(routeDetails.getLocation().getStartName());
                }
                if (!TextUtils.isEmpty(routeDetails.getLocation().getEndName())) {
                    fromToContainer.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(routeDetails.getLocation().getStartName())) {
                        toText.setText(routeDetails.getLocation().getEndName());
                    } else {
                        fromToArrowIcon.setVisibility(View.GONE);
                        fromText.setText(routeDetails.getLocation().getEndName());
                    }
                }
                if (TextUtils.isEmpty(routeDetails.getLocation().getStartName()) && TextUtils.isEmpty(routeDetails.getLocation().getEndName())) {
                    fromToContainer.setVisibility(View.GONE);
                }
            } else {
                fromToContainer.setVisibility(View.GONE);
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Metric shows kilometers and meters; any other unit value shows miles and feet.
            int displayUnit = Integer.parseInt(prefs.getString("pref_display_unit", String.valueOf(0)));
            if (displayUnit == 0) {
                length.setText(MetricFormatter.formatHtml(getApplicationContext(), route.getLength(), MetricFormatter.MetricUnit.UNIT_KILOMETER));
                ascent.setText(MetricFormatter.formatHtml(getApplicationContext(), route.getElevation().getAscent(), MetricFormatter.MetricUnit.UNIT_METER));
                descent.setText(MetricFormatter.formatHtml(getApplicationContext(), route.getElevation().getDescent(), MetricFormatter.MetricUnit.UNIT_METER));
            } else {
                length.setText(MetricFormatter.formatHtml(getApplicationContext(), route.getLength(), MetricFormatter.MetricUnit.UNIT_MILE));
                ascent.setText(MetricFormatter.formatHtml(getApplicationContext(), route.getElevation().getAscent(), MetricFormatter.MetricUnit.UNIT_FOOT));
                descent.setText(MetricFormatter.formatHtml(getApplicationContext(), route.getElevation().getDescent(), MetricFormatter.MetricUnit.UNIT_FOOT));
            }
            // With elevation data, two ProfileGrid copies are inflated into the two containers,
            // the second in accent colors, each with its own max, mid and min labels. Only in this
            // case is the cursor visible, which also enables the touch handling set up in
            // onCreate.
            if (!TextUtils.isEmpty(routeDetails.getElevation().getData())) {
                profileCursorButton.setVisibility(View.VISIBLE);
                View v = getLayoutInflater().inflate(R.layout.view_profile_trace, gridContainer, true);
                grid = v.findViewById(R.id.profile_grid);
                grid.setRoute(routeDetails);
                grid.setMaxText(v.findViewById(R.id.max));
                grid.setMinText(v.findViewById(R.id.min));
                grid.setMidText(v.findViewById(R.id.mid));

                View v2 = getLayoutInflater().inflate(R.layout.view_profile_trace, gridContainer2, true);
                grid2 = v2.findViewById(R.id.profile_grid);
                grid2.setRoute(routeDetails);
                grid2.setColor(ContextCompat.getColor(this, R.color.colorAccentExtraLight));
                grid2.setMaxText(v2.findViewById(R.id.max));
                grid2.setMinText(v2.findViewById(R.id.min));
                grid2.setMidText(v2.findViewById(R.id.mid));
                grid2.getMaxText().setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                grid2.getMidText().setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                grid2.getMinText().setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                // After layout, the map attribution and scale bar are raised above the profile
                // panel (125 and 130 dp), and the fullscreen map gets a bottom padding of 125 dp.
                // Without elevation data the fullscreen padding is zero.
                buttonContainer.post(() -> {
                    View attributionView = findViewById(R.id.attribution_text);
                    if (attributionView != null) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) attributionView.getLayoutParams();
                        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, getResources().getDisplayMetrics());
                        attributionView.requestLayout();
                    }
                    MapScaleView scalebarView = findViewById(R.id.scale_bar);
                    if (scalebarView != null) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scalebarView.getLayoutParams();
                        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, getResources().getDisplayMetrics());
                        scalebarView.requestLayout();
                    }
                    //fix mapview margins
                    mapFragment.setFullscreenPaddingTopBottom(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, getResources().getDisplayMetrics()));
                });
            } else {
                profileCursorButton.setVisibility(View.GONE);
                buttonContainer.post(() -> {
                    mapFragment.setFullscreenPaddingTopBottom(0, 0);
                });
            }

            // Posted so the button container has been measured. The map's top padding equals that
            // height, and its bottom padding is the fullscreen height minus 260 dp.
            buttonContainer.post(() -> {
                //fix mapview margins
                mapFragment.setPaddingTopBottom(
                        buttonContainer.getHeight(),
                        StatusNavigationBars.getFullscreenHeight(getApplicationContext()) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, getResources().getDisplayMetrics())
                );
            });
            // Runs before the posted block above, so it logs the height before that layout pass.
            Timber.d("handleRouteDetails: >>>>>>>>>>>>>>>>>>>%s", buttonContainer.getHeight());

            Trademark trademark = route.getTrademark();

            // Multiplying by opaque white leaves the colors unchanged, which resets any earlier
            // tint. Once the logo loads, the tint becomes the color of the logo's top-left pixel,
            // so the background blends with the logo's edge.
            sponsorBackground.getBackground().mutate().setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
            if (trademark != null && !TextUtils.isEmpty(trademark.getLogoSrc())) {
                Picasso.with(this)
                        .load(ImagePathFormatter.format(getApplicationContext(), trademark.getLogoSrc(), false))
                        .into(sponsor, new Callback() {
                            @Override
                            public void onSuccess() {
                                Bitmap bitmap = ((BitmapDrawable) sponsor.getDrawable()).getBitmap();
                                Drawable drawable = sponsorBackground.getBackground().mutate();
                                drawable.setColorFilter(bitmap.getPixel(0, 0), PorterDuff.Mode.MULTIPLY);
                                sponsorBackground.setBackground(drawable);
                            }

                            @Override
                            public void onError() {
                            }
                        });
                sponsorContainer.setVisibility(View.VISIBLE);
            } else {
                // Without a sponsor logo, the info is centered, the to text wraps its content and
                // the from text is horizontally centered with a bias of 0.5.
                allInfoContainer.setGravity(Gravity.CENTER);
                toText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                toText.requestLayout();
                ConstraintSet set = new ConstraintSet();
                set.clone(fromToContainer);
                set.setHorizontalBias(R.id.route_from, 0.5f);
                set.applyTo(fromToContainer);
                sponsorContainer.setVisibility(View.GONE);
            }

            // Shows the elevation at the start of the route.
            updateElevation(0f);
        }
    }

    /**
     * Always sends the route to the tile download service with the current favorite flag. For a
     * tile layer it also sends the provider of that layer and the map route's current zoom and
     * bounds; the whole-route item, which has no id, sends only the route.
     */
    private void startDownload(WelreBexTileProviderLayer layer) {
        WelreBexMapFragment.MapRoute mapRoute = mapFragment.getRoute(route.getId());
        Intent intent = new Intent(RouteDetailsActivity.this, MapTileDownloadManagerService.class);
        route.setFavorite(isFavorite);
        intent.putExtra("route", route);
        if (layer.getId() != null) {
            WelreBexTileProvider provider = ConfigUtils.getInstance(getApplicationContext()).getTileProviderFromLayerId(layer.getId());
            intent.putExtra("provider", provider);
            intent.putExtra("layer", layer);
            intent.putExtra("zoom_start", mapRoute.getZoom());
            intent.putExtra("bounds", mapRoute.getBounds());
        }
        startService(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // GPS mode shows no menu, GPX mode shows the GPX menu, and other routes get the edit menu
        // only when the signed-in user is the author.
        if (gps) {
            menu.clear();
        } else if (gpx) {
            getMenuInflater().inflate(R.menu.menu_gpx_details, menu);
        } else {
            UserLogin user = UserUtils.getInstance(this).getUser();
            if (user != null && route != null && !gpx && route.getAuthor() != null && route.getAuthor().getId() != null && route.getAuthor().getId().equals(user.getId())) {
                getMenuInflater().inflate(R.menu.menu_route_details, menu);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Timber.d("onOptionsItemSelected: ");
        // Editing opens SaveRecordActivity with the route under request code 51; onActivityResult
        // handles what comes back.
        if (menuItem.getItemId() == R.id.action_edit && route != null) {
            Intent intent = new Intent(this, SaveRecordActivity.class);
            intent.putExtra("extra_edit_trace", route);
            startActivityForResult(intent, 51);
            return true;
        }
        if (menuItem.getItemId() == R.id.action_gpx_delete) {
            // $title in the confirmation text is replaced by the route name. Confirming parses the
            // route id as a long, so it must be numeric text. It then removes the GPX row, reports
            // the change, deletes the route's downloaded files in the background and closes the
            // screen.
            String confirmDelete = getString(R.string.route_confirm_delete_gpx).replace("$title", route.getName());
            new MaterialDialog.Builder(this)
                    .title(confirmDelete)
                    .positiveText(R.string.global_delete)
                    .negativeText(R.string.global_cancel)
                    .onPositive((dialog, which) -> {
                                long routeId = Long.parseLong(route.getId());
                                db.removeRouteGpx(routeId);
                                Intent intentRoute = new Intent();
                                intentRoute.putExtra(EXTRA_ROUTE_STATUS_CHANGED, true);

                                setResult(Activity.RESULT_CANCELED, intentRoute);

                                WelreBexSqliteHelper db = WelreBexSqliteHelper.getHelper(this);

                                DeleteDownloadAsyncTask deleteTask = new DeleteDownloadAsyncTask(this);
                                deleteTask.execute(db.getRoutesDownloads(route.getId()));
                                finish();

                            }
                    )
                    .show();
            return true;
        } else if (menuItem.getItemId() == android.R.id.home) {
            // Home reports the same result as onBackPressed and then closes.
            Intent intentRoute = new Intent();
            intentRoute.putExtra(EXTRA_ROUTE_STATUS_CHANGED, wasFavorite != isFavorite || routeChanged);
            setResult(Activity.RESULT_CANCELED, intentRoute);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 51) {
            if (resultCode == RESULT_CANCELED) {
                // A cancel without the change flag is ignored. With the flag set, the result is
                // passed on unchanged and this screen closes too.
                if (data == null || !data.getBooleanExtra(EXTRA_ROUTE_STATUS_CHANGED, false)) {
                    return;
                }
                setResult(RESULT_CANCELED, data);
                finish();
            } else if (resultCode == RESULT_OK) {
                // The edited route replaces the current one. The title, the activity icon (changed
                // only for known non-OTHER types) and the privacy badge are refreshed, and
                // routeChanged makes leaving report the edit.
                route = data.getParcelableExtra(EXTRA_ROUTE);
                if (gpx) {
                    route.getName();
                } else {
                    route.getName();
                    route.getId();
                }

                title.setText(route.getName());

                ActivityType activityType = ActivityType.getActivityFromCode(route.getActivity());

                if (activityType != null && activityType.getCode() != ActivityType.OTHER.getCode()) {
                    activityIcon.setImageResource(activityType.getIcon());
                }
                privatePolicy.setVisibility(gpx || !route.isPrivate() ? View.GONE : View.VISIBLE);

                routeChanged = true;
            }
        } else if (requestCode == REQUEST_CODE_FEEDBACK) {
            // Posted so it runs once the screen is back in front. If the tab is already selected,
            // selectTab fires onTabReselected, which starts the load, and the direct showFeedback
            // call then returns early because the progress bar is visible.
            tabLayout.post(() -> {
                tabLayout.selectTab(tabLayout.getTabAt(2), true);
                showFeedback();
            });
        } else if (requestCode == REQUEST_CODE_PHOTO) {
            // The photo list comes back from MediaActivity. When its size differs from the
            // adapter's item count, a new adapter and tab count are built, and the list is swapped
            // only while it shows photos.
            List<RouteMedia> medias = data.getParcelableArrayListExtra(KEY_LIST_PHOTO);
            if (medias.size() != photoAdapter.getItemCount()) {
                photoAdapter = new PhotoAdapter(medias);
                tabLayout.getTabAt(1).setText(getString(R.string.route_tabbar_photos) + " (" + medias.size() + ")");
                if (list != null && list.getAdapter() instanceof PhotoAdapter) {
                    list.setAdapter(photoAdapter);
                }
            }
        } else if (requestCode == 15) {
            if (resultCode == Activity.RESULT_OK) {
                // On success, the returned share target's id is recorded as a connected
                // application, so the next export to it goes straight to exportRouteToApplication.
                ShareTarget sharable = data.getParcelableExtra(EXTRA_SHARE_TARGET);
                if (sharable != null) {
                    UserUtils.getInstance(getApplicationContext()).addApplication(sharable.getId());
                }
            }
        } else {
            // All other codes go to the image picker; picked files are resized, uploaded and
            // attached to the route.
            easyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onCanceled(MediaSource source) {
                    super.onCanceled(source);
                }

                @Override
                public void onImagePickerError(Throwable error, MediaSource source) {
                    Timber.d("onImagePickerError: ");
                }

                @Override
                public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                    Timber.d("onImagePicked: ");

                    if (imageFiles.length > 0) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Each picked file is prepared on an io thread and uploaded as a multipart
                        // part "uploadfile" named "temp", with up to 3 retries. All upload results
                        // are collected, then attached to the route in one call. Any failure left
                        // after the retries goes to the error branch, which shows the generic
                        // error.
                        disposables.add(Observable.fromArray(imageFiles)
                                .subscribeOn(Schedulers.io())
                                .map(mediaFile -> {
                                    // The EXIF orientation maps to 90, 180 or 270 degrees of
                                    // rotation; any other value, mirrored ones included, leaves
                                    // the image unrotated.
                                    ExifInterface exif = new ExifInterface(mediaFile.getFile().getPath());
                                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                            ExifInterface.ORIENTATION_NORMAL);
                                    int rotation = 0;
                                    switch (orientation) {
                                        case ExifInterface.ORIENTATION_ROTATE_180:
                                            rotation = 180;
                                            break;
                                        case ExifInterface.ORIENTATION_ROTATE_90:
                                            rotation = 90;
                                            break;
                                        case ExifInterface.ORIENTATION_ROTATE_270:
                                            rotation = 270;
                                            break;
                                    }

                                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                    // A bounds-only decode fills outWidth and outHeight without
                                    // loading pixels.
                                    bmOptions.inJustDecodeBounds = true;

                                    BitmapFactory.decodeFile(mediaFile.getFile().getPath(), bmOptions);

                                    int fullPhotoWidth = bmOptions.outWidth;
                                    int fullPhotoHeight = bmOptions.outHeight;

                                    bmOptions.inSampleSize = 1;

                                    int target = ConfigUtils.getInstance(getApplicationContext()).getConfig().getMedia().getRouteMediaFullImageSizeMaxWidthOrHeight();

                                    int halfWidth = fullPhotoWidth / 2;
                                    int halfHeight = fullPhotoHeight / 2;

                                    // The sample size doubles while both half-sizes are above the
                                    // target. For 4000x3000 with target 1000: the halves 2000x1500
                                    // both exceed 1000, so they become 1000x750 with sample 2, and
                                    // the loop stops because 1000 is not above 1000; the image
                                    // decodes at 2000x1500.
                                    while ((halfWidth) > target && (halfHeight) > target) {
                                        halfWidth /= 2;
                                        halfHeight /= 2;
                                        bmOptions.inSampleSize *= 2;
                                    }

                                    bmOptions.inJustDecodeBounds = false;

                                    Bitmap bitmap = BitmapFactory.decodeFile(mediaFile.getFile().getPath(), bmOptions);
                                    float imageWidth = bitmap.getWidth();
                                    float imageHeight = bitmap.getHeight();

                                    // Exact downscale so the longer side fits the target:
                                    // 2000x1500 with target 1000 gives scale 2 and 1000x750.
                                    // Images already small enough keep their size.
                                    float scale = Math.max(imageWidth / target, imageHeight / target);
                                    if (scale > 1) {
                                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (imageWidth / scale), (int) (imageHeight / scale), false);
                                    }
                                    // Rotation is applied after scaling, so only the smaller
                                    // bitmap is rotated.
                                    if (rotation != 0) {
                                        Matrix matrix = new Matrix();
                                        matrix.postRotate(rotation);
                                        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                                        bitmap = scaledBitmap;
                                    }

                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                                    // JPEG quality comes from the media config; the final bitmap
                                    // is recycled once its bytes are copied out.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, ConfigUtils.getInstance(getApplicationContext()).getConfig().getMedia().getJpegCompressionQuality(), stream);

                                    byte[] byteArray = stream.toByteArray();
                                    bitmap.recycle();
                                    return byteArray;
                                })
                                .flatMapSingle(bytes ->
                                        ApiClient.getClient(getApplicationContext())
                                                .getRxApiInterface()
                                                .uploadMedia(
                                                        MultipartBody.Part.createFormData(
                                                                "uploadfile",
                                                                "temp",
                                                                RequestBody.create(MediaType.parse("image/*"), bytes)
                                                        )
                                                )
                                                .retry(3)
                                ).toList()
                                .flatMap(medias -> ApiClient.getClient(getApplicationContext())
                                        .getRxApiInterface()
                                        .addRouteMedias(
                                                route.getId(),
                                                new RouteMedias(medias)
                                        )).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(medias -> {
                                    progressBar.setVisibility(View.GONE);
                                    // The returned list is cut to the configured maximum number of
                                    // photos per route before it is shown.
                                    int photoUploadedLimit = ConfigUtils.getInstance(RouteDetailsActivity.this).getConfig().getMedia().getRouteMediaMaxNumberPerRoute();
                                    List<RouteMedia> uploadedMedia = medias.getMedias();
                                    if (uploadedMedia.size() > photoUploadedLimit) {
                                        uploadedMedia = medias.getMedias().subList(0, photoUploadedLimit);
                                    }
                                    photoAdapter = new PhotoAdapter(uploadedMedia);
                                    tabLayout.getTabAt(1).setText(getString(R.string.route_tabbar_photos) + " (" + uploadedMedia.size() + ")");
                                    // The list swaps adapters only while the photo grid is
                                    // showing, then scrolls to the last cell, which for owners is
                                    // the info message.
                                    if (list != null && list.getAdapter() instanceof PhotoAdapter) {
                                        list.setAdapter(photoAdapter);
                                        list.scrollToPosition(photoAdapter.getItemCount() - 1);
                                    }
                                }, error -> {
                                    progressBar.setVisibility(View.GONE);
                                    new MaterialDialog.Builder(RouteDetailsActivity.this)
                                            .title(R.string.global_error_title)
                                            .content(R.string.global_error_message)
                                            .positiveText(R.string.global_ok)
                                            .show();
                                }));
                    }

                }
            });
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Slides the toolbar back down by animating its top margin to 0.
     */
    private void showActionBar() {
        ActionBarAnimation animation = new ActionBarAnimation(toolbar);
        animation.setDuration(getResources().getInteger(R.integer.animation_duration));
        animation.setMarginTop(0);
        toolbar.startAnimation(animation);
    }

    private void hideActionBar() {
        ActionBarAnimation animation = new ActionBarAnimation(toolbar);
        animation.setDuration(getResources().getInteger(R.integer.animation_duration));
        // Slides the toolbar up by its own height, using a negative top margin.
        animation.setMarginTop(-toolbar.getHeight());
        toolbar.startAnimation(animation);
    }

    /**
     * Switches to the fullscreen map: translucent bars in the accent color, hidden toolbar, map
     * grown to the full screen height, action buttons and overlay moved up, provider and covid
     * buttons faded in, and the profile panel lifted.
     */
    @Override
    public void goFullscreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent5Transparent));
            getWindow().setNavigationBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent5Transparent));
        }

        hideActionBar();

        MapAnimation animation = new MapAnimation(mapContainer);
        animation.setDuration(getResources().getInteger(R.integer.animation_duration));
        animation.setHeight(StatusNavigationBars.getFullscreenHeight(this));

        mapContainer.startAnimation(animation);

        scrollView.scrollTo(0, 0);
        // Each action button slides up by its own height.
        favoriteButton.animate().translationY(-favoriteButton.getHeight()).start();
        downloadButton.animate().translationY(-downloadButton.getHeight()).start();
        shareButton.animate().translationY(-shareButton.getHeight()).start();
        devicesButton.animate().translationY(-devicesButton.getHeight()).start();
        scrollView.setEnabled(false);

        // The overlay moves up by the button container's height, less the status bar padding kept
        // for the translucent bar.
        mapFragmentButtonOverlay.animate().
                translationY(-buttonContainer.getHeight() + StatusNavigationBars.getFitPaddingTop(this))
                .setDuration(getResources().getInteger(R.integer.animation_duration))
                .start();

        providerButton.setVisibility(View.VISIBLE);
        covidButton.setVisibility(View.VISIBLE);
        // Clearing the listeners drops the set-GONE-on-end listeners left by exitFullscreen, so a
        // fade-out still running cannot hide the buttons again. The fade-in starts after one
        // animation duration, once the map has grown.
        providerButton.animate().setListener(null);
        covidButton.animate().setListener(null);
        providerButton.animate().alpha(1f).setStartDelay(getResources().getInteger(R.integer.animation_duration)).start();
        covidButton.animate().alpha(1f).setStartDelay(getResources().getInteger(R.integer.animation_duration)).start();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The profile panel is lifted by the navigation bar height, because the translucent
            // navigation bar draws over the bottom of the window.
            profileContainer.animate().translationY(-StatusNavigationBars.navigationSize(this)).setDuration(getResources().getInteger(R.integer.animation_duration)).start();
        }

        // The attribution and scale bar sit above the profile image: the scale bar's margin is the
        // image height plus -10 dp.
        View attributionView = findViewById(R.id.attribution_text);
        if (attributionView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) attributionView.getLayoutParams();
            params.bottomMargin = profileImage.getHeight();
            attributionView.requestLayout();
        }
        MapScaleView scalebarView = findViewById(R.id.scale_bar);
        if (scalebarView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scalebarView.getLayoutParams();
            params.bottomMargin = profileImage.getHeight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -10, getResources().getDisplayMetrics());
            scalebarView.requestLayout();
        }
    }

    @Override
    public void exitFullscreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            getWindow().setNavigationBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        }

        showActionBar();

        MapAnimation animation = new MapAnimation(mapContainer);
        animation.setDuration(getResources().getInteger(R.integer.animation_duration));
        animation.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 420, getResources().getDisplayMetrics()));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The scroll view returns to the top once the map has shrunk, posted so it runs
                // after that layout.
                scrollView.post(() -> scrollView.scrollTo(0, 0));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mapContainer.startAnimation(animation);

        favoriteButton.animate().translationY(0).start();
        downloadButton.animate().translationY(0).start();
        shareButton.animate().translationY(0).start();
        devicesButton.animate().translationY(0).start();
        scrollView.setEnabled(true);

        mapFragmentButtonOverlay.animate().
                translationY(0)
                .setDuration(getResources().getInteger(R.integer.animation_duration))
                .start();

        // The fade-out starts at once. When it ends, the button becomes GONE and the listener
        // removes itself so later fades are not affected.
        providerButton.animate().setStartDelay(0).alpha(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        providerButton.animate().setListener(null);
                        providerButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();

        covidButton.animate().setStartDelay(0).alpha(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        covidButton.animate().setListener(null);
                        covidButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
        // There is no start() call; a ViewPropertyAnimator starts on its own on the next frame.
        profileContainer.animate().translationY(0).setDuration(getResources().getInteger(R.integer.animation_duration));

        // The attribution and scale bar margins are set from the height of all_info_container; the
        // scale bar again sits 10 dp lower.
        View attributionView = findViewById(R.id.attribution_text);
        View containerView = findViewById(R.id.all_info_container);
        if (attributionView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) attributionView.getLayoutParams();
            params.bottomMargin = containerView.getHeight();
            attributionView.requestLayout();
        }
        MapScaleView scalebarView = findViewById(R.id.scale_bar);
        if (scalebarView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scalebarView.getLayoutParams();
            params.bottomMargin = containerView.getHeight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -10, getResources().getDisplayMetrics());
            scalebarView.requestLayout();
        }
    }

    /**
     * Animates a view's top margin from its value when setMarginTop is called to the target,
     * linearly in interpolated time. setMarginTop must run before the animation starts. Example:
     * start 0 and target -168 give -84 halfway.
     */
    private static class ActionBarAnimation extends Animation {
        private final ViewGroup view;
        private int deltaMargin;
        private int startMargin;

        ActionBarAnimation(ViewGroup view) {
            this.view = view;
        }

        void setMarginTop(int marginTop) {
            startMargin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
            deltaMargin = marginTop - startMargin;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(0, (int) (startMargin + deltaMargin * interpolatedTime), 0, 0);
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            // Reporting bounds changes matches the margin change that relayouts the view each
            // frame.
            return true;
        }
    }

    /**
     * Animates a view's layout height from the height at setHeight time to the target, requesting
     * a layout on every frame. setHeight must run before the animation starts.
     */
    private class MapAnimation extends Animation {
        private final View view;
        private int startHeight;
        private int deltaHeight;

        MapAnimation(View view) {
            this.view = view;
        }

        public void setHeight(int height) {
            startHeight = view.getLayoutParams().height;
            deltaHeight = height - startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Example: from 1200 px to 800 px, the height at interpolated time 0.25 is 1200 - 400
            // × 0.25 = 1100.
            view.getLayoutParams().height = (int) (startHeight + deltaHeight * interpolatedTime);
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Lists the route's photos. For owners, two extra cells follow: an add tile at index
     * medias.size() and an info message at medias.size() + 1. The add tile uses the photo holder
     * and is told apart by its position when it is bound.
     */
    private final class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int TYPE_PHOTO = 0;
        static final int TYPE_ADD_PHOTO = 1;
        static final int TYPE_INFO = 2;

        List<RouteMedia> medias;

        PhotoAdapter(List<RouteMedia> medias) {
            this.medias = medias;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_INFO) {
                return new PhotoInfoRecyclerView(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_photo_info, parent, false));
            }
            return new PhotoRecyclerView(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PhotoRecyclerView) {
                ImageView imageView = ((PhotoRecyclerView) holder).getImageView();
                // The cell right after the last photo is the add tile; it exists only for owners.
                if (position == medias.size()) {
                    imageView.setBackgroundColor(0xffffffff);
                    Drawable drawable = ContextCompat.getDrawable(imageView.getContext(), R.drawable.icon_actionbar_add).mutate();
                    drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(imageView.getContext(), R.color.colorAccentLight), PorterDuff.Mode.SRC_IN));
                    imageView.setImageDrawable(drawable);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setOnClickListener(v -> {
                        int photoUploadedLimit = ConfigUtils.getInstance(RouteDetailsActivity.this).getConfig().getMedia().getRouteMediaMaxNumberPerRoute();
                        // At the configured limit a dialog names the maximum; below it the gallery
                        // picker opens, and its result arrives in onActivityResult.
                        if (medias.size() >= photoUploadedLimit) {
                            new MaterialDialog.Builder(RouteDetailsActivity.this)
                                    .content(getString(R.string.historicconversion_dialog_maxphotos_reached).replace("{photos}", String.valueOf(photoUploadedLimit)))
                                    .positiveText(R.string.global_ok)
                                    .show();
                        } else {
                            easyImage.openGallery(RouteDetailsActivity.this);
                        }
                    });
                } else {
                    // A tap opens MediaActivity with a copy of the list, the tapped index, the
                    // route id and whether the current user is the author; the result comes back
                    // under REQUEST_CODE_PHOTO.
                    Picasso.with(holder.itemView.getContext())
                            .load(medias.get(position).getThumbnail())
                            .into(imageView);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setOnClickListener(v -> {
                        Intent i = new Intent(v.getContext(), MediaActivity.class);
                        i.putParcelableArrayListExtra("medias", new ArrayList<>(medias));
                        i.putExtra("index", position);
                        i.putExtra("routeId", route.getId());
                        UserLogin user = UserUtils.getInstance(RouteDetailsActivity.this).getUser();
                        i.putExtra("owner", user != null && route.getAuthor() != null && user.getId().equals(route.getAuthor().getId()));
                        startActivityForResult(i, REQUEST_CODE_PHOTO);
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // Owners get two extra cells: 3 photos give 5 items.
            return medias.size() + (isOwner() ? 2 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Non-owners get photo cells only. For owners, the last position is the info cell, the
            // one before it the add tile, and all earlier positions are photos.
            return !isOwner() ? TYPE_PHOTO : position == medias.size() + 1 ? TYPE_INFO : position == medias.size() ? TYPE_ADD_PHOTO : TYPE_PHOTO;
        }
    }

    /**
     * Draws a divider under each list row, inset by the padding on both sides.
     */
    private static class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        private final Drawable mDivider;
        private final int mPadding;

        SimpleDividerItemDecoration(Context context, int padding) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.shape_divider);
            mPadding = padding;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = mPadding;
            int right = parent.getWidth() - mPadding;

            int childCount = parent.getChildCount();
            // The loop stops one child early, so no divider is drawn under the last visible row.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    /**
     * Shows each review with the author's first name, a relative date, the star rating and the
     * text.
     */
    private static final class CommentAdapter extends RecyclerView.Adapter<CommentRecyclerView> {
        private final List<RouteFeedback> comments;

        CommentAdapter(List<RouteFeedback> comments) {
            this.comments = comments;
        }

        @Override
        public CommentRecyclerView onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentRecyclerView(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_route_comment_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CommentRecyclerView holder, int position) {
            RouteFeedback comment = comments.get(position);
            // createdAt is in seconds and becomes milliseconds for the relative-time string; a
            // minimum resolution of 0 lets it show spans as small as seconds.
            holder.nameDate.setText(String.format("%s • %s", comment.getAuthor().getFirstName(), DateUtils.getRelativeTimeSpanString(comment.getCreatedAt() * 1000L, System.currentTimeMillis(), 0L)));
            holder.rating.setRating(comment.getRate());
            holder.comment.setText(comment.getComment());
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }

    private static final class CommentRecyclerView extends RecyclerView.ViewHolder {
        RatingBar rating;
        TextView nameDate;
        TextView comment;

        CommentRecyclerView(View view) {
            super(view);

            rating = view.findViewById(R.id.route_rating);
            nameDate = view.findViewById(R.id.name_date);
            comment = view.findViewById(R.id.comment);
        }
    }

    /**
     * The info cell's text has {num} replaced by the configured maximum number of photos per
     * route.
     */
    private static final class PhotoInfoRecyclerView extends RecyclerView.ViewHolder {

        PhotoInfoRecyclerView(View view) {
            super(view);
            TextView text = view.findViewById(R.id.text);
            text.setText(view.getContext().getString(R.string.historicconversion_photos_message).replace("{num}", String.valueOf(ConfigUtils.getInstance(view.getContext()).getConfig().getMedia().getRouteMediaMaxNumberPerRoute())));
        }
    }

    private static final class PhotoRecyclerView extends RecyclerView.ViewHolder {

        PhotoRecyclerView(View view) {
            super(view);
        }

        /**
         * Looks up the image view on each call instead of caching it.
         */
        ImageView getImageView() {
            return itemView.findViewById(R.id.image);
        }
    }

    /**
     * List for the tile download dialog. Each item is stored in a map with its enabled flag;
     * disabled rows are drawn at half opacity and reported disabled through isEnabled.
     */
    private static class DownloadArrayAdapter extends ArrayAdapter<WelreBexTileProviderLayer> {
        private final Map<WelreBexTileProviderLayer, Boolean> map;

        DownloadArrayAdapter(Context context) {
            super(context, R.layout.md_listitem, R.id.title);
            this.map = new HashMap<>();
        }

        public void add(WelreBexTileProviderLayer object, boolean enabled) {
            super.add(object);
            map.put(object, enabled);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            view.setAlpha(isEnabled(position) ? 1f : 0.5f);
            TextView textView = view.findViewById(R.id.title);
            WelreBexTileProviderLayer item = getItem(position);
            // An item without an id is the whole-route download; layer items get
            // route_download_path_tile with $provider replaced by the layer title.
            textView.setText(item.getId() == null
                    ? getContext().getString(R.string.route_download_path)
                    : getContext().getString(R.string.route_download_path_tile).replace("$provider", item.getTitle()));
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // The enabled flag is looked up by item, so it depends on the layer's equals and
            // hashCode.
            return map.get(getItem(position));
        }
    }

    /**
     * List for the export dialog, holding the files entry, matching devices and export
     * applications.
     */
    private static class ExportToDeviceArrayAdapter extends ArrayAdapter<Sharable> {
        ExportToDeviceArrayAdapter(Context context) {
            super(context, R.layout.md_listitem, R.id.title);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            view.setAlpha(isEnabled(position) ? 1f : 0.5f);
            TextView textView = view.findViewById(R.id.title);
            Sharable item = getItem(position);
            if (item == null) {
                return view;
            }
            // Entries with an empty id show their own name; this is the files entry. Others use
            // route_export_dialog_sendtodevice with {name} replaced by the name, or by nothing
            // when the name is null.
            if (TextUtils.isEmpty(item.getId())) {
                textView.setText(item.getName());
            } else {
                String export = getContext().getString(R.string.route_export_dialog_sendtodevice).replace("{name}", item.getName() != null ? item.getName() : "");
                textView.setText(export);
            }
            return view;
        }
    }

}
