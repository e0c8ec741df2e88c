/*
 * Shows one recorded trace in detail: a map with the route, an elevation profile with a draggable
 * cursor, and three tabs for a summary, a photo grid and full statistics. The trace arrives as a
 * parcelable extra; local ones are rendered at once, others are fetched over the event bus and
 * rendered in handleTraceDetails when onTracesSuccess fires. The trace field is shared state that
 * the edit and photo results in onActivityResult replace, and the photo adapter is rebuilt each
 * time the media list changes. goFullscreen and exitFullscreen animate between a compact map above
 * the scrolling details and a full-height map, and the fullscreen listener set in
 * handleTraceDetails shows the profile cursor only in the full-height mode. Picked photos are
 * resized, rotated, compressed and uploaded on a background thread before being attached to the
 * trace.
 */
package com.welrebex.android.activities;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.maps.android.SphericalUtil;
import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.R;
import com.welrebex.android.api.ApiClient;
import com.welrebex.android.api.events.UserTraceGetEvent;
import com.welrebex.android.api.models.route.RouteMedia;
import com.welrebex.android.api.models.route.RouteMedias;
import com.welrebex.android.api.models.user.UserTrace;
import com.welrebex.android.api.models.user.UserTraceResult;
import com.welrebex.android.api.types.ActivityType;
import com.welrebex.android.bus.BusProvider;
import com.welrebex.android.fragments.WelreBexMapFragment;
import com.welrebex.android.fragments.ShareTargetDialog;
import com.welrebex.android.utils.ConfigUtils;
import com.welrebex.android.utils.ImagePathFormatter;
import com.welrebex.android.utils.MetricFormatter;
import com.welrebex.android.utils.PageViewBuilder;
import com.welrebex.android.utils.RatingHelper;
import com.welrebex.android.utils.StatusNavigationBars;
import com.welrebex.android.utils.UserUtils;
import com.welrebex.android.views.WelreBexButton;
import com.welrebex.android.views.ProfileGrid;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import timber.log.Timber;

public class TraceDetailsActivity extends MapSwitchFullscreenActivity {

    /**
     * Request code used when opening the media viewer from a photo tile; onActivityResult reads
     * the returned media list under the listPhoto extra for this code.
     */
    public static final int REQUEST_CODE_PHOTO = 976;
    /**
     * Boolean intent extra; when true, onResume shows the rating dialog and then removes the
     * extra, so later resumes of the same intent skip it.
     */
    public static final String EXTRA_RATING = "extra_rating";
    /**
     * Key of the parcelable UserTrace read in onCreate; the edit screen is also expected to return
     * the edited trace under this key on RESULT_OK.
     */
    public static final String EXTRA_TRACE = "extra_trace";
    /**
     * Trace being shown. Replaced by the fetched copy in onTracesSuccess and by the edited copy on
     * return from the edit screen; rendering, elevation lookup, sharing and uploads all read it.
     */
    private UserTrace trace;
    private ProgressBar progressBar;
    private NestedScrollView scrollView;
    /**
     * Adapter for the photo tab, or null when the trace has no media list. Rebuilt whenever the
     * media list changes, and attached to the list only by showPhoto or when the list already
     * holds a PhotoAdapter.
     */
    private PhotoAdapter photoAdapter;
    private WelreBexMapFragment mapFragment;
    private TextView title;
    private ViewGroup mapContainer;
    private ViewGroup mapFragmentButtonOverlay;
    private View providerButton;
    private EasyImage easyImage;
    /**
     * Elevation charts built only when the trace carries raw elevation data but no rendered image;
     * grid stays null otherwise, which moveProfilCursor checks before using its position and
     * width.
     */
    private ProfileGrid grid;
    private ProfileGrid grid2;
    private ViewGroup gridContainer;
    private ViewGroup gridContainer2;
    private ImageView profileImage;
    private ViewGroup profileContainer;
    private ImageButton profileCursorButton;
    /**
     * Touch x inside the cursor button at ACTION_DOWN, subtracted on each move so the button keeps
     * the same grab point under the finger instead of jumping to it.
     */
    private float dragOffset;
    private View traceInfoContainer;
    private TextView profileElevationText;
    private NestedScrollView scrollViewStats;

