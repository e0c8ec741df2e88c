/*
 * Shows three live statistic items and a collapsible elevation-profile pager for a user trace.
 * Each item's statistic type is read from shared preferences at init. Tapping an item opens a
 * dialog that lists the other types and saves the choice back under that item's key. The pager has
 * a route-profile image page when a fromRoute with media is set, plus ProfileGrid pages for the
 * trace. Those grids are tracked in grids so that setVisibility can start and stop them and
 * setUserTrace can update them together with the items. Pages exist only after setFromRoute has
 * installed the adapter.
 */
package com.welrebex.android.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.welrebex.android.R;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.models.user.UserTrace;
import com.welrebex.android.utils.ImagePathFormatter;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MapData extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "MapData";

    /**
     * Statistic type keys. They are saved in preferences, compared against the entries of the
     * trace_data_id array, and mapped to icons by getIcon.
     */
    public final static String TIMER = "timer";
    public final static String DISTANCE = "distance";
    public final static String ELEVATION = "elevation";
    public final static String ASCENT = "ascent";
    public final static String DESCENT = "descent";
    public final static String PACE = "pace";
    public final static String SPEED = "speed";
    public final static String MAX_SPEED = "maxSpeed";
    public final static String MAX_PACE = "maxPace";
    public final static String AVERAGE_PACE = "averagePace";
    public final static String AVERAGE_SPEED = "averageSpeed";
    public static final String ELEVATION_MIN = "elevationMin";
    public static final String ELEVATION_MAX = "elevationMax";

    private SharedPreferences sharedPreferences;
    private MapDataItem leftData;
    private MapDataItem centerData;
    private MapDataItem rightData;
    private Button profileButton;
    private Route fromRoute;
    private TextView profileText;
    private View profileContainer;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    /**
     * Holds the ProfileGrid of every page the pager has currently instantiated; instantiateItem
     * adds to it and destroyItem removes from it.
     */
    private final List<ProfileGrid> grids = new ArrayList<>();
    private UserTrace userTrace;

    /**
     * Every constructor runs init, which inflates the layout and looks up the child views that the
     * other methods use without null checks.
     */
    public MapData(Context context) {
        super(context);
        init();
    }

    public MapData(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapData(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MapData(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private class SlideShowAdapter extends PagerAdapter {

        private Context context;
        private LayoutInflater layoutInflater;
        private Route fromRoute;
        private Route route;

        SlideShowAdapter (Context context, Route route, Route fromRoute){
            this.context = context;
            this.route = route;
            this.fromRoute = fromRoute;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // There are two pages when a fromRoute exists and one otherwise. If fromRoute has
            // empty media, position 0 falls through to a trace grid, so both pages show grids.
            return fromRoute != null ? 2 : 1;
        }

        @Override
        public Object instantiateItem (ViewGroup container, int position) {
            View view = null;
            // Only position 0 can hold the route image page, and only when fromRoute has non-empty
            // media.
            if (position == 0 && fromRoute != null && !TextUtils.isEmpty(fromRoute.getElevation().getMedia())) {
                view = layoutInflater.inflate(R.layout.view_profile_from_route, container, false);
                ImageView imageView = (ImageView) view.findViewById(R.id.profile_image);
                Picasso.with(context)
                        .load(ImagePathFormatter.format(context, fromRoute.getElevation().getMedia(), true))
                        .into(imageView);
            }
            if (view == null) {
                view = layoutInflater.inflate(R.layout.view_profile_trace, container, false);
                // Every live grid is kept in grids, which setVisibility and setUserTrace start, stop
                // and update.
                ProfileGrid grid = (ProfileGrid) view.findViewById(R.id.profile_grid);
                grids.add(grid);
                // route is the user trace given when the adapter was made, so it may be null; a
                // later setUserTrace replaces it on every grid in grids.
                grid.setRoute(route);
                grid.setMaxText((TextView) view.findViewById(R.id.max));
                grid.setMinText((TextView) view.findViewById(R.id.min));
                // The grid starts as soon as its page is created. setVisibility only starts or
                // stops grids when the visibility actually changes.
                grid.start();
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem (ViewGroup container, int position, Object object) {
            // Image pages have no profile_grid, so the lookup returns null and the only step left
            // is removing the view.
            ProfileGrid pageGrid = (ProfileGrid) ((View) object).findViewById(R.id.profile_grid);
            if (pageGrid != null) {
                pageGrid.stop();
                grids.remove(pageGrid);
            }
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject (View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough here.
            return view == object;
        }
    }

    public Route getFromRoute() {
        return fromRoute;
    }

    public void setFromRoute(Route route) {
        this.fromRoute = route;
        // The adapter is created only on the first call, which fixes the page count. Later calls
        // only update the field that getFromRoute returns.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(new SlideShowAdapter(getContext(), userTrace, route));
            pageIndicator.setViewPager(viewPager);
            // With no fromRoute there is a single page, so the indicator is hidden.
            pageIndicator.setVisibility(route == null ? GONE : VISIBLE);
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        // super runs first so the new visibility always applies. The early return keeps repeated
        // calls with the same value from starting or stopping the children twice, while a change
        // between INVISIBLE and GONE still takes the stop branch.
        final int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        if (oldVisibility == visibility) return;
        if (visibility == View.VISIBLE) {
            leftData.start();
            centerData.start();
            rightData.start();
            for (ProfileGrid g : grids) g.start();
        } else {
            leftData.stop();
            centerData.stop();
            rightData.stop();
            for (ProfileGrid g : grids) g.stop();
        }
    }

    public UserTrace getUserTrace() {
        return userTrace;
    }

    public void setUserTrace(UserTrace userTrace) {
        this.userTrace = userTrace;
        leftData.setUserTrace(userTrace);
        centerData.setUserTrace(userTrace);
        rightData.setUserTrace(userTrace);
        // A null trace is still passed to the three items, but the grids keep whatever route they
        // already had.
        if (userTrace != null) for (ProfileGrid g : grids) g.setRoute(userTrace);
    }

    private void init () {
        inflate(getContext(), R.layout.view_map_data, this);

        leftData = (MapDataItem) findViewById(R.id.left_data);
        centerData = (MapDataItem) findViewById(R.id.center_data);
        rightData = (MapDataItem) findViewById(R.id.right_data);
        profileButton = (Button) findViewById(R.id.profile_button);
        profileContainer = findViewById(R.id.profile_container);
        viewPager = (ViewPager) findViewById(R.id.profile_view_pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        profileText = (TextView) findViewById(R.id.profile_text);

        leftData.setOnClickListener(this);
        centerData.setOnClickListener(this);
        rightData.setOnClickListener(this);
        // The button and the text share this listener, so tapping either one toggles the profile.
        // The selected state means expanded: the arrow points up, the text is hidden through alpha
        // only (it stays laid out and clickable), and the container is shown.
        OnClickListener profileButtonClickListener = v -> {
            profileButton.setSelected(!profileButton.isSelected());

            Drawable profileArrow = profileButton.isSelected() ?
                    ContextCompat.getDrawable(getContext(), R.drawable.icon_route_stat_profile_up) :
                    ContextCompat.getDrawable(getContext(), R.drawable.icon_route_stat_profile_down);
            profileButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, profileArrow);

            profileText.setAlpha(profileButton.isSelected() ? 0 : 1);

            Timber.d("onClick: %s", profileButton.isSelected());

            profileContainer.setVisibility(!profileButton.isSelected() ? GONE : VISIBLE);
        };

        profileButton.setOnClickListener(profileButtonClickListener);
        profileText.setOnClickListener(profileButtonClickListener);

        // With nothing saved, the items default to timer, distance and elevation from left to
        // right.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        leftData.setType(sharedPreferences.getString("pref_live_left_data", TIMER));
        centerData.setType(sharedPreferences.getString("pref_live_center_data", DISTANCE));
        rightData.setType(sharedPreferences.getString("pref_live_right_data", ELEVATION));
    }

    /**
     * ArrayAdapter first binds the title. getView then restyles the row with the item's icon, the
     * dialog's item color and its regular font, but only once MaterialDialog has supplied itself
     * through setDialog.
     */
    public class ListAdapter extends ArrayAdapter<MaterialSimpleListItem> implements MDAdapter {
        private MaterialDialog dialog;

        public ListAdapter(Context context) {
            super(context, R.layout.view_map_data_dialog_item, android.R.id.title);
        }

        @Override
        public void setDialog(MaterialDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        @NonNull
        public View getView(int index, View convertView, @NonNull ViewGroup parent) {
            View v = super.getView(index, convertView, parent);
            if (dialog != null) {
                MaterialSimpleListItem item = getItem(index);
                TextView titleView = (TextView) v.findViewById(android.R.id.title);
                titleView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
                titleView.setTextColor(dialog.getBuilder().getItemColor());
                titleView.setText(item.getContent());
                dialog.setTypeface(titleView, dialog.getBuilder().getRegularFont());
            }
            return v;
        }

        @Override
        public long getItemId(int position) {
            // Each row's id is its position, which is why hasStableIds can return true for this
            // fixed list.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    public int getHeaderHeight() {
        // For example, items 120, 140 and 130 pixels tall with a 60-pixel button give 140 + 30 =
        // 170.
        return Math.max(rightData.getHeight(), Math.max(leftData.getHeight(), centerData.getHeight())) + profileButton.getHeight() / 2;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only this view's trace reference is dropped on detach. The items and grids keep the
        // trace they were given.
        userTrace = null;
    }

    @Override
    public void onClick(final View view) {
        MapDataItem item = null;
        // Maps the clicked view to its item. Any other id leaves item null, and then no type is
        // skipped in the list.
        switch (view.getId()){
            case R.id.left_data:
                item = leftData;
                break;
            case R.id.center_data:
                item = centerData;
                break;
            case R.id.right_data:
                item = rightData;
                break;
        }

        final ListAdapter adapter = new ListAdapter(getContext());
        TypedArray options = getResources().obtainTypedArray(R.array.trace_data);
        TypedArray dataIds = getResources().obtainTypedArray(R.array.trace_data_id);

        for (int i =0 ; i < options.length(); i++){
            // The same index reads both arrays, so trace_data and trace_data_id must stay in the
            // same order. The type the clicked item already shows is left out: if the center item
            // shows distance, distance is not offered. Entries with empty ids are skipped too.
            if (item != null && item.getType().equals(dataIds.getString(i))) continue;
            if (TextUtils.isEmpty(dataIds.getString(i))) continue;
            adapter.add(new MaterialSimpleListItem.Builder(getContext())
                    .content(options.getString(i))
                    .icon(getIcon(dataIds.getString(i)))
                    .backgroundColor(Color.WHITE)
                    .tag(dataIds.getString(i))
                    .build());
        }
        // TypedArrays obtained from resources must be recycled once they have been read.
        options.recycle();
        dataIds.recycle();

        new MaterialDialog.Builder(getContext())
                .adapter(adapter, (dialog, itemView, which, text) -> {
                    MaterialSimpleListItem item1 = adapter.getItem(which);
                    // The tag holds the chosen type id. It is applied to the clicked item, which
                    // is always one of the three items since only they use this listener, and then
                    // saved under that item's own preference key so init restores it later.
                    if (item1.getTag() != null) {
                        ((MapDataItem)view).setType(item1.getTag().toString());
                        switch (view.getId()) {
                            case R.id.center_data:
                                sharedPreferences.edit().putString("pref_live_center_data", item1.getTag().toString()).apply();
                                break;
                            case R.id.right_data:
                                sharedPreferences.edit().putString("pref_live_right_data", item1.getTag().toString()).apply();
                                break;
                            case R.id.left_data:
                                sharedPreferences.edit().putString("pref_live_left_data", item1.getTag().toString()).apply();
                                break;
                        }
                    }
                    dialog.dismiss();
                })
                .canceledOnTouchOutside(true)
                .cancelable(true)
                .show();
    }

    private int getIcon (String type) {
        // Pace and speed share an icon, as do their maximum and average forms; an unknown type
        // returns 0, meaning no icon resource.
        switch (type) {
            case DISTANCE:
                return R.drawable.icon_route_stat_length;
            case ELEVATION:
                return R.drawable.icon_route_stat_height;
            case ASCENT:
                return R.drawable.icon_route_stat_ascent;
            case DESCENT:
                return R.drawable.icon_route_stat_descent;
            case SPEED:
            case PACE:
                return R.drawable.icon_route_stat_speed;
            case MAX_SPEED:
            case MAX_PACE:
                return R.drawable.icon_route_stat_max_speed;
            case AVERAGE_PACE:
                return R.drawable.icon_route_stat_average_speed;
            case AVERAGE_SPEED:
                return R.drawable.icon_route_stat_average_speed;
            case TIMER:
                return R.drawable.icon_route_stat_duration;
            case ELEVATION_MIN:
                return R.drawable.icon_route_stat_min_height;
            case ELEVATION_MAX:
                return R.drawable.icon_route_stat_max_height;
            default:
                return 0;
        }
    }
}
