/*
 * Backs a RecyclerView of routes in several modes chosen by the constructor: plain or horizontal
 * rows, GPX imports, routes grouped by GPS device under header strings with a trailing info row,
 * and a single mode that draws a coloured lettered marker as the thumbnail. Rows come from gpsList
 * when it exists, otherwise from filteredList, which RoutesFilter rebuilds from originalList using
 * a pipe-separated constraint and then re-sorts. The has/get query methods scan originalList or
 * downloads, so current filtering does not affect them. Row clicks go to a registered listener or,
 * without one, open the route details screen.
 */
package com.welrebex.android.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.maps.android.ui.IconGenerator;
import com.welrebex.android.R;
import com.welrebex.android.activities.RouteDetailsActivity;
import com.welrebex.android.api.models.Trademark;
import com.welrebex.android.api.models.config.Device;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.models.user.UserLogin;
import com.welrebex.android.api.types.ActivityType;
import com.welrebex.android.databases.models.Download;
import com.welrebex.android.fragments.main.TabHistoricFragment;
import com.welrebex.android.utils.ConfigUtils;
import com.welrebex.android.utils.ImagePathFormatter;
import com.welrebex.android.utils.MetricFormatter;
import com.welrebex.android.utils.UserUtils;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RoutesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Sort keys read from the third constraint field; any value other than distance or name sorts
     * newest first.
     */
    public static final int FILTER_BY_DATE = 0;
    public static final int FILTER_BY_DISTANCE = 1;
    public static final int FILTER_BY_NAME = 2;

    /**
     * Values of the second constraint field: FILTER_ALL keeps every activity, FILTER_DOWNLOADED
     * keeps only routes in downloads, -1 also keeps all, and any other value is matched against a
     * route's activity code.
     */
    public static final int FILTER_ALL = 100;
    public static final int FILTER_DOWNLOADED = 101;

    /**
     * One instance for the adapter's lifetime, and it writes its results into this adapter's
     * filteredList.
     */
    private final Filter filter = new RoutesFilter();

    /**
     * Replaced by the parent's context in onCreateViewHolder for route rows, and the no-listener
     * click path casts it to Activity.
     */
    private Context context;
    /**
     * Never modified here; filtering builds a new list, and every has/get query scans this full
     * list.
     */
    private final List<Route> originalList;
    private List<Route> filteredList;
    /**
     * Built only in GPS mode and holds String device headers, Route rows and a final null for the
     * info row. When non-null it takes precedence over filteredList for counting, binding and
     * clicks.
     */
    private List<Object> gpsList;
    private OnClickItem onClickItemListener;
    private OnClickItem onClickDeleteItemListener;
    private final boolean isGpx;
    /**
     * isGps is forced false when isGpx is true, so the two modes never apply together.
     */
    private final boolean isGps;
    private boolean isHorizontal;
    private List<Download> downloads;
    private final boolean showIndex;

    /**
     * Single-route state, set only by the colour-and-letter constructor.
     */
    private boolean single;
    private int singleColor;
    private String singleLetter;

    /**
     * Neither GPX nor GPS, and the only constructor that sets isHorizontal, which selects the
     * horizontal row layout.
     */
    public RoutesAdapter(Context context, List<Route> routes, boolean isHorizontal, List<Download> downloads, boolean showIndex) {
        this.context = context;
        originalList = routes;
        filteredList = originalList;
        isGpx = false;
        isGps = false;
        this.downloads = downloads;
        this.isHorizontal = isHorizontal;
        this.showIndex = showIndex;
    }

    public RoutesAdapter(Context context, List<Route> routes, boolean isGpx, boolean isGps, List<Download> downloads, boolean showIndex) {
        this.context = context;
        originalList = routes;
        filteredList = originalList;
        this.isGpx = isGpx;
        // GPX wins: passing both flags true yields a GPX-only adapter.
        this.isGps = !this.isGpx && isGps;
        this.downloads = downloads;
        this.showIndex = showIndex;

        // Headers are built once from originalList at construction, and later filtering never
        // rebuilds gpsList.
        if (this.isGps)
            addHeaders();
    }

    public RoutesAdapter(Context context, List<Route> routes, int singleColor, String letter) {
        // Null downloads means no downloaded icons and FILTER_DOWNLOADED keeps nothing.
        this(context, routes, false, false, null, false);

        this.single = true;
        this.singleColor = singleColor;
        this.singleLetter = letter;
    }

    public RoutesAdapter(Context context, List<Route> routes, List<Download> downloads, boolean showIndex) {
        this(context, routes, false, false, downloads, showIndex);
    }

    /**
     * Adds a header only when the header text differs from the previous route's, so routes are
     * expected to arrive grouped by device. For example, devices A, A, B, A give header A, two
     * routes, header B, one route, header A again, one route, then null. The trailing null is
     * appended only when at least one route exists.
     */
    private void addHeaders() {
        this.gpsList = new ArrayList<>();
        String lastHeader = "";

        for (Route route : originalList) {
            String header = context.getString(R.string.routes_routesondevices_tableheadertitle)
                .replace("{device}", getDeviceName(String.valueOf(route.getDeviceId())));

            if (!lastHeader.equals(header)) {
                lastHeader = header;
                this.gpsList.add(header);
            }

            this.gpsList.add(route);
        }

        if (this.gpsList.size() > 0)
            this.gpsList.add(null);
    }


    /**
     * Linear search of the configured devices by id string. An unknown id or a null device list
     * yields "", so the header still appears with the placeholder replaced by nothing.
     */
    private String getDeviceName(String deviceId) {
        List<Device> devices = ConfigUtils.getInstance(context).getConfig().getDevices();

        if (devices != null)
            for (Device device : devices)
                if (device.getId().equals(deviceId))
                    return device.getName();

        return "";
    }

    public void setOnClickItemListener(OnClickItem listener) {
        this.onClickItemListener = listener;
    }

    public void setOnClickDeleteItemListener(OnClickItem listener) {
        this.onClickDeleteItemListener = listener;
    }

    public List<Download> getDownloads() {
        return this.downloads;
    }

    public void setDownloads(List<Download> downloads) {
        this.downloads = downloads;
    }

    /**
     * Collects the distinct activity codes of all routes and orders them by localized name, with
     * the "other" activity moved towards the end. A pair where either code is unknown compares as
     * equal.
     */
    public List<Integer> getActivities(final Context context) {
        List<Integer> listActivities = new ArrayList<>();

        for (Route route : originalList) {
            if (!listActivities.contains(route.getActivity())) {
                listActivities.add(route.getActivity());
            }
        }

        Collections.sort(listActivities, (a, b) -> {
            ActivityType item1 = ActivityType.getActivityFromCode(a);
            ActivityType item2 = ActivityType.getActivityFromCode(b);

            if (item1 == null || item2 == null)
                return 0;

            String name1 = context.getString(item1.getName());
            String name2 = context.getString(item2.getName());

            if (item1.getName() == R.string.activity_other)
                return 1;
            if (item2.getName() == R.string.activity_other)
                return -1;

            return name1.compareTo(name2);
        });

        return listActivities;
    }

    /**
     * Same ordering as getActivities but over favorite routes only. With a null adapter context
     * every pair compares equal, which leaves first-seen order.
     */
    public List<Integer> getFavoriteActivities() {
        List<Integer> listActivities = new ArrayList<>();

        for (Route route : originalList) {
            if (route.isFavorite() && !listActivities.contains(route.getActivity())) {
                listActivities.add(route.getActivity());
            }
        }

        Collections.sort(listActivities, (a, b) -> {
            ActivityType item1 = ActivityType.getActivityFromCode(a);
            ActivityType item2 = ActivityType.getActivityFromCode(b);

            if (item1 == null || item2 == null)
                return 0;

            if (context != null) {
                String name1 = context.getString(item1.getName());
                String name2 = context.getString(item2.getName());

                if (item1.getName() == R.string.activity_other)
                    return 1;
                if (item2.getName() == R.string.activity_other)
                    return -1;

                return name1.compareTo(name2);
            }

            return 0;
        });

        return listActivities;
    }

    public boolean hasFavorites() {
        for (Route route : originalList)
            if (route.isFavorite())
                return true;

        return false;
    }

    /**
     * Compares each author id with the logged-in user's id; with no user logged in the result is
     * false.
     */
    public boolean hasOwnRoute() {
        final UserLogin user = UserUtils.getInstance(context).getUser();

        for (Route route : originalList)
            if (route.getAuthor() != null && user != null &&
                route.getAuthor().getId().equals(user.getId()))
                return true;

        return false;
    }

    /**
     * -1 marks that no activity has been seen yet, and each later route is compared with the first
     * route's code. For example, codes 3, 3, 5 return true at the third route; an empty or
     * one-route list returns false.
     */
    public boolean hasMultipleActivities() {
        int prevActivity = -1;

        for (Route route : originalList) {
            if (prevActivity == -1) {
                prevActivity = route.getActivity();
                continue;
            }

            if (route.getActivity() != prevActivity)
                return true;
        }

        return false;
    }

    /**
     * Remembers the first favorite's activity and returns true at the first later favorite with a
     * different code; the isFav checks make non-favorites count for nothing.
     */
    public boolean hasMultipleFavoriteActivities() {
        int prevActivity = -1;

        for (Route route : originalList) {
            boolean isFav = route.isFavorite();

            if (prevActivity == -1 && isFav) {
                prevActivity = route.getActivity();
                continue;
            }

            if (route.getActivity() != prevActivity && isFav)
                return true;
        }

        return false;
    }

    public boolean hasDownloadedActivities() {
        return downloads != null && downloads.size() > 0;
    }

    /**
     * Checks the downloads list rather than originalList, so downloaded routes absent from this
     * adapter still count.
     */
    public boolean hasDownloadedFavoriteActivities() {
        if (downloads == null)
            return false;

        for (Download download : downloads) {
            if (download.getRoute().isFavorite())
                return true;
        }

        return false;
    }

    /**
     * Type 2 is the last gpsList slot, which is the null info row from addHeaders; 1 is a String
     * device header; 0 is a route row. Without gpsList every row is type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (gpsList != null && position == gpsList.size() - 1)
            return 2;
        else if (gpsList != null && gpsList.get(position) instanceof String)
            return 1;

        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) // GPS info
        {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_gps_info_row, parent, false);

            // The info row shows static content, so an anonymous holder suffices, and
            // onBindViewHolder skips it.
            return new RecyclerView.ViewHolder(v) { };
        }
        else if (viewType == 1) // Header
        {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_header_row, parent, false);
            // Header rows use a holder class from another screen, and onBindViewHolder recognises
            // it by that type.
            return new TabHistoricFragment.TracesAdapter.ViewHolderHeader(v);
        }

        View view = LayoutInflater.from(parent.getContext())
            .inflate(isGps ? R.layout.view_gps_route_row :
                    (isHorizontal ? R.layout.view_route_row_horizontal : R.layout.view_route_row),
                parent, false);
        context = parent.getContext();

        // Single mode drops the row background, pads the row by 12dp and gives it a -3dp bottom
        // margin.
        if (single) {
            view.findViewById(R.id.row_background).setBackgroundResource(R.drawable.selector_list_item_transparent);
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            view.setPadding(margin, margin, margin, margin);
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -3, context.getResources().getDisplayMetrics());
        }

        // The route is looked up at click time from whichever list backs the adapter, so the
        // position must be a route row.
        return new ViewHolder(view, (position, v) -> {
            List<?> list = gpsList == null ? filteredList : gpsList;
            Route route = (Route) list.get(position);

            if (onClickItemListener != null)
                onClickItemListener.onClickItem(position, route, isGpx, gpsList != null);
            else {
                Intent intent = new Intent(context, RouteDetailsActivity.class);
                intent.putExtra("extra_route", route);
                intent.putExtra("extra_route_gpx", isGpx);
                intent.putExtra("extra_route_gps", gpsList != null);
                // The details extra is added only for GPX rows or routes that already carry
                // details; request code 4 tags the result for the calling activity.
                if (isGpx || route.isDetails())
                    intent.putExtra("extra_route_details", route);
                ((Activity) context).startActivityForResult(intent, 4);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder uholder, int position) {
        // First header gets no top margin and later ones get 15dp converted to pixels by screen
        // density.
        if (uholder instanceof TabHistoricFragment.TracesAdapter.ViewHolderHeader) {
            TabHistoricFragment.TracesAdapter.ViewHolderHeader holder = (TabHistoricFragment.TracesAdapter.ViewHolderHeader) uholder;
            ((ViewGroup.MarginLayoutParams) holder.container.getLayoutParams())
                .setMargins(0, position == 0 ? 0 :
                        Math.round(context.getResources().getDisplayMetrics().density * 15), 0, 0);
            holder.title.setText(String.valueOf(gpsList.get(position)));
            return;
        }

        // Any holder that is neither a header nor a route row, which here means the GPS info row,
        // has nothing to bind.
        if (!(uholder instanceof ViewHolder))
            return;

        ViewHolder holder = (ViewHolder) uholder;

        List<?> list = gpsList == null ? filteredList : gpsList;
        Route route = (Route) list.get(position);
        String thumbUrl = route.getThumb();

        // Re-set on each bind so the listener captures this bind's position and route.
        if (holder.deleteButton != null)
            holder.deleteButton.setOnClickListener(view -> {
                if (onClickDeleteItemListener != null)
                    onClickDeleteItemListener.onClickItem(position, route, isGpx, gpsList != null);
            });

        // Thumbnail: a fixed image for GPX, a generated marker in single mode, a remote image when
        // a thumb URL exists, and the placeholder otherwise. Pending loads are cancelled so a
        // recycled row does not receive an earlier route's image.
        if (isGpx) {
            holder.routeThumb.setImageResource(R.drawable.thumb_route_gpx);
            holder.progressBar.setVisibility(View.GONE);
        }
        else if (single) {
            holder.progressBar.setVisibility(View.GONE);

            IconGenerator iconGen = new IconGenerator(context);
            LayoutInflater mInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams")
            View iconView = mInflater.inflate(R.layout.view_map_polyline_selectable_marker, null, false);
            iconGen.setBackground(null);
            iconGen.setContentView(iconView);
            ImageView iconBackground = iconView.findViewById(R.id.icon_background);
            // Keeps singleColor's RGB and forces full alpha, so 0x00336699 becomes 0xFF336699,
            // which is then multiplied into the marker background.
            iconBackground.setColorFilter(0xFF000000 | (singleColor & 0x00FFFFFF), PorterDuff.Mode.MULTIPLY);
            holder.routeThumb.setImageDrawable(new BitmapDrawable(context.getResources(), iconGen.makeIcon(singleLetter)));
            holder.routeThumb.setScaleX(0.75f);
            holder.routeThumb.setScaleY(0.75f);
        }
        else if (thumbUrl != null && !thumbUrl.isEmpty()) {
            holder.progressBar.setVisibility(View.VISIBLE);

            Picasso.with(context).cancelRequest(holder.routeThumb);
            Picasso.with(context)
                .load(ImagePathFormatter.format(context, thumbUrl, false))
                .into(holder.routeThumb, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        holder.routeThumb.setImageResource(R.drawable.ic_logo_placeholder);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });
        }
        else {
            Picasso.with(context).cancelRequest(holder.routeThumb);
            holder.routeThumb.setImageResource(R.drawable.ic_logo_placeholder);
            holder.progressBar.setVisibility(View.GONE);
        }

        ActivityType activity = ActivityType.getActivityFromCode(route.getActivity());

        // Hidden for unknown codes and for the "other" activity.
        if (activity != null && holder.activityIcon != null &&
            activity.getCode() != ActivityType.OTHER.getCode()) {
            holder.activityIcon.setVisibility(View.VISIBLE);
            holder.activityIcon.setImageDrawable(ContextCompat.getDrawable(context, activity.getIcon()));
        }
        else if (holder.activityIcon != null)
            holder.activityIcon.setVisibility(View.GONE);

        Float userRATE = route.getRateAverage();
        // A null average hides the bar instead of showing zero stars.
        if (userRATE != null && holder.rating != null) {
            holder.rating.setRating(userRATE);
            holder.rating.setVisibility(View.VISIBLE);
        }
        else if (holder.rating != null) {
            holder.rating.setVisibility(View.GONE);
        }

        holder.title.setText(route.getName());

        // The downloaded icon appears left of the title only outside GPS mode; passing null clears
        // an icon left over from a recycled row.
        Drawable download_route = routesDownloadHas(route.getId()) && gpsList == null ?
            ContextCompat.getDrawable(context, R.drawable.icon_route_downloaded) : null;
        if (holder.privatePolicy != null) {
            holder.privatePolicy.setVisibility(!isGpx && route.isPrivate() ? View.VISIBLE : View.GONE);
        }
        holder.title.setCompoundDrawablesWithIntrinsicBounds(download_route, null, null, null);

        if (holder.date != null) {
            DateFormat sdf2 = DateFormat.getDateInstance(DateFormat.SHORT);

            // Creation date is in seconds, hence the ×1000. It is shown in the route's own time
            // zone when one is set, otherwise in the device default.
            if (route.getTimeZone() != null)
                sdf2.setTimeZone(TimeZone.getTimeZone(route.getTimeZone()));

            String date = sdf2.format(new Date(route.getCreationDate() * 1000L));
            holder.date.setText(context.getString(R.string.routes_imported_gpx_date).replace("$date", date));
        }

        // Stored as a string: "0" selects kilometres and metres, any other number selects miles
        // and feet, and parseInt needs the value to be numeric.
        final String displayUnit = PreferenceManager
            .getDefaultSharedPreferences(context.getApplicationContext())
            .getString("pref_display_unit", String.valueOf(0));

        int unit = Integer.parseInt(displayUnit);

        if (unit == 0) {
            holder.length.setText(MetricFormatter.format(context, route.getLength(), MetricFormatter.MetricUnit.UNIT_KILOMETER));
            holder.ascent.setText(MetricFormatter.format(context, route.getElevation().getAscent(), MetricFormatter.MetricUnit.UNIT_METER));
        } else {
            holder.length.setText(MetricFormatter.format(context, route.getLength(), MetricFormatter.MetricUnit.UNIT_MILE));
            holder.ascent.setText(MetricFormatter.format(context, route.getElevation().getAscent(), MetricFormatter.MetricUnit.UNIT_FOOT));
        }

        // For GPX imports the ascent view instead shows the import date, overwriting the value
        // just set and using the default time zone.
        if (isGpx) {
            DateFormat sdf2 = DateFormat.getDateInstance(DateFormat.SHORT);
            String date = sdf2.format(new Date(route.getCreationDate() * 1000L));
            holder.ascent.setText(context.getString(R.string.routes_imported_gpx_date).replace("$date", date));
        }

        Trademark trademark = route.getTrademark();

        // The logo loads asynchronously. On success its top-left pixel tints a mutated copy of the
        // badge background, so the tint stays off other views sharing that drawable. On error the
        // badge is hidden.
        if (trademark != null && holder.sponsorBackground != null && !TextUtils.isEmpty(trademark.getLogoSrc())) {
            Picasso.with(context)
                .load(ImagePathFormatter.format(context, trademark.getLogoSrc(), false))
                .into(holder.sponsor, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        Bitmap bitmap = ((BitmapDrawable)holder.sponsor.getDrawable()).getBitmap();
                        Drawable background = holder.sponsorBackground.getBackground().mutate();
                        background.setColorFilter(bitmap.getPixel(0, 0), PorterDuff.Mode.SRC_IN);
                        holder.sponsorBackground.setBackground(background);
                        holder.sponsorBackground.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        holder.sponsorBackground.setVisibility(View.INVISIBLE);
                    }
                });
            // Shown at once so the badge is visible while the logo is still loading.
            holder.sponsorBackground.setVisibility(View.VISIBLE);
        }
        else if (holder.sponsorBackground != null) {
            Picasso.with(context).cancelRequest(holder.sponsor);
            holder.sponsorBackground.setVisibility(View.INVISIBLE);
        }

        // The label is 1-based, and its colour cycles through the first ten entries of
        // route_search_colors, which must have at least ten. Position 13 gives label 14 and colour
        // index 3.
        if (showIndex && holder.indexContainer != null) {
            holder.indexContainer.setVisibility(View.VISIBLE);
            holder.index.setText(String.valueOf(position + 1));
            TypedArray arr = context.getResources().obtainTypedArray(R.array.route_search_colors);
            int colorIndex = position >= 10 ? Math.round(position % 10) : position;
            holder.indexBackground.setImageTintList(ColorStateList.valueOf(Color.parseColor(arr.getString(colorIndex))));
            // TypedArray instances must be recycled once read.
            arr.recycle();
        }
        else if (holder.indexContainer != null)
            holder.indexContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Matches by route id; null downloads means no route counts as downloaded.
     */
    private boolean routesDownloadHas(String routeId) {
        if (downloads == null)
            return false;

        for (Download download : downloads) {
            if (download.getRoute().getId().equals(routeId))
                return true;
        }

        return false;
    }

    @Override
    public int getItemCount() {
        // Counts gpsList (headers, routes and footer) when present, else filteredList, with a null
        // list counting as zero.
        final List<?> list = gpsList == null ? filteredList : gpsList;
        return  list == null ? 0 : list.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * The unfiltered list passed to the constructor, not the list being displayed.
     */
    public List<Route> getList() {
        return originalList;
    }

    /**
     * Looks up row views once. Views missing from the inflated layout come back null, which is why
     * binding checks activityIcon, rating, date, privatePolicy, sponsorBackground, deleteButton
     * and indexContainer before use.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView routeThumb;
        public ImageView activityIcon;
        public RatingBar rating;
        public TextView title;
        public TextView date;
        public TextView length;
        public TextView ascent;
        public ImageView privatePolicy;
        public ImageView sponsor;
        private final FrameLayout sponsorBackground;
        public OnClickItem listener;
        public ProgressBar progressBar;
        public ImageButton deleteButton;
        private final FrameLayout indexContainer;
        private final ImageView indexBackground;
        private final TextView index;

        public ViewHolder(View itemView, OnClickItem listener) {
            super(itemView);

            this.listener = listener;
            routeThumb = itemView.findViewById(R.id.route_thumb);
            activityIcon = itemView.findViewById(R.id.route_activity_icon);
            rating = itemView.findViewById(R.id.route_rating);
            title = itemView.findViewById(R.id.route_name);
            date = itemView.findViewById(R.id.route_date);
            length = itemView.findViewById(R.id.route_length);
            ascent = itemView.findViewById(R.id.route_ascent);
            privatePolicy = itemView.findViewById(R.id.private_policy);
            sponsor = itemView.findViewById(R.id.route_sponsor_logo);
            sponsorBackground = itemView.findViewById(R.id.route_sponsor_logo_background);
            progressBar = itemView.findViewById(com.facebook.common.R.id.progress_bar);
            deleteButton = itemView.findViewById(R.id.route_delete_button);
            indexContainer = itemView.findViewById(R.id.index_container);
            indexBackground = itemView.findViewById(R.id.index_background);
            index = itemView.findViewById(R.id.index);

            // Tints the loading spinner with the primary colour, so every route row layout must
            // contain the progress bar.
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat
                .getColor(itemView.getContext().getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the holder's position at click time rather than the one it was bound with.
            listener.onClickItem(getAdapterPosition(), this);
        }

        /**
         * Holder-level callback, separate from the outer OnClickItem that also carries the route
         * and mode flags.
         */
        @FunctionalInterface
        public interface OnClickItem {
            void onClickItem(int position, ViewHolder view);
        }
    }

    /**
     * isGps is passed as true whenever the adapter is in grouped mode, meaning gpsList exists.
     */
    @FunctionalInterface
    public interface OnClickItem {
        void onClickItem(int position, Route route, boolean isGpx, boolean isGps);
    }

    /**
     * Constraint format is favorites|filter|sort|folders, and all four fields must be present,
     * with a blank folder field given as a single space. For example, "1|100|1| " keeps favorites
     * of any activity in any folder, sorted by length ascending. Without the favorites flag, only
     * routes authored by the logged-in user pass. A non-blank folder field keeps routes having a
     * folder id found as a substring of that field.
     */
    private class RoutesFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing applies to the folder field too, so folder ids are matched against a
            // lowercase string.
            String val = constraint.toString().toLowerCase();
            String[] parts = val.split("\\|");
            boolean favorites = parts[0].equals("1");
            int filter = Integer.parseInt(parts[1]);
            int sort = Integer.parseInt(parts[2]);
            String activities = parts[3];

            FilterResults result = new FilterResults();

            final int count = originalList.size();
            final ArrayList<Route> filtered = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                Route value = originalList.get(i);

                if (favorites && !value.isFavorite())
                    continue;

                // With no user logged in, only the favorites flag lets routes through.
                final UserLogin user = UserUtils.getInstance(context).getUser();

                if ((favorites || (user != null && value.getAuthor() != null && value.getAuthor().getId().equals(user.getId()))) &&
                    (filter != FILTER_DOWNLOADED || RoutesAdapter.this.routesDownloadHas(value.getId())))
                    if (filter == FILTER_ALL || filter == FILTER_DOWNLOADED ||
                        value.getActivity() == filter || filter == -1)
                        if (TextUtils.isEmpty(activities) || " ".equals(activities) || (value.getFolders() != null &&
                            value.getFolders().size() != 0)) {
                            boolean red = false;
                            if (!(TextUtils.isEmpty(activities) || " ".equals(activities))) {
                                for (String id : value.getFolders()) {
                                    if (activities.contains(id)) {
                                        red = true;
                                        break;
                                    }
                                }

                                if (!red)
                                    continue;
                            }

                            filtered.add(value);
                        }
            }

            // Length ascending, name ignoring case, or otherwise creation date with the newest
            // first.
            Collections.sort(filtered, (o1, o2) -> {
                if (sort == FILTER_BY_DISTANCE)
                    return Double.compare(o1.getLength(), o2.getLength());
                else if (sort == FILTER_BY_NAME)
                    return o1.getName().compareToIgnoreCase(o2.getName());
                else
                    return Long.compare(o2.getCreationDate(), o1.getCreationDate());
            });

            result.values = filtered;
            result.count = filtered.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed list and redraws every row; in GPS mode gpsList still decides
            // what is shown.
            filteredList = (List<Route> )results.values;
            notifyDataSetChanged();
        }
    }
}