    private ImageView activityIcon;
    private TabLayout tabLayout;
    private RecyclerView list;
    private TextView dateView;
    private TextView title2;
    private TextView length;
    private TextView duration;
    private TextView averageSpeed;
    private TextView maxSpeed;
    private TextView minHeight;
    private TextView maxHeight;
    private TextView ascent;
    private TextView descent;
    private Toolbar toolbar;
    private WelreBexButton transferButton;
    /**
     * Elevation samples of the current trace, null until handleTraceDetails runs; updateElevation
     * returns early while it is null or empty.
     */
    private List<Long> elevations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Layout flags are set before super.onCreate and setContentView so content is laid out
        // behind the status bar from the first pass; the toolbar padding below makes room for that
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace_details);

        toolbar = findViewById(R.id.toolbar);


        if (toolbar != null) {

            // Pushes the toolbar's content down by the status bar inset, since the layout flags
            // let the window draw under that bar.
            toolbar.setPadding(0, StatusNavigationBars.getFitPaddingTop(TraceDetailsActivity.this), 0, 0);
        }
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);

        }

        list = findViewById(R.id.list);

        tabLayout = findViewById(R.id.tab_layout);
        TabLayout.Tab tab1 = tabLayout.newTab();
        TabLayout.Tab tab2 = tabLayout.newTab();
        TabLayout.Tab tab3 = tabLayout.newTab();

        tab1.setText(R.string.historic_detail_sumary);
        tab2.setText(R.string.route_tabbar_photos);
        tab3.setText(R.string.historic_detail_stats);

        // Tabs are added with setSelected false so adding them fires no selection callback; the
        // first segment's look is set by hand further down, and showResume is called directly at
        // the end of onCreate to show its pane.
        tabLayout.addTab(tab1, 0, false);
        tabLayout.addTab(tab2, 1, false);
        tabLayout.addTab(tab3, 2, false);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab strip is the TabLayout's first child, with one LinearLayout per tab;
                // each is marked selected by hand so the rounded segment backgrounds set below
                // show their selected state. The loop assumes exactly three tabs, matching the
                // three added above.
                LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);

                for (int i = 0; i < 3; i++) {
                    LinearLayout tabView = (LinearLayout) tabStrip.getChildAt(i);
                    tabView.setSelected(tab.getPosition() == i);
                }

                // Position 0 is the summary, 1 the photo grid and 2 the statistics; each show
                // method hides the other two panes.
                if (tab.getPosition() == 0) {
                    showResume();
                }
                if (tab.getPosition() == 1) {
                    showPhoto();
                }
                if (tab.getPosition() == 2) {
                    showStats();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting runs the same steps as selecting, so tapping the current tab again
                // resets its pane, for example scrolling the summary back to the top.
                LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);

                for (int i = 0; i < 3; i++) {
                    LinearLayout tabView = (LinearLayout) tabStrip.getChildAt(i);
                    tabView.setSelected(tab.getPosition() == i);
                }
                if (tab.getPosition() == 0) {
                    showResume();
                }
                if (tab.getPosition() == 1) {
                    showPhoto();
                }
                if (tab.getPosition() == 2) {
                    showStats();
                }
            }
        });

        // Gives the three segments left, center and right rounded backgrounds so they read as one
        // segmented control, with the text colors from the selector set below.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);

        for (int i = 0; i < 3; i++) {
            LinearLayout tabView = (LinearLayout) tabStrip.getChildAt(i);

            if (i == 0) {
                tabView.setBackgroundResource(R.drawable.selector_search_tab_rounded_left_background);

                // Posted so the selected state is applied after this setup has finished; no tab is
                // selected in TabLayout itself at this point, so only the view state shows it.
                tabView.post(() -> tabView.setSelected(true));
            } else if (i == 2) {
                tabView.setBackgroundResource(R.drawable.selector_search_tab_rounded_right_background);
            } else {
                //fix overlap
                int dp = (int) (getResources().getDisplayMetrics().density + 0.5f);

                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                mlp.setMargins(-dp, 0, -dp, 0);

                tabView.setBackgroundResource(R.drawable.selector_search_tab_rounded_center_background);
            }
        }

        tabLayout.setTabTextColors(ContextCompat.getColorStateList(TraceDetailsActivity.this, R.color.selector_search_tab_text));

        title = findViewById(R.id.title);
        title2 = findViewById(R.id.trace_name);

        transferButton = findViewById(R.id.share_button);

        if (transferButton != null) {
            // Sharing needs a signed-in user; otherwise the sign-in dialog offers to open the main
            // screen, and with a user the share target dialog gets the current trace.
            transferButton.setOnClickListener((v) -> {
                if (!UserUtils.getInstance(getApplicationContext()).isConnected()) {
                    showSignDialog();

                } else {
                    ShareTargetDialog
                            .newInstance(trace)
                            .show(getSupportFragmentManager(), ShareTargetDialog.class.getSimpleName());
                }
            });
        }
        scrollView = findViewById(R.id.scrollview);
        scrollViewStats = findViewById(R.id.scrollview_stats);

        // The summary stays invisible until a trace is rendered into it; the stats pane starts
        // gone until its tab is picked.
        if (scrollView != null) {
            scrollView.setVisibility(View.INVISIBLE);
        }
        if (scrollViewStats != null) {
            scrollViewStats.setVisibility(View.GONE);
        }

        mapContainer = findViewById(R.id.map_container);
        mapFragmentButtonOverlay = findViewById(R.id.map_fragment_button_overlay_container);
        // The compact bottom padding is the fullscreen height minus 175 dp, and 125 dp is the
        // value later passed to setFullscreenPaddingTopBottom, so the map uses the same paddings
        // before and after the trace loads.
        mapFragment = WelreBexMapFragment.newInstance(
                mapContainer, 0, StatusNavigationBars
                                .getFullscreenHeight(TraceDetailsActivity.this) -
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175f, getResources().getDisplayMetrics()),
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125f, getResources().getDisplayMetrics()));

        // The map starts locked and does not save its camera position; the fullscreen listener
        // unlocks it only in full-height mode and locks it again when leaving.
        mapFragment.setSavePosition(false);
        mapFragment.lock();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.map_fragment, mapFragment);
        ft.commit();

        providerButton = findViewById(R.id.provider_button);

        // Hidden until goFullscreen fades it in; exitFullscreen fades it out and sets it GONE
        // again.
        if (providerButton != null) {
            providerButton.setVisibility(View.GONE);
        }

        dateView = findViewById(R.id.trace_date);
        activityIcon = findViewById(R.id.trace_activity_icon);
        length = findViewById(R.id.trace_length);
        duration = findViewById(R.id.trace_stat2);
        averageSpeed = findViewById(R.id.trace_average_speed);
        maxSpeed = findViewById(R.id.trace_max_speed);
        minHeight = findViewById(R.id.trace_min_height);
        maxHeight = findViewById(R.id.trace_max_height);
        ascent = findViewById(R.id.trace_stat1);
        descent = findViewById(R.id.trace_stat0);
        profileImage = findViewById(R.id.profile_image);
        profileContainer = findViewById(R.id.profile_container);
        gridContainer = findViewById(R.id.grid_container);
        gridContainer2 = findViewById(R.id.grid_container2);
        profileCursorButton = findViewById(R.id.profile_cursor_button);
        traceInfoContainer = findViewById(R.id.route_info);
        profileElevationText = findViewById(R.id.elevation_text);

        if (profileElevationText != null) {
            profileElevationText.setVisibility(View.INVISIBLE);
        }

        // Profile and cursor stay invisible in compact mode; the fullscreen listener in
        // handleTraceDetails shows them.
        profileContainer.setVisibility(View.INVISIBLE);
        profileCursorButton.setVisibility(View.INVISIBLE);

        // Touches on the profile image only move the cursor while it is visible, which happens
        // after the route is added in handleTraceDetails, so get(0) has a route. ACTION_DOWN stops
        // the scroll view from intercepting the gesture and turns the first route's elevation
        // marker on until ACTION_UP. Returning true consumes every event so the image keeps
        // receiving the drag.
        profileImage.setOnTouchListener((view, event) -> {
            if (profileCursorButton.getVisibility() == View.VISIBLE) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        moveProfilCursor((int) event.getX());
                        break;

                    case MotionEvent.ACTION_DOWN:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        mapFragment.getRoutes().get(0).updateElevationVisibility(true);
                        moveProfilCursor((int) event.getX());
                        break;

                    case MotionEvent.ACTION_UP:
                        mapFragment.getRoutes().get(0).updateElevationVisibility(false);
                        scrollView.requestDisallowInterceptTouchEvent(false);

                        break;
                }
            }

            return true;
        });

        // Dragging the cursor itself: event x is relative to the button, so the new center is its
        // current translation plus the finger's movement since ACTION_DOWN plus half the button
        // width.
        profileCursorButton.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragOffset = event.getX();
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    mapFragment.getRoutes().get(0).updateElevationVisibility(true);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Example: translation 100, width 40, grab offset 10 and finger at 25 give 100
                    // + 25 - 10 + 20 = 135, so the button center moves 15 px right along with the
                    // finger.
                    moveProfilCursor(Math.round(profileCursorButton.getTranslationX() + event.getX() - dragOffset + profileCursorButton.getWidth() / 2f));
                    break;

                case MotionEvent.ACTION_UP:
                    mapFragment.getRoutes().get(0).updateElevationVisibility(false);
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    break;
            }

            return true;
        });

        // Returns at once here because elevations is still null; handleTraceDetails calls it again
        // once samples exist.
        updateElevation(0f);


        progressBar = findViewById(R.id.progress_bar);

        if (progressBar != null) {
            // Tints the spinner with the primary color; SRC_IN keeps the drawable's shape and
            // replaces its color.
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }

        trace = getIntent().getParcelableExtra(EXTRA_TRACE);
        title.setText(R.string.mapdisplayoptions_details);

        // Local traces are complete already and are rendered on a post, after this method returns;
        // others are requested by id over the bus and rendered when onTracesSuccess arrives.
        if (trace.isLocale()) {
            title.post(this::handleTraceDetails);
        } else {
            BusProvider.bus().post(new UserTraceGetEvent(trace.getId()));
        }

        // Picker built once with multiple selection; the add tile in PhotoAdapter opens its
        // gallery and onActivityResult passes results back through handleActivityResult.
        easyImage = (new EasyImage
                .Builder(TraceDetailsActivity.this))
                .allowMultiple(true)
                .setFolderName(getString(R.string.app_name))
                .build();
        // Shows the summary pane and sends its page view, since no tab was selected through
        // TabLayout.
        showResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 5 is the one onOptionsItemSelected uses to open the edit screen. A cancel that
        // reports a status change is passed on to this screen's caller and the screen closes; a
        // success swaps in the edited trace and refreshes the name and activity icon.
        if (requestCode == 5) {
            if (resultCode == RESULT_CANCELED) {
                if (data != null && data.getBooleanExtra("extra_trace_status_changed", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_trace_status_changed", true);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            } else if (resultCode == RESULT_OK) {
                trace = data.getParcelableExtra(EXTRA_TRACE);
                title2.setText(trace.getName());

                // The edit success is reported as RESULT_CANCELED with extra_trace_status_changed
                // true, the same signal as the cancel branch, so the caller receives one form for
                // both.
                Intent intent = new Intent();
                intent.putExtra("extra_trace_status_changed", true);
                setResult(RESULT_CANCELED, intent);

                final ActivityType activityType = ActivityType.getActivityFromCode(trace.getActivity());

                // The icon is left unchanged when the code maps to no type or to OTHER.
                if (activityType != null && activityType.getCode() != ActivityType.OTHER.getCode()) {
                    activityIcon.setImageResource(activityType.getIcon());
                }
            }
        } else if (requestCode == REQUEST_CODE_PHOTO) {
            // The media viewer returns its current list under listPhoto. The adapter is rebuilt
            // when none exists or the two sizes compared differ; the new list then becomes the
            // trace's media list and sets the count in the tab label.
            List<RouteMedia> tempMedia = data.getParcelableArrayListExtra("listPhoto");

            if (photoAdapter == null || tempMedia.size() != photoAdapter.getItemCount()) {
                trace.setMedias(tempMedia);
                photoAdapter = new PhotoAdapter(tempMedia);
                tabLayout.getTabAt(1).setText(getString(R.string.route_tabbar_photos) + " (" + tempMedia.size() + ")");

                // The new adapter is attached only if the grid already shows a PhotoAdapter;
                // otherwise showPhoto attaches it when that tab is opened.
                if (list != null && list.getAdapter() instanceof PhotoAdapter) {
                    list.setAdapter(photoAdapter);
                }
            }
        } else {
            // Any other request code goes to the image picker, which calls back with the chosen
            // files; cancel and picker errors only log or defer to the default callback.
            easyImage.handleActivityResult(requestCode, resultCode, data, TraceDetailsActivity.this, new DefaultCallback() {
                @Override
                public void onCanceled(MediaSource source) {
                    super.onCanceled(source);
                }

                @Override
                public void onImagePickerError(Throwable error, MediaSource source) {
                    Timber.d("onImagePickerError: ");
                }

                @Override
                public void onMediaFilesPicked(MediaFile[] file, MediaSource source) {

                    Timber.d("onImagePicked: ");

                    // An empty pick does nothing. Otherwise each file runs on the IO scheduler
                    // through decode, resize, rotate and JPEG compression; each result is uploaded
                    // as its own multipart part with up to three retries; the uploads are gathered
                    // with toList and attached to the trace by id in one call; the returned list
                    // replaces the trace's media on the main thread. Any failure ends the chain
                    // and shows the generic error dialog.
                    if (file.length > 0) {
                        progressBar.setVisibility(View.VISIBLE);
                        Observable
                                .fromArray(file)
                                .subscribeOn(Schedulers.io())
                                .map(image -> {
                                    ExifInterface exif = new ExifInterface(image.getFile().getPath());
                                    // EXIF orientation maps to a clockwise angle applied after
                                    // scaling; any other orientation, flipped ones included,
                                    // leaves the angle at 0.
                                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                    int rotationAngle = 0;
                                    switch (orientation) {
                                        case ExifInterface.ORIENTATION_ROTATE_90: {
                                            rotationAngle = 90;
                                            break;
                                        }
                                        case ExifInterface.ORIENTATION_ROTATE_180: {
                                            rotationAngle = 180;
                                            break;
                                        }
                                        case ExifInterface.ORIENTATION_ROTATE_270: {
                                            rotationAngle = 270;
                                            break;
                                        }
                                    }
                                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                                    // First pass only reads the dimensions into outWidth and
                                    // outHeight, without allocating pixels.
                                    bitmapOptions.inJustDecodeBounds = true;

                                    BitmapFactory.decodeFile(image.getFile().getPath(), bitmapOptions);

                                    int bitmapWidth = bitmapOptions.outWidth;
                                    int bitmapHeight = bitmapOptions.outHeight;

                                    bitmapOptions.inSampleSize = 1;

                                    // Configured longest-side limit, used both for the coarse
                                    // sampling and for the exact scale below.
                                    int fullImageMaxWidthOrHeight = ConfigUtils.getInstance(getApplicationContext()).getConfig().getMedia().getRouteMediaFullImageSizeMaxWidthOrHeight();

                                    int bitmapWidth2 = bitmapWidth / 2;
                                    int bitmapHeight2 = bitmapHeight / 2;

                                    // inSampleSize doubles while both halves of the size still
                                    // exceed the limit. Example with a 4000 x 3000 photo and a
                                    // limit of 1024: halves 2000 x 1500 both exceed it, so the
                                    // sample becomes 2 and the halves 1000 x 750, which ends the
                                    // loop; the image then decodes at 2000 x 1500.
                                    while (bitmapWidth2 > fullImageMaxWidthOrHeight && bitmapHeight2 > fullImageMaxWidthOrHeight) {
                                        bitmapOptions.inSampleSize *= 2;

                                        bitmapWidth2 /= 2;
                                        bitmapHeight2 /= 2;
                                    }

                                    bitmapOptions.inJustDecodeBounds = false;
                                    Bitmap result = BitmapFactory.decodeFile(image.getFile().getPath(), bitmapOptions);
                                    int width = result.getWidth();
                                    int height = result.getHeight();

                                    // The larger of the two side ratios fits the longest side to
                                    // the limit while keeping the aspect ratio: 2000 x 1500 with a
                                    // limit of 1024 gives ratio 1.953125 and a 1024 x 768 bitmap.
                                    // Images already within the limit keep their size.
                                    float ratioWidth = (float) width / (float) fullImageMaxWidthOrHeight;
                                    float ratioHeight = (float) height / (float) fullImageMaxWidthOrHeight;

                                    float ratio = Math.max(ratioWidth, ratioHeight);

                                    if (ratio > 1) {
                                        width = (int) (width / ratio);
                                        height = (int) (height / ratio);

                                        result = Bitmap.createScaledBitmap(result, width, height, false);
                                    }

                                    // Rotation runs on the already reduced bitmap, so a 90 or 270
                                    // degree turn swaps the width and height of the smaller image.
                                    if (rotationAngle != 0) {
                                        Matrix matrix = new Matrix();
                                        matrix.postRotate(rotationAngle);
                                        result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, false);
                                    }

                                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                    // Quality comes from the same media config; only the
                                    // compressed bytes are passed on, so the bitmap is recycled
                                    // once they are written.
                                    result.compress(Bitmap.CompressFormat.JPEG, ConfigUtils.getInstance(getApplicationContext()).getConfig().getMedia().getJpegCompressionQuality(), outputStream);

                                    byte[] byteArray = outputStream.toByteArray();
                                    result.recycle();

                                    return byteArray;
                                })
                                .flatMapSingle(result -> ApiClient
                                        .getClient(getApplicationContext())
                                        .getRxApiInterface()
                                        .uploadMedia(MultipartBody.Part.createFormData("uploadfile", "temp", RequestBody.create(MediaType.parse("image/*"), result)))
                                        .retry(3))
                                .toList()
                                .flatMap(routeMedias -> ApiClient
                                        .getClient(getApplicationContext())
                                        .getRxApiInterface()
                                        .addHistoricMedias(trace.getId(), new RouteMedias(routeMedias)))
                                .map(routeMedias -> {
                                    ((WelreBexApplication) getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder()
                                            .setCategory("Mon historique")
                                            .setAction("Ajout Photo")
                                            .build());

                                    return routeMedias;
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(routeMedias -> {
                                    // Main-thread success: hides the spinner, stores the server's
                                    // full media list on the trace, rebuilds the adapter and
                                    // updates the count in the tab label.
                                    progressBar.setVisibility(View.GONE);
                                    trace.setMedias(routeMedias.getMedias());
                                    photoAdapter = new PhotoAdapter(routeMedias.getMedias());

                                    tabLayout.getTabAt(1).setText(getString(R.string.route_tabbar_photos) + " (" + routeMedias.getMedias().size() + ")");

                                    // When the grid is showing, it jumps to the last item, which
                                    // is the add tile after the newly added photos.
                                    if (list != null && list.getAdapter() instanceof PhotoAdapter) {
                                        list.setAdapter(photoAdapter);
                                        list.scrollToPosition(photoAdapter.getItemCount() - 1);
                                    }
                                }, e -> {
                                    progressBar.setVisibility(View.GONE);
                                    new MaterialDialog.Builder(TraceDetailsActivity.this)
                                            .title(R.string.global_error_title)
                                            .content(R.string.global_error_message)
                                            .positiveText(R.string.global_ok)
                                            .show();
                                });
                    }
                }
            });

            // Only picker results reach the superclass; the edit and photo request codes are
            // handled entirely above.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extra is removed after showing so the dialog appears once even if the activity
        // resumes again with the same intent.
        if (getIntent().getBooleanExtra(EXTRA_RATING, false)) {
            RatingHelper.showDialog(TraceDetailsActivity.this);
            getIntent().removeExtra(EXTRA_RATING);
        }
    }

    /**
     * Maps a touch x in the profile's coordinates to a 0..1 position, moves the cursor there,
     * updates the elevation label and moves the first route's marker. With a grid the range starts
     * at padding_large plus the grid's x and spans the grid width; without one it spans the image
     * width less twice the padding. Example: padding 40 and width 200 clamp x = 300 to 240, giving
     * (240 - 40) / 200 = 1.0; x = 140 gives 0.5.
     */
    private void moveProfilCursor(int x) {
        int padding = Math.round(getResources().getDimension(R.dimen.padding_large));

        if (grid != null) {
            padding += grid.getX();
        }
        int width;

        if (grid != null) {
            width = grid.getWidth();
        } else {
            width = profileImage.getWidth() - padding * 2;
        }
        x = Math.min(padding + width, Math.max(padding, x));

        // Centers the button on the clamped x by shifting it left by half its width.
        profileCursorButton.setTranslationX(x - profileCursorButton.getWidth() / 2f);
        float position = (float) (x - padding) / width;
        updateElevation(position);

        // Guarded so a call before any route is on the map only updates the cursor and label.
        if (mapFragment.getRoutes() != null && mapFragment.getRoutes().size() > 0) {
            mapFragment.getRoutes().get(0).setPosition(position);
        }
    }

    @Subscribe
    public void onTracesSuccess(UserTraceGetEvent.OnSuccess event) {
        trace = ((UserTraceResult) event.getResponse()).getHistoric();
        handleTraceDetails();
    }

    /**
     * Renders the current trace into every view: map route and fullscreen behaviour, photo tab,
     * header fields, metric or imperial statistics, and one of three elevation profile forms. When
     * trace is null it only hides the spinner and the summary stays invisible.
     */
    private void handleTraceDetails() {
        progressBar.setVisibility(View.GONE);

        if (trace != null) {
            scrollView.setVisibility(View.VISIBLE);
            // Kept in a field for updateElevation, which picks a sample from it by cursor
            // position.
            elevations = trace.getElevation().getDataList();

            // Adds the route and centers on it; steps and POI layers stay hidden in compact mode
            // and follow the fullscreen flag in the listener below.
            mapFragment
                    .addRoute(trace)
                    .centerCamera(false);

            mapFragment.setStepsVisibility(false);
            mapFragment.setPoisGlobalRouteVisibility(false);
            mapFragment.setCommunityPassPoisVisibility(false);
            mapFragment.setOnFullscreenStateChangedListener((fullscreen) -> {

                mapFragment.setStepsVisibility(fullscreen);
                mapFragment.setPoisGlobalRouteVisibility(fullscreen);
                mapFragment.setCommunityPassPoisVisibility(fullscreen);

                if (fullscreen) {
                    // Delayed 100 ms so the cursor is placed at the start of the profile after the
                    // visibility changes below have taken effect.
                    profileCursorButton.postDelayed(() -> {
                        moveProfilCursor(0);
                    }, 100l);

                    mapFragment.unlock();
                    tabLayout.setVisibility(View.GONE);
                    profileCursorButton.setVisibility(View.VISIBLE);
                    profileContainer.setVisibility(View.VISIBLE);
                    profileElevationText.setVisibility(View.VISIBLE);
                    // The first route is recentered in both branches because the map's size and
                    // padding change with the mode.
                    mapFragment
                            .getRoutes()
                            .get(0)
                            .centerCamera(false);
                    traceInfoContainer.setVisibility(View.GONE);
                } else {
                    mapFragment.lock();
                    tabLayout.setVisibility(View.VISIBLE);
                    profileCursorButton.setVisibility(View.INVISIBLE);
                    profileContainer.setVisibility(View.INVISIBLE);
                    profileElevationText.setVisibility(View.INVISIBLE);
                    mapFragment
                            .getRoutes()
                            .get(0)
                            .centerCamera(false);
                    traceInfoContainer.setVisibility(View.VISIBLE);
                }
            });

            // The label shows the media count, 0 for a null list; a null list leaves photoAdapter
            // null, so the photo tab shows an empty grid with no add tile.
            tabLayout.getTabAt(1).setText(getString(R.string.route_tabbar_photos) + " (" + (trace.getMedias() != null ? trace.getMedias().size() : 0) + ")");

            if (trace.getMedias() != null) {
                photoAdapter = new PhotoAdapter(trace.getMedias());
            } else {
                photoAdapter = null;
            }
            final ActivityType activityType = ActivityType.getActivityFromCode(trace.getActivity());
            title2.setText(trace.getName());

            // Short date and time in the device locale, shown in the trace's own time zone when it
            // has one; creationDate is in seconds, hence the factor of 1000 to get milliseconds.
            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

            if (trace.getTimeZone() != null) {
                dateFormat.setTimeZone(TimeZone.getTimeZone(trace.getTimeZone()));
            }

            dateView.setText(dateFormat.format(new Date(trace.getCreationDate() * 1000L)));
            // Posted so the padding is applied after the current layout pass; same formula as in
            // onCreate.
            dateView.post(() -> {
                mapFragment.setPaddingTopBottom(0, StatusNavigationBars.getFullscreenHeight(TraceDetailsActivity.this) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175f, getResources().getDisplayMetrics()));
            });

            if (activityType != null && activityType.getCode() != ActivityType.OTHER.getCode()) {
                activityIcon.setImageResource(activityType.getIcon());
            }
            // formatElapsedTime takes seconds, e.g. 3725 gives 1:02:05.
            duration.setText(DateUtils.formatElapsedTime(trace.getDuration()));

            ((TextView) findViewById(R.id.stat_duration_movement)).setText(DateUtils.formatElapsedTime(trace.getRunDuration()));
            ((TextView) findViewById(R.id.stat_duration_recording)).setText(DateUtils.formatElapsedTime(trace.getDuration()));

            ((TextView) findViewById(R.id.stat_altitude_source)).setText(trace.getElevation().isBarometric() ? getString(R.string.global_altimetersource_barometric) : getString(R.string.global_altimetersource_gps));

            // pref_display_unit is stored as a string; 0, also the default, selects metric units
            // and any other value imperial. In each branch the summary fields are set first and
            // their text is copied into the matching stats fields.
            if (Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("pref_display_unit", String.valueOf(0))) == 0) {
                length.setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getLength(), MetricFormatter.MetricUnit.UNIT_KILOMETER));
                ascent.setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getElevation().getAscent(), MetricFormatter.MetricUnit.UNIT_METER));

                ((TextView) findViewById(R.id.stat_altitude_ascent)).setText(ascent.getText());

                descent.setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getElevation().getDescent(), MetricFormatter.MetricUnit.UNIT_METER));
                ((TextView) findViewById(R.id.stat_altitude_descent)).setText(descent.getText());

                // Integer.MAX_VALUE as minimum and Integer.MIN_VALUE as maximum mean no elevation
                // was recorded, shown as a dash in both places.
                if (trace.getElevation().getMin() != Integer.MAX_VALUE) {
                    minHeight.setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getElevation().getMin(), MetricFormatter.MetricUnit.UNIT_METER));
                    ((TextView) findViewById(R.id.stat_altitude_min)).setText(minHeight.getText());
                } else {
                    minHeight.setText("-");
                    ((TextView) findViewById(R.id.stat_altitude_min)).setText("-");
                }

                if (trace.getElevation().getMax() != Integer.MIN_VALUE) {
                    maxHeight.setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getElevation().getMax(), MetricFormatter.MetricUnit.UNIT_METER));
                    ((TextView) findViewById(R.id.stat_altitude_max)).setText(maxHeight.getText());
                } else {
                    maxHeight.setText("-");
                    ((TextView) findViewById(R.id.stat_altitude_max)).setText("-");
                }
                averageSpeed.setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getAvgSpeed(), MetricFormatter.MetricUnit.UNIT_KILOMETER_HOUR));

                ((TextView) findViewById(R.id.stat_speed_average)).setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getSpeed().getAvg(), MetricFormatter.MetricUnit.UNIT_KILOMETER_HOUR));

                ((TextView) findViewById(R.id.stat_speed_movement_average)).setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getSpeed().getRunAvg(), MetricFormatter.MetricUnit.UNIT_KILOMETER_HOUR));
                maxSpeed.setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getMaxSpeed(), MetricFormatter.MetricUnit.UNIT_KILOMETER_HOUR));

                ((TextView) findViewById(R.id.stat_speed_max)).setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getSpeed().getMax(), MetricFormatter.MetricUnit.UNIT_KILOMETER_HOUR));

                // The pace value times 1000 is split into whole minutes and seconds. Example: 0.33
                // gives 330, shown as 05:30 followed by the small per-kilometre unit.
                double pace = trace.getPace().getAvg() * 1000;


                int minutes = (int) ((pace / 60) % 60);
                int seconds = (int) (pace % 60);

                // The unit suffix is wrapped in small tags and rendered through HtmlCompat so it
                // appears smaller than the number.
                String html = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds) + "<small>" + getString(R.string.unit_pace_mkm) + "</small>";
                ((TextView) findViewById(R.id.stat_pace)).setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT));

                double pace2 = trace.getPace().getRunAvg() * 1000;


                int minutes2 = (int) ((pace2 / 60) % 60);
                int seconds2 = (int) (pace2 % 60);

                String html2 = String.format(Locale.getDefault(), "%02d:%02d", minutes2, seconds2) + "<small>" + getString(R.string.unit_pace_mkm) + "</small>";
                ((TextView) findViewById(R.id.stat_pace_average)).setText(HtmlCompat.fromHtml(html2, HtmlCompat.FROM_HTML_MODE_COMPACT));

                double pace3 = trace.getPace().getMax() * 1000;

                int minutes3 = (int) ((pace3 / 60) % 60);
                int seconds3 = (int) (pace3 % 60);

                String html3 = String.format(Locale.getDefault(), "%02d:%02d", minutes3, seconds3) + "<small>" + getString(R.string.unit_pace_mkm) + "</small>";
                ((TextView) findViewById(R.id.stat_pace_max)).setText(HtmlCompat.fromHtml(html3, HtmlCompat.FROM_HTML_MODE_COMPACT));
                ((TextView) findViewById(R.id.stat_altitude_correction)).setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getElevation().getBarometricCorrectionInMeter(), MetricFormatter.MetricUnit.UNIT_METER));

            } else {
                // Same fields as the metric branch, using miles, feet and miles per hour, with the
                // per-mile pace unit.
                length.setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getLength(), MetricFormatter.MetricUnit.UNIT_MILE));

                ascent.setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getElevation().getAscent(), MetricFormatter.MetricUnit.UNIT_FOOT));
                ((TextView) findViewById(R.id.stat_altitude_ascent)).setText(ascent.getText());

                descent.setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getElevation().getDescent(), MetricFormatter.MetricUnit.UNIT_FOOT));
                ((TextView) findViewById(R.id.stat_altitude_descent)).setText(descent.getText());

                if (trace.getElevation().getMin() != Integer.MAX_VALUE) {
                    minHeight.setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getElevation().getMin(), MetricFormatter.MetricUnit.UNIT_FOOT));
                    ((TextView) findViewById(R.id.stat_altitude_min)).setText(minHeight.getText());
                } else {
                    minHeight.setText("-");
                    ((TextView) findViewById(R.id.stat_altitude_min)).setText("-");
                }

                if (trace.getElevation().getMax() != Integer.MIN_VALUE) {
                    maxHeight.setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getElevation().getMax(), MetricFormatter.MetricUnit.UNIT_FOOT));
                    ((TextView) findViewById(R.id.stat_altitude_max)).setText(maxHeight.getText());
                } else {
                    maxHeight.setText("-");
                    ((TextView) findViewById(R.id.stat_altitude_max)).setText("-");
                }
                averageSpeed.setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getAvgSpeed(), MetricFormatter.MetricUnit.UNIT_MILE_HOUR));
                ((TextView) findViewById(R.id.stat_speed_average)).setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getSpeed().getAvg(), MetricFormatter.MetricUnit.UNIT_MILE_HOUR));
                ((TextView) findViewById(R.id.stat_speed_movement_average)).setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getSpeed().getRunAvg(), MetricFormatter.MetricUnit.UNIT_MILE_HOUR));


                maxSpeed.setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getMaxSpeed(), MetricFormatter.MetricUnit.UNIT_MILE_HOUR));
                ((TextView) findViewById(R.id.stat_speed_max)).setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getSpeed().getMax(), MetricFormatter.MetricUnit.UNIT_MILE_HOUR));

                // Dividing by 0.621371, the miles in one kilometre, turns the per-kilometre figure
                // into a per-mile one: 0.3 gives about 482.8, shown as 08:02.
                double pace = trace.getPace().getAvg() / 0.621371 * 1000;

                int minutes = (int) ((pace / 60) % 60);
                int seconds = (int) (pace % 60);

                String html = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds) + "<small>" + getString(R.string.unit_pace_mmi) + "</small>";
                ((TextView) findViewById(R.id.stat_pace)).setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT));

                double pace2 = trace.getPace().getRunAvg() / 0.621371 * 1000;

                int minutes2 = (int) ((pace2 / 60) % 60);
                int seconds2 = (int) (pace2 % 60);

                String html2 = String.format(Locale.getDefault(), "%02d:%02d", minutes2, seconds2) + "<small>" + getString(R.string.unit_pace_mmi) + "</small>";
                ((TextView) findViewById(R.id.stat_pace_average)).setText(HtmlCompat.fromHtml(html2, HtmlCompat.FROM_HTML_MODE_COMPACT));

                double pace3 = trace.getPace().getMax() / 0.621371 * 1000;

                int minutes3 = (int) ((pace3 / 60) % 60);
                int seconds3 = (int) (pace3 % 60);

                String html3 = String.format(Locale.getDefault(), "%02d:%02d", minutes3, seconds3) + "<small>" + getString(R.string.unit_pace_mmi) + "</small>";
                ((TextView) findViewById(R.id.stat_pace_max)).setText(HtmlCompat.fromHtml(html3, HtmlCompat.FROM_HTML_MODE_COMPACT));

                ((TextView) findViewById(R.id.stat_altitude_correction)).setText(MetricFormatter.formatHtml(getApplicationContext(), trace.getElevation().getBarometricCorrectionInMeter(), MetricFormatter.MetricUnit.UNIT_FOOT));
            }

            // Three profile forms: a rendered image when the elevation has a media path, two drawn
            // charts when it has raw data, and none otherwise; each form sets its own map paddings
            // and overlay margins.
            if (!TextUtils.isEmpty(trace.getElevation().getMedia())) {
                Timber.d("handleRouteDetails: %s", ImagePathFormatter.format(getApplicationContext(), trace.getElevation().getMedia(), true));
                Picasso
                        .with(TraceDetailsActivity.this)
                        .load(ImagePathFormatter.format(getApplicationContext(), trace.getElevation().getMedia(), true))
                        .into(profileImage);

                // Posted so heights are measured: the attribution sits on top of the info
                // container and the scale bar 5 dp above the profile image's height.
                mapContainer.post(() -> {

                    View attributionText = findViewById(R.id.attribution_text);
                    View routeInfoContainer = findViewById(R.id.all_info_container);

                    if (attributionText != null) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) attributionText.getLayoutParams();
                        layoutParams.bottomMargin = routeInfoContainer.getHeight();
                        attributionText.requestLayout();
                    }


                    MapScaleView mapScaleView = findViewById(R.id.scale_bar);

                    if (mapScaleView != null) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mapScaleView.getLayoutParams();
                        params.bottomMargin = profileImage.getHeight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
                        mapScaleView.requestLayout();
                    }

                    mapFragment.setPaddingTopBottom(0, StatusNavigationBars.getFullscreenHeight(getApplicationContext()) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175f, getResources().getDisplayMetrics()));
                    mapFragment.setFullscreenPaddingTopBottom(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125f, getResources().getDisplayMetrics()));
                });
            } else if (!TextUtils.isEmpty(trace.getElevation().getData())) {
                // Inflated with attachToRoot true, so the returned view is the container itself
                // and the grid is looked up inside it.
                View gridTop = getLayoutInflater()
                        .inflate(R.layout.view_profile_trace, gridContainer, true);

                grid = gridTop.findViewById(R.id.profile_grid);
                grid.setRoute(trace);
                grid.setMaxText(gridTop.findViewById(R.id.max));
                grid.setMinText(gridTop.findViewById(R.id.min));
                grid.setMidText(gridTop.findViewById(R.id.mid));

                View gridBottom = getLayoutInflater()
                        .inflate(R.layout.view_profile_trace, gridContainer2, true);

                // The second chart uses the light accent fill and accent labels to look different
                // from the first one.
                grid2 = gridBottom.findViewById(R.id.profile_grid);
                grid2.setRoute(trace);
                grid2.setColor(ContextCompat.getColor(TraceDetailsActivity.this, R.color.colorAccentExtraLight));
                grid2.setMaxText(gridBottom.findViewById(R.id.max));
                grid2.setMinText(gridBottom.findViewById(R.id.min));
                grid2.setMidText(gridBottom.findViewById(R.id.mid));
                grid2.getMaxText().setTextColor(ContextCompat.getColor(TraceDetailsActivity.this, R.color.colorAccent));
                grid2.getMidText().setTextColor(ContextCompat.getColor(TraceDetailsActivity.this, R.color.colorAccent));
                grid2.getMinText().setTextColor(ContextCompat.getColor(TraceDetailsActivity.this, R.color.colorAccent));

                // Fixed margins here, since the charts need no measured image: 125 dp for the
                // attribution and 115 dp for the scale bar.
                mapContainer.post(() -> {

                    View attributionText = findViewById(R.id.attribution_text);

                    if (attributionText != null) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) attributionText.getLayoutParams();
                        layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125f, getResources().getDisplayMetrics());
                        attributionText.requestLayout();
                    }

                    MapScaleView mapScaleView = findViewById(R.id.scale_bar);

                    if (mapScaleView != null) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mapScaleView.getLayoutParams();
                        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115f, getResources().getDisplayMetrics());
                        mapScaleView.requestLayout();
                    }

                    mapFragment.setPaddingTopBottom(0, StatusNavigationBars.getFullscreenHeight(getApplicationContext()) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175f, getResources().getDisplayMetrics()));
                    mapFragment.setFullscreenPaddingTopBottom(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125f, getResources().getDisplayMetrics()));
                });

            } else {
                // No profile at all: the container is removed from layout, the compact padding
                // uses 300 dp instead of 175 dp and the fullscreen padding is zero.
                profileContainer.setVisibility(View.GONE);
                mapContainer.post(() -> {
                    mapFragment.setPaddingTopBottom(0, StatusNavigationBars.getFullscreenHeight(getApplicationContext()) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, getResources().getDisplayMetrics()));
                    mapFragment.setFullscreenPaddingTopBottom(0, 0);
                });
            }
            // Now that elevations is set, fills the label for position 0.
            updateElevation(0f);
        }
    }

    /**
     * Sets the elevation label for a 0..1 position along the trace. When the shape has one point
     * per elevation sample, it sums the great-circle segment lengths and picks the first point
     * whose running distance reaches position times the total; otherwise it scales the position
     * linearly over the sample indices.
     */
    private void updateElevation(float position) {

        if (elevations == null || elevations.size() == 0) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int index;
        List<LatLng> shape = trace.getShapeList();
        int size = shape.size();

        // Running sums are kept in longs, so each compound addition drops the fractional metres of
        // that step.
        if (size == elevations.size()) {
            long totalDistance = 0;
            LatLng previous = null;
            //compute total distance
            for (int i = 0; i < size; i++) {
                LatLng current = shape.get(i);

                if (previous != null) {
                    totalDistance += SphericalUtil.computeDistanceBetween(previous, current);
                }
                previous = current;
            }
            previous = null;
            long currentDistance = 0;
            index = 0;

            //find best index
            for (int i = 0; i < size; i++) {
                LatLng current = shape.get(i);

                if (previous != null) {
                    currentDistance += SphericalUtil.computeDistanceBetween(previous, current);

                    // Example with segments of 100 m and 300 m, total 400: position 0.5 targets
                    // 200, point 1 has 100 and point 2 has 400, so the index is 2. The check
                    // starts at point 1, so index 0 stays only when the shape has a single point
                    // or no point reaches the target.
                    if (currentDistance >= totalDistance * position) {
                        index = i;
                        break;
                    }
                }
                previous = current;
            }

        } else {
            // Example: 11 samples at position 0.37 give round(3.7), index 4.
            index = Math.round((elevations.size() - 1) * position);
        }
        // The sample is read from the trace again and formatted as plain text, not HTML, in the
        // unit chosen by the same preference.
        if (Integer.parseInt(prefs.getString("pref_display_unit", String.valueOf(0))) == 0) {
            profileElevationText.setText(MetricFormatter.format(getApplicationContext(), trace.getElevation().getDataList().get(index), MetricFormatter.MetricUnit.UNIT_METER));
        } else {
            profileElevationText.setText(MetricFormatter.format(getApplicationContext(), trace.getElevation().getDataList().get(index), MetricFormatter.MetricUnit.UNIT_FOOT));
        }
    }

    @Subscribe
    public void onTracesFailed(UserTraceGetEvent.OnFailed event) {
        progressBar.setVisibility(View.GONE);
        new MaterialDialog.Builder(this)
                .title(R.string.global_error_title)
                .content(R.string.global_error_message)
                .positiveText(R.string.global_ok)
                .show();

        if (event.getCode() == 9999) {
            setWaitingConnection();
        }
    }

    @Override
    protected void onConnected(boolean connected) {

        if (connected) {
            progressBar.setVisibility(View.VISIBLE);
            BusProvider.bus().post(new UserTraceGetEvent(trace.getId()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_route_details, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Timber.d("onOptionsItemSelected: ");

        // Edit opens the save screen with the trace under extra_edit_trace and request code 5,
        // whose result onActivityResult handles.
        if (item.getItemId() == R.id.action_edit) {
            Intent intent = new Intent(TraceDetailsActivity.this, SaveRecordActivity.class);
            intent.putExtra("extra_edit_trace", trace);

            startActivityForResult(intent, 5);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows only the summary scroll view, scrolls it to the top on the next frame and records a
     * page view; showPhoto and showStats follow the same pattern with their own pane and screen
     * name.
     */
    private void showResume() {
        scrollView.setVisibility(View.VISIBLE);
        scrollViewStats.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
        scrollView.post(() -> scrollView.scrollTo(0, 0));

        ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setScreenName("Détail d’un historique");
        ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setPage("Détail d’un historique");
        ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setTitle("Détail d’un historique");
        ((WelreBexApplication) getApplicationContext()).getDefaultTracker().send(new PageViewBuilder().build());
    }

    private void showPhoto() {
        scrollView.setVisibility(View.GONE);
        scrollViewStats.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        // Attaches the current adapter, which may be null, and a fresh two-column grid each time
        // the tab opens.
        list.setAdapter(photoAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(TraceDetailsActivity.this, 2, GridLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.post(() -> list.scrollTo(0, 0));

        ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setScreenName("Photos d’un historique");
        ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setPage("Photos d’un historique");
        ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setTitle("Photos d’un historique");
        ((WelreBexApplication) getApplicationContext()).getDefaultTracker().send(new PageViewBuilder().build());
    }

    private void showStats() {
        scrollView.setVisibility(View.GONE);
        scrollViewStats.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);

        ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setScreenName("Stats d’un historique");
        ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setPage("Stats d’un historique");
        ((WelreBexApplication) getApplicationContext()).getDefaultTracker().setTitle("Stats d’un historique");
        ((WelreBexApplication) getApplicationContext()).getDefaultTracker().send(new PageViewBuilder().build());
    }

    /**
     * Slides the toolbar in by animating its top margin to 0; hideActionBar animates it to minus
     * its height, moving it off the top.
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
        animation.setMarginTop(-toolbar.getHeight());
        toolbar.startAnimation(animation);
    }

    @Override
    public void goFullscreen() {
        // On Lollipop and later the navigation bar turns translucent and both system bars take a
        // semi-transparent accent color so the full-height map shows through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(
                    ContextCompat.getColor(getApplicationContext(), R.color.colorAccent5Transparent));

            getWindow().setNavigationBarColor(
                    ContextCompat.getColor(getApplicationContext(), R.color.colorAccent5Transparent));
        }

        hideActionBar();

        // Grows the map container's layout height to the fullscreen height over the shared
        // animation duration.
        MapAnimation mapAnimation = new MapAnimation(mapContainer);
        mapAnimation.setDuration(getResources().getInteger(R.integer.animation_duration));
        mapAnimation.setHeight(StatusNavigationBars.getFullscreenHeight(this));
        mapContainer.startAnimation(mapAnimation);

        // The summary is scrolled to the top and disabled while the map covers it.
        scrollView.scrollTo(0, 0);
        scrollView.setEnabled(false);

        // Shifts the map's button overlay down by the same status bar inset the toolbar uses.
        mapFragmentButtonOverlay
                .animate()
                .translationY(StatusNavigationBars.getFitPaddingTop(TraceDetailsActivity.this))
                .setDuration(getResources().getInteger(R.integer.animation_duration))
                .start();

        providerButton.setVisibility(View.VISIBLE);
        // Clears the end listener exitFullscreen may have left, so an unfinished fade-out cannot
        // set the button GONE after this fade-in; the fade-in waits one animation duration.
        providerButton
                .animate()
                .setListener(null);

        providerButton
                .animate()
                .alpha(1f)
                .setStartDelay(getResources().getInteger(R.integer.animation_duration))
                .start();

        // With a translucent navigation bar the profile is lifted by that bar's size so it stays
        // above it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            profileContainer
                    .animate()
                    .translationY(-StatusNavigationBars.navigationSize(this))
                    .setDuration(getResources().getInteger(R.integer.animation_duration))
                    .start();
        }
        // The attribution rests on the profile image height and the scale bar 10 dp lower than
        // that.
        View attributionText = findViewById(R.id.attribution_text);

        if (attributionText != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) attributionText.getLayoutParams();
            layoutParams.bottomMargin = profileImage.getHeight();
            attributionText.requestLayout();
        }

        MapScaleView mapScaleView = findViewById(R.id.scale_bar);

        if (mapScaleView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mapScaleView.getLayoutParams();
            params.bottomMargin = profileImage.getHeight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -10f, getResources().getDisplayMetrics());
            mapScaleView.requestLayout();
        }
    }

    @Override
    public void exitFullscreen() {
        // Restores opaque primary-colored system bars and the toolbar, shrinks the map back to 300
        // dp and re-enables scrolling, reversing goFullscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(
                    ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));

            getWindow().setNavigationBarColor(
                    ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        }
        showActionBar();

        MapAnimation mapAnimation = new MapAnimation(mapContainer);
        mapAnimation.setDuration(getResources().getInteger(R.integer.animation_duration));
        mapAnimation.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300f, getResources().getDisplayMetrics()));
        mapContainer.startAnimation(mapAnimation);


        scrollView.setEnabled(true);

        mapFragmentButtonOverlay
                .animate()
                .translationY(0)
                .setDuration(getResources().getInteger(R.integer.animation_duration))
                .start();

        // Fades the provider button out with no delay and sets it GONE at the end; the listener
        // clears itself so later animations on the same animator do not hide the button again.
        providerButton.animate()
                .setStartDelay(0)
                .alpha(0)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        providerButton.animate().setListener(null);
                        providerButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();

        // No start call: ViewPropertyAnimator begins these settings on the next frame anyway.
        profileContainer.animate()
                .translationY(0)
                .setDuration(getResources().getInteger(R.integer.animation_duration));

        // Margins are measured from the info container again; the scale bar goes 10 dp lower than
        // its top edge.
        View attributionText = findViewById(R.id.attribution_text);

        View routeInfoContainer = findViewById(R.id.all_info_container);

        if (attributionText != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) attributionText.getLayoutParams();
            layoutParams.bottomMargin = routeInfoContainer.getHeight();
            attributionText.requestLayout();
        }

        MapScaleView mapScaleView = findViewById(R.id.scale_bar);

        if (mapScaleView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mapScaleView.getLayoutParams();
            params.bottomMargin = routeInfoContainer.getHeight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -10f, getResources().getDisplayMetrics());
            mapScaleView.requestLayout();
        }
    }

    /**
     * Asks a signed-out user to sign in. Connect and sign-up both open the main screen with
     * extra_no_parent; cancel closes the dialog without navigating.
     */
    private void showSignDialog() {
        new MaterialDialog.Builder(TraceDetailsActivity.this)
                .title(R.string.global_need_connect)
                .positiveText(R.string.global_connect)
                .neutralText(R.string.global_cancel)
                .negativeText(R.string.signing_up)
                .onAny((dialog, which) -> {

                    Intent intent = null;
                    switch (which) {
                        case POSITIVE:
                            intent = new Intent(TraceDetailsActivity.this, com.welrebex.android.ui.main.MainActivity.class);
                            break;
                        case NEGATIVE:
                            intent = new Intent(TraceDetailsActivity.this, com.welrebex.android.ui.main.MainActivity.class);
                            break;
                        case NEUTRAL:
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
     * Grid of the trace's photos followed by one add tile: 3 photos give 4 items, and position 3
     * shows the add icon.
     */
    private final class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int TYPE_PHOTO = 0;
        static final int TYPE_ADD_PHOTO = 1;
        List<RouteMedia> medias;

        PhotoAdapter(List<RouteMedia> medias) {
            this.medias = medias;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // One layout for both view types; onBindViewHolder tells them apart by position.
            return new PhotoRecyclerView(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PhotoRecyclerView) {
                ImageView imageView = ((PhotoRecyclerView) holder).getImageView();

                if (position == medias.size()) {
                    imageView.setBackgroundColor(Color.WHITE);
                    // mutate gives this drawable its own state so the tint does not reach other
                    // uses of the same resource.
                    Drawable icon = ContextCompat.getDrawable(imageView.getContext(), R.drawable.icon_actionbar_add).mutate();

                    icon.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(imageView.getContext(), R.color.colorAccentLight), PorterDuff.Mode.SRC_IN));
                    imageView.setImageDrawable(icon);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);

                    // Opens the gallery through the picker; selections come back via
                    // onActivityResult and the upload chain.
                    imageView.setOnClickListener(v -> easyImage.openGallery(TraceDetailsActivity.this));
                } else {
                    // Loads the thumbnail; a tap sends the full list, the tapped index and the
                    // trace id to the media viewer, whose result returns under REQUEST_CODE_PHOTO.
                    Picasso
                            .with(holder.itemView.getContext())
                            .load(medias.get(position).getThumbnail())
                            .into(imageView);

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setOnClickListener(v -> {
                        Intent intent = new Intent(v.getContext(), MediaActivity.class);
                        // Copied into an ArrayList because putParcelableArrayListExtra takes that
                        // type.
                        intent.putParcelableArrayListExtra("medias", new ArrayList<>(medias));
                        intent.putExtra("index", position);
                        intent.putExtra("routeId", trace.getId());
                        intent.putExtra("owner", true);
                        intent.putExtra("historic", true);
                        startActivityForResult(intent, REQUEST_CODE_PHOTO);
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // One more than the media count for the add tile; medias must be non-null, which
            // handleTraceDetails keeps by leaving the adapter null instead.
            return medias.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == medias.size() ? TYPE_ADD_PHOTO : TYPE_PHOTO;
        }
    }

    /**
     * Holder that looks the image view up in its item view on each call.
     */
    private static final class PhotoRecyclerView extends RecyclerView.ViewHolder {

        PhotoRecyclerView(View itemView) {
            super(itemView);
        }

        ImageView getImageView() {
            return itemView.findViewById(R.id.image);
        }
    }

    /**
     * Holder whose text replaces the {num} placeholder with the configured maximum number of media
     * per route.
     */
    private static final class PhotoInfoRecyclerView extends RecyclerView.ViewHolder {

        PhotoInfoRecyclerView(View itemView) {
            super(itemView);
            final TextView text = itemView.findViewById(R.id.text);

            text.setText(itemView.getContext().getString(R.string.historicconversion_photos_message).replace("{num}", String.valueOf(ConfigUtils.getInstance(itemView.getContext()).getConfig().getMedia().getRouteMediaMaxNumberPerRoute())));
        }
    }

    /**
     * Animation that moves a view by rewriting its top margin on each frame, from the margin read
     * in setMarginTop to the target. Example: start 0 and target -56 give -28 halfway.
     */
    private static class ActionBarAnimation extends Animation {
        private ViewGroup view;
        private int startMargin;
        private int deltaMargin;

        ActionBarAnimation(ViewGroup v) {
            view = v;
        }

        /**
         * Must run before the animation starts; it captures the current top margin as the start
         * value and stores the difference.
         */
        void setMarginTop(int newMarginTop) {
            startMargin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
            deltaMargin = newMarginTop - startMargin;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(0, (int) (startMargin + deltaMargin * interpolatedTime), 0, 0);
            // The layout request makes the new margin take effect on each frame.
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            // Reports that the view's bounds change while the animation runs.
            return true;
        }
    }

    /**
     * Same scheme as ActionBarAnimation for layout height: setHeight records the current height
     * and the difference, and each frame sets start plus difference times progress. Example: 600
     * px to 1800 px is 1200 px at the midpoint.
     */
    private static class MapAnimation extends Animation {
        private View view;
        private int startHeight;
        private int deltaHeight;

        MapAnimation(View v) {
            view = v;
        }

        public void setHeight(int newHeight) {
            startHeight = view.getLayoutParams().height;
            deltaHeight = newHeight - startHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            view.getLayoutParams().height = (int) (startHeight + deltaHeight * interpolatedTime);
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
