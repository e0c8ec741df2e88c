/*
 * Shows the user's recorded traces as a month-grouped list with summary totals, and lets users who
 * have the HISTORIC_STATS feature filter by activity and time range and choose which stats to
 * show. Loading is driven by events: a UserTracesGetEvent is posted on the bus, and
 * onGetTracesSuccess merges local database traces with server ones, builds three FilterAdapter
 * instances and a TracesAdapter, then runs the adapter's filter. Filter choices are made in a
 * popup and written to default SharedPreferences when it closes. TracesFilter, the row binding and
 * the footer totals read them back, and the footer refreshes each time the adapter's listChanged
 * subject emits.
 */
package com.welrebex.android.fragments.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrebex.android.R;
import com.welrebex.android.activities.TraceDetailsActivity;
import com.welrebex.android.api.UploadPhotoWorker;
import com.welrebex.android.api.events.UserTraceAddEvent;
import com.welrebex.android.api.events.UserTracesAddEvent;
import com.welrebex.android.api.events.UserTracesGetEvent;
import com.welrebex.android.api.models.user.UserAddTraceResult;
import com.welrebex.android.api.models.user.UserTrace;
import com.welrebex.android.api.models.user.UserTracesResult;
import com.welrebex.android.api.types.ActivityType;
import com.welrebex.android.bus.BusProvider;
import com.welrebex.android.databases.WelreBexSqliteHelper;
import com.welrebex.android.fragments.SubscriberFragment;
import com.welrebex.android.utils.ActivitiesArrayUtils;
import com.welrebex.android.utils.ConfigUtils;
import com.welrebex.android.utils.ImagePathFormatter;
import com.welrebex.android.utils.MetricFormatter;
import com.welrebex.android.utils.RatingHelper;
import com.welrebex.android.utils.UserUtils;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Holds one FilterAdapter per filter button; filterList shows only one of them at a time, chosen
 * by showFilter and tracked by currentFilterId.
 */
public class TabHistoricFragment extends SubscriberFragment {
    /**
     * Boolean extra read from the trace details result; when it is true on a cancelled return, the
     * traces are reloaded on the next resume.
     */
    public static final String EXTRA_TRACE_STATUS_CHANGED = "extra_trace_status_changed";
    private RecyclerView recyclerView;
    private TextView noResult;
    @BindView(R.id.container)
    ViewGroup container;
    private ProgressBar progressBar;
    private TextView last30Days;
    @BindView(R.id.traces_stat0)
    TextView stat0;
    @BindView(R.id.traces_stat1)
    TextView stat1;
    @BindView(R.id.traces_stat2)
    TextView stat2;
    /**
     * Assigned only in onActivityResult; onResume posts a new load whenever it is true.
     */
    private boolean needRefresh;
    /**
     * Subscription to the current TracesAdapter's listChanged, disposed in onDestroyView.
     */
    private Disposable disposable;
    private SharedPreferences sharedPreferences;
    /**
     * When false, saved filter preferences are ignored everywhere and defaults apply: every
     * activity, the "0" time range and stats "0", "1", "2". The filter bar and footer then stay
     * hidden.
     */
    private boolean hasHistoricFilterFeature;
    private RecyclerView filterList;
    private FilterAdapter activitiesAdapter;
    private FilterAdapter timeRangeAdapter;
    private FilterAdapter statsAdapter;
    /**
     * Local plus server traces, newest first; getAdapterFromButton reads it to list the activity
     * codes present.
     */
    private List<UserTrace> traceList;
    /**
     * View id of the filter button whose popup is open, or 0 when the popup is closed; showFilter
     * compares against it to toggle.
     */
    private int currentFilterId = 0;

    @BindView(R.id.footer_group)
    Group footerGroup;
    @BindView(R.id.filters_group)
    Group filtersGroup;
    @BindView(R.id.filter_popup)
    Group filterPopup;
    @BindView(R.id.activities)
    Button activitiesButton;
    @BindView(R.id.time_range)
    Button timeRangeButton;
    @BindView(R.id.stats)
    Button statsButton;
    @BindView(R.id.activities_selected)
    View activitiesSelected;
    @BindView(R.id.time_range_selected)
    View timeRangeSelected;
    @BindView(R.id.stats_selected)
    View statsSelected;

    /**
     * Maps a stat key ("0" to "4", the keys used by the stats filter and by the stat switch
     * statements) to its icon; any other key yields 0.
     */
    private static int getStatDrawable(String item) {
        if (item.equals("0")) {
            return R.drawable.icon_route_stat_length;
        } else if (item.equals("1")) {
            return R.drawable.icon_route_stat_duration;
        } else if (item.equals("2")) {
            return R.drawable.icon_route_stat_ascent;
        } else if (item.equals("3")) {
            return R.drawable.icon_route_stat_descent;
        } else if (item.equals("4")) {
            return R.drawable.icon_route_stat_average_speed;
        }
        return 0;
    }

    /**
     * Same key mapping as getStatDrawable, giving the string resource used as a row's stat title.
     */
    private static int getStatTitle(String item) {
        if (item.equals("0")) {
            return R.string.map_record_distance;
        } else if (item.equals("1")) {
            return R.string.map_record_duration;
        } else if (item.equals("2")) {
            return R.string.map_record_ascent;
        } else if (item.equals("3")) {
            return R.string.map_record_descent;
        } else if (item.equals("4")) {
            return R.string.map_record_average_speed;
        }
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_historic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getActivity().getApplicationContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Read once per view creation, so users without the feature keep the default filters even
        // when preferences hold saved ones.
        hasHistoricFilterFeature = UserUtils.getInstance(getContext()).getUser().hasFeature("HISTORIC_STATS");

        Timber.d("onViewCreated: filtersGroup");
        // Filter bar and footer stay hidden until traces arrive and onGetTracesSuccess checks the
        // feature.
        filtersGroup.setVisibility(View.GONE);
        footerGroup.setVisibility(View.GONE);

        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        noResult = view.findViewById(R.id.no_result);
        noResult.setVisibility(View.GONE);
        last30Days = view.findViewById(R.id.last_30_days);

        filterList = view.findViewById(R.id.filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        // The first load request goes on the bus 500 ms later through the progress bar's handler;
        // the answer arrives in onGetTracesSuccess or onGetTracesFailed.
        progressBar.postDelayed(() -> BusProvider.bus().post(new UserTracesGetEvent()), 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Returning from the trace details screen
            case 5:
                if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled return with no extra, or with the extra false, clears the flag;
                    // other result codes leave it as it is.
                    needRefresh = (data != null && data.getBooleanExtra(EXTRA_TRACE_STATUS_CHANGED, false));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (needRefresh) {
            // Shown again because onGetTracesSuccess hides it once the reload finishes.
            progressBar.setVisibility(View.VISIBLE);
            BusProvider.bus().post(new UserTracesGetEvent());
        }
    }

    /**
     * All three filter buttons share this handler; tapping the button whose popup is already open
     * closes it through showFilter.
     */
    @OnClick({R.id.activities, R.id.time_range, R.id.stats})
    void onClick(View view) {
        showFilter(view.getId());
    }

    @OnClick(R.id.filter_button)
    void onClickFilterButton() {
        hideFilter();
    }

    @OnClick(R.id.filter_popup)
    void onClickFilterOverlay() {
        hideFilter();
    }

    /**
     * Opens the popup with the adapter of the tapped button, shows that button's selection marker
     * at full alpha and dims the other two to half alpha. The adapters must already exist.
     * onGetTracesSuccess builds them only when there is at least one trace, and the filter bar
     * stays hidden until then.
     */
    private void showFilter(int id) {
        if (currentFilterId == id) {
            hideFilter();
            return;
        }
        filterPopup.setVisibility(View.VISIBLE);
        if (id == R.id.activities) {
            activitiesSelected.setVisibility(View.VISIBLE);
            timeRangeSelected.setVisibility(View.GONE);
            statsSelected.setVisibility(View.GONE);
            activitiesButton.setAlpha(1f);
            timeRangeButton.setAlpha(.5f);
            statsButton.setAlpha(.5f);
            filterList.setAdapter(activitiesAdapter);
        } else if (id == R.id.time_range) {
            activitiesSelected.setVisibility(View.GONE);
            timeRangeSelected.setVisibility(View.VISIBLE);
            statsSelected.setVisibility(View.GONE);
            activitiesButton.setAlpha(.5f);
            timeRangeButton.setAlpha(1f);
            statsButton.setAlpha(.5f);
            filterList.setAdapter(timeRangeAdapter);
        } else if (id == R.id.stats) {
            activitiesSelected.setVisibility(View.GONE);
            timeRangeSelected.setVisibility(View.GONE);
            statsSelected.setVisibility(View.VISIBLE);
            activitiesButton.setAlpha(.5f);
            timeRangeButton.setAlpha(.5f);
            statsButton.setAlpha(1f);
            filterList.setAdapter(statsAdapter);
        }
        currentFilterId = id;
    }

    /**
     * Closes the popup and commits the current selections of all three adapters to preferences,
     * then reruns the trace filter so the list and the footer follow the new settings. It runs on
     * every close, including the toggle in showFilter, so a change takes effect only when the
     * popup closes. The final cast relies on onGetTracesSuccess having installed a TracesAdapter
     * before the filter buttons became visible.
     */
    private void hideFilter() {
        filterPopup.setVisibility(View.GONE);
        activitiesSelected.setVisibility(View.GONE);
        timeRangeSelected.setVisibility(View.GONE);
        statsSelected.setVisibility(View.GONE);
        activitiesButton.setAlpha(1f);
        statsButton.setAlpha(1f);
        timeRangeButton.setAlpha(1f);
        // Resetting to 0 lets the next tap on any button open its popup instead of toggling it
        // closed.
        currentFilterId = 0;

        Set<String> activitiesSet = new HashSet<>();
        Set<String> timeRangeSet = new HashSet<>();
        Set<String> statsSet = new HashSet<>();

        for (FilterItem item : activitiesAdapter.selectedList) {
            activitiesSet.add(String.valueOf(item.id));
        }
        // The custom range is saved only while item "6" is selected; otherwise an empty string is
        // stored, so dates picked earlier are lost once another range is chosen and the popup
        // closes.
        String customTimeRange = "";
        for (FilterItem item : timeRangeAdapter.selectedList) {
            timeRangeSet.add(String.valueOf(item.id));
            if (item.id.equals("6")) customTimeRange = item.extra;
        }
        for (FilterItem item : statsAdapter.selectedList) {
            statsSet.add(String.valueOf(item.id));
        }

        List<String> list = new ArrayList<>(statsSet);
        Collections.sort(list);

        sharedPreferences.edit()
                .putStringSet("pref_historic_filter_activities", activitiesSet)
                .putStringSet("pref_historic_filter_time_range", timeRangeSet)
                .putString("pref_historic_filter_custom_time_range", customTimeRange)
                .putStringSet("pref_historic_filter_stats", new HashSet<>(list))
                .apply();
        ((TracesAdapter) recyclerView.getAdapter()).getFilter().filter("");
    }

    /**
     * Builds the items, selection bounds and initial selection for one filter button. Activities
     * gets one item per distinct activity code in traceList, sorted by title and headed by the
     * "All" item "0", with no upper limit; an empty saved set selects every listed activity. Time
     * range gets seven fixed single-choice items, "6" carrying the saved custom range, with
     * default "0". Any other id gets the five stats items, with 1 to 3 selectable and default "0",
     * "1", "2".
     */
    private FilterAdapter getAdapterFromButton(int buttonId) {
        List<FilterItem> list = new ArrayList<>();
        Set<String> selectedList = null;
        int max = 1;
        int min = 1;
        if (buttonId == R.id.activities) {
            Set<String> set = new HashSet<>();
            for (UserTrace trace : traceList) {
                FilterItem item = new FilterItem(String.valueOf(trace.getActivity()), ActivitiesArrayUtils.getTextFromId(String.valueOf(trace.getActivity())), ActivityType.getActivityFromCode(trace.getActivity()).getIcon());
                // FilterItem equality is by id and title, so traces that share an activity add it
                // only once.
                if (!list.contains(item)) {
                    list.add(item);
                    set.add(item.id);
                }
            }

            Collections.sort(list, (item1, item2) -> item1.title.compareTo(item2.title));

            // Added after sorting so it stays first. Tapping it makes FilterAdapter.setSelected
            // select every other activity instead of itself, so it shows as selected only when a
            // saved set contains "0".
            list.add(0, new FilterItem("0", getString(R.string.routes_filter_all), R.drawable.ic_historic_activity_all, true));
            if (hasHistoricFilterFeature) {
                selectedList = sharedPreferences.getStringSet("pref_historic_filter_activities", new HashSet<>());
            } else {
                selectedList = new HashSet<>();
            }
            // An empty set means nothing was saved or the user lacks the feature; every activity
            // found is then selected.
            if (selectedList.size() == 0) {
                selectedList = set;
            }
            max = Integer.MAX_VALUE;
            min = 1;
        } else if (buttonId == R.id.time_range) {
            if (hasHistoricFilterFeature) {
                selectedList = sharedPreferences.getStringSet("pref_historic_filter_time_range", new HashSet<>());
            } else {
                selectedList = new HashSet<>();
            }
            String customTimeRange = null;
            if (hasHistoricFilterFeature) {
                customTimeRange = sharedPreferences.getString("pref_historic_filter_custom_time_range", null);
            }
            // With no saved choice, "0" is preselected, which TracesFilter treats as no lower or
            // upper date bound.
            if (selectedList.size() == 0) {
                Set<String> set = new HashSet<>(Collections.singleton("0"));
                selectedList = set;
            }
            min = 1;
            max = 1;
            list.add(new FilterItem("0", getString(R.string.historic_periodfilter_fromBegining)));
            list.add(new FilterItem("1", getString(R.string.historic_periodfilter_thisWeek)));
            list.add(new FilterItem("2", getString(R.string.historic_periodfilter_lastWeek)));
            list.add(new FilterItem("3", getString(R.string.historic_periodfilter_thisMonth)));
            list.add(new FilterItem("4", getString(R.string.historic_periodfilter_lastMonth)));
            list.add(new FilterItem("5", getString(R.string.historic_periodfilter_thisYear)));
            // This last item is drawn by FilterCustomTimeRangeViewHolder (see
            // FilterAdapter.getItemViewType); its extra holds "start|end" in epoch milliseconds,
            // or null when nothing was saved.
            list.add(new FilterItem("6", getString(R.string.historic_periodfilter_personnalized), customTimeRange));
        } else {
            String distanceText = getString(R.string.map_record_distance);
            // Each title keeps the first character of the resource and lowercases the rest, for
            // example "TOTAL DISTANCE" becomes "Total distance"; an empty string resource would
            // throw at charAt(0).
            list.add(new FilterItem("0", distanceText.charAt(0) + distanceText.substring(1).toLowerCase(), R.drawable.icon_route_stat_length));
            String durationText = getString(R.string.map_record_duration);
            list.add(new FilterItem("1", durationText.charAt(0) + durationText.substring(1).toLowerCase(), R.drawable.icon_route_stat_duration));
            String ascentText = getString(R.string.map_record_ascent);
            list.add(new FilterItem("2", ascentText.charAt(0) + ascentText.substring(1).toLowerCase(), R.drawable.icon_route_stat_ascent));
            String descentText = getString(R.string.map_record_descent);
            list.add(new FilterItem("3", descentText.charAt(0) + descentText.substring(1).toLowerCase(), R.drawable.icon_route_stat_descent));
            String speedText = getString(R.string.map_record_average_speed);
            list.add(new FilterItem("4", speedText.charAt(0) + speedText.substring(1).toLowerCase(), R.drawable.icon_route_stat_average_speed));
            if (hasHistoricFilterFeature) {
                selectedList = sharedPreferences.getStringSet("pref_historic_filter_stats", new HashSet<>());
            } else {
                selectedList = new HashSet<>();
            }
            if (selectedList.size() == 0) {
                selectedList = new HashSet<>(Arrays.asList("0", "1", "2"));
            }
            min = 1;
            max = 3;
        }

        // Ties the adapter to its button so setSelected can refresh that button's count badge and
        // apply the activities or time-range behaviour.
        return new FilterAdapter(new Filter(min, max, list, selectedList), buttonId == activitiesButton.getId() ? activitiesButton : buttonId == timeRangeButton.getId() ? timeRangeButton : statsButton);
    }

    /**
     * onGetTracesFailed also calls this with null; then only local database traces are shown and
     * the rating count is 0. Each call replaces the traces adapter and the three filter adapters,
     * which start again from the saved preferences.
     */
    @Subscribe
    public void onGetTracesSuccess(UserTracesGetEvent.OnSuccess event) {
        // Returns early when detached, because the database helper, config and resources below all
        // need a context.
        if (getContext() == null) {
            return;
        }

        // The returned list is changed below by addAll and sort, so it has to be modifiable.
        traceList = WelreBexSqliteHelper.getHelper(getContext()).getTraces(true);
        final int count;
        if (event != null) {
            traceList.addAll(((UserTracesResult) event.getResponse()).getTraces());

            int c = 0;
            // Counts only server traces whose rounded duration reaches the configured threshold in
            // seconds; local traces are not counted.
            for (UserTrace t : ((UserTracesResult) event.getResponse()).getTraces()) {
                if (Math.round(t.getDuration()) >= ConfigUtils.getInstance(this.getContext()).getConfig().getAppRating().getHistoricDurationInSecond()) {
                    c++;
                }
            }
            count = c;
        } else {
            count = 0;
        }
        RatingHelper.setHistoric(getContext(), count);

        // Newest first by creationDate. addHeaders depends on this order to start a new month
        // header each time the month text changes.
        Collections.sort(traceList, (trace1, trace2) ->
                Long.compare(trace2.getCreationDate(), trace1.getCreationDate()));

        // With no traces at all, the filter bar stays hidden and an empty adapter is set;
        // listChanged is not subscribed, so the footer summary is not updated.
        if (traceList.size() == 0) {
            noResult.setText(R.string.historic_no_record);
            noResult.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new TracesAdapter(new ArrayList<>(), hasHistoricFilterFeature, sharedPreferences));

            Timber.d("onGetTracesSuccess: filtersGroup");
        } else {
            noResult.setVisibility(View.GONE);
            filtersGroup.setVisibility(hasHistoricFilterFeature ? View.VISIBLE : View.GONE);
            footerGroup.setVisibility(hasHistoricFilterFeature ? View.VISIBLE : View.GONE);

            // Built only after traceList is complete, because the activities adapter lists the
            // codes found in it.
            activitiesAdapter = getAdapterFromButton(R.id.activities);
            timeRangeAdapter = getAdapterFromButton(R.id.time_range);
            statsAdapter = getAdapterFromButton(R.id.stats);
            // Each button shows a "(n)" badge when its selection differs from the default, and a
            // dropdown arrow otherwise.
            activitiesButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getFilterCountDrawable(getActivitiesFilterCount()), null);
            timeRangeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getFilterCountDrawable(getTimeRangeFilterCount()), null);
            statsButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getFilterCountDrawable(getStatsFilterCount()), null);

            TracesAdapter tracesAdapter = new TracesAdapter(traceList, hasHistoricFilterFeature, sharedPreferences);
            tracesAdapter.setOnClickItemListener((position, item) -> {
                Intent intent = new Intent(getContext(), TraceDetailsActivity.class);
                intent.putExtra("extra_trace", item);
                // Request code 5 is the one onActivityResult checks to decide whether to reload on
                // resume.
                startActivityForResult(intent, 5);
            });
            // Runs after every filter pass, since addHeaders emits on listChanged, and refreshes
            // the summary line and the footer totals for the filtered traces on the main thread.
            disposable = tracesAdapter.listChanged.observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                int tracesCountWithoutHeaders = tracesAdapter.getItemCountWithoutHeaders();

                String customTimeRange = null;
                if (hasHistoricFilterFeature) {
                    customTimeRange = sharedPreferences.getString("pref_historic_filter_custom_time_range", null);
                }

                long customStart = 0;
                long customEnd = 0;
                // The saved range is "start|end" in epoch milliseconds; when it is missing, both
                // ends stay 0.
                if (!TextUtils.isEmpty(customTimeRange) && customTimeRange.contains("|")) {
                    customStart = Long.valueOf(customTimeRange.split("\\|")[0]);
                    customEnd = Long.valueOf(customTimeRange.split("\\|")[1]);
                }

                // Relies on at least one selected time range, which the default "0" and the Filter
                // minimum of 1 keep. For "6" the period shows as two short dates; otherwise it
                // shows the item title.
                String timeRange = (timeRangeAdapter.selectedList.get(0).id.equals("6")) ? DateFormat.getDateInstance(DateFormat.SHORT).format(customStart) + " - " + DateFormat.getDateInstance(DateFormat.SHORT).format(customEnd) : timeRangeAdapter.selectedList.get(0).title;
                // {period} and {num} are filled in before HTML parsing; the multiple-runs string
                // is used when more than one trace passes the filter.
                last30Days.setText(HtmlCompat.fromHtml(getString(tracesCountWithoutHeaders > 1 ? R.string.historic_cumul_multipleruns : R.string.historic_cumul_onerun).replace("{period}", timeRange).replace("{num}", String.valueOf(tracesCountWithoutHeaders)), HtmlCompat.FROM_HTML_MODE_COMPACT));

                stat0.setVisibility(View.GONE);
                stat1.setVisibility(View.GONE);
                stat2.setVisibility(View.GONE);

                List<TextView> statViews = new ArrayList<>();
                statViews.add(stat0);
                statViews.add(stat1);
                statViews.add(stat2);

                // Same default as the stats adapter: with no saved stats, keys "0", "1" and "2"
                // are shown.
                Set<String> selectedCollection = null;
                if (hasHistoricFilterFeature) {
                    selectedCollection = sharedPreferences.getStringSet("pref_historic_filter_stats", new HashSet<>());
                } else {
                    selectedCollection = new HashSet<>();
                }
                if (selectedCollection.size() == 0) {
                    selectedCollection = new HashSet<>(Arrays.asList("0", "1", "2"));
                }

                List<UserTrace> traces = tracesAdapter.getItemsWithoutHeaders();
                // Totals are filled in only for users with the feature; otherwise all three stat
                // views stay hidden.
                if (hasHistoricFilterFeature) {
                    // Each selected key takes the next free view in the set's iteration order; the
                    // stats Filter caps the selection at 3, matching the three views.
                    for (String item : selectedCollection) {
                        TextView view = statViews.remove(0);
                        view.setVisibility(View.VISIBLE);
                        view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), getStatDrawable(item)), null, null);
                        int units = Integer.parseInt(sharedPreferences.getString("pref_display_unit", String.valueOf(0)));
                        switch (item) {
                            case "0":
                                // All sums run over filteredList, meaning only traces that pass
                                // the activity and date filters.
                                long totalLength = 0;
                                for (UserTrace trace : traces) {
                                    totalLength += trace.getLength();
                                }
                                view.setText(MetricFormatter.format(getContext(), totalLength, (units == 0) ? MetricFormatter.MetricUnit.UNIT_KILOMETER : MetricFormatter.MetricUnit.UNIT_MILE));
                                break;
                            case "1":
                                long totalDuration = 0;
                                for (UserTrace trace : traces) {
                                    totalDuration += trace.getDuration();
                                }
                                view.setText(DateUtils.formatElapsedTime(totalDuration));
                                break;
                            case "2":
                                long totalAscent = 0;
                                for (UserTrace trace : traces) {
                                    // Each trace's ascent is truncated to a whole number before it
                                    // is added.
                                    totalAscent += (long) trace.getElevation().getAscent();
                                }
                                view.setText(MetricFormatter.format(getContext(), totalAscent, (units == 0) ? MetricFormatter.MetricUnit.UNIT_METER : MetricFormatter.MetricUnit.UNIT_FOOT));
                                break;
                            case "3":
                                long totalDescent = 0;
                                for (UserTrace trace : traces) {
                                    totalDescent += (long) trace.getElevation().getDescent();
                                }
                                view.setText(MetricFormatter.format(getContext(), totalDescent, (units == 0) ? MetricFormatter.MetricUnit.UNIT_METER : MetricFormatter.MetricUnit.UNIT_FOOT));
                                break;
                            case "4":
                                long totalLength4 = 0;
                                for (UserTrace trace : traces) {
                                    totalLength4 += trace.getLength();
                                }
                                long totalDuration4 = 0;
                                for (UserTrace trace : traces) {
                                    totalDuration4 += trace.getDuration();
                                }
                                // Average speed is total length divided by total duration, so each
                                // trace weighs by its duration rather than by a mean of per-trace
                                // speeds. For example, 10 units in 1000 s plus 30 units in 1000 s
                                // gives 40 / 2000 = 0.02 per second, and that ratio goes straight
                                // to MetricFormatter.
                                view.setText(MetricFormatter.format(getContext(), (double) totalLength4 / (double) totalDuration4, (units == 0) ? MetricFormatter.MetricUnit.UNIT_KILOMETER_HOUR : MetricFormatter.MetricUnit.UNIT_MILE_HOUR));
                                break;
                            default:
                                break;
                        }
                    }
                }

                // This message means the filter removed every trace, unlike the "no record" text
                // shown when there are no traces at all.
                if (traces.size() == 0) {
                    noResult.setText(R.string.historic_no_result);
                    noResult.setVisibility(View.VISIBLE);
                } else {
                    noResult.setVisibility(View.GONE);
                }
            });
            // The adapter is set before filtering starts. The empty filter string is not read,
            // because TracesFilter takes its criteria from preferences.
            recyclerView.setAdapter(tracesAdapter);
            tracesAdapter.getFilter().filter("");
        }

        // Hidden on both branches, including the failure path that reaches here through
        // onGetTracesFailed.
        progressBar.setVisibility(View.GONE);

        // A UserTracesAddEvent(true) is posted after every load, whether it came from a success or
        // a failure.
        BusProvider.bus().post(new UserTracesAddEvent(true));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops listChanged updates from writing to views after they are destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Subscribe
    public void onGetTracesFailed(UserTracesGetEvent.OnFailed event) {
        // A failure still shows the local traces by reusing the success path with a null event.
        onGetTracesSuccess(null);

        // 9999: no network connection
        if (event.getCode() == 9999) {
            if (getActivity() != null && !isStateSaved()) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.global_error_network_title)
                        .content(R.string.global_error_network_message)
                        .positiveText(R.string.global_ok)
                        .show();
            }
            setWaitingConnection();
        }
    }

    /**
     * When a locally stored trace finishes uploading, finds it in the adapter's full list by its
     * local id, marks it as no longer local and gives it the server id. Only the first match
     * changes. filteredList holds the same objects, so the rebind triggered here shows the row as
     * enabled.
     */
    @Subscribe
    public void onAddTraceSuccess(UserTraceAddEvent.OnSuccess event) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            UserAddTraceResult result = (UserAddTraceResult) event.getResponse();
            for (UserTrace trace : ((TracesAdapter) recyclerView.getAdapter()).originalList) {
                if (trace.getId().equals(result.getHistoric().getLocaleId()) && trace.isLocale()) {
                    trace.setLocale(false);
                    trace.setId(result.getHistoric().getId());
                    recyclerView.getAdapter().notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    protected void onConnected(boolean connected) {
        if (connected) {
            progressBar.setVisibility(View.VISIBLE);
            BusProvider.bus().post(new UserTracesGetEvent());
        }
    }

    /**
     * Returns the number of selected activities, or 0 when all of them are selected; getItemCount
     * includes the "All" item, hence the minus one. For example, with 4 activities plus "All", 3
     * selected gives 3 and 4 selected gives 0.
     */
    private int getActivitiesFilterCount() {
        if (activitiesAdapter == null) {
            return 0;
        }

        int size = activitiesAdapter.selectedList.size();
        return size < activitiesAdapter.getItemCount() - 1 ? size : 0;
    }

    /**
     * Returns 0 for the default "0" alone and the selection size otherwise, which is 1 because the
     * time range allows a single choice. It expects at least one selected item.
     */
    private int getTimeRangeFilterCount() {
        if (timeRangeAdapter == null) {
            return 0;
        }

        int size = timeRangeAdapter.selectedList.size();
        return (size > 1 || !timeRangeAdapter.selectedList.get(0).id.equals("0")) ? size : 0;
    }

    /**
     * Returns 0 when the default stats "0", "1" and "2" are all selected, and the number selected
     * otherwise; for example {0,1,3} gives 3 and {0,1,2} gives 0.
     */
    private int getStatsFilterCount() {
        if (statsAdapter == null) {
            return 0;
        }

        int size = statsAdapter.selectedList.size();
        return !filterListContains(statsAdapter.selectedList, "0") ||
                !filterListContains(statsAdapter.selectedList, "1") ||
                !filterListContains(statsAdapter.selectedList, "2") ?
                size : 0;
    }

    /**
     * Linear scan by id, since selectedList holds items and not ids.
     */
    private boolean filterListContains(List<FilterItem> list, String id) {
        for (FilterItem item : list) {
            if (item.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws "(n)" into a bitmap in the primary color at 12sp so it can sit as a compound drawable
     * next to the button text; a count of 0 returns the dropdown arrow instead. The bitmap is as
     * wide as the measured text and as tall as ascent plus descent, each rounded to the nearest
     * pixel by adding 0.5 before truncation.
     */
    private Drawable getFilterCountDrawable(int count) {
        if (count == 0) {
            return ContextCompat.getDrawable(getContext(), R.drawable.historic_dropdown_button_arrowdown);
        }
        String text = "(" + count + ")";
        float textSize = 12.0F;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // Drawn at the baseline so the top of the ascent lands on the bitmap's first row.
        canvas.drawText(text, 0, baseline, paint);
        return new BitmapDrawable(getResources(), image);
    }

    /**
     * Items and selection bounds for one filter. The constructor marks each item selected exactly
     * when its id is in defaultItems, and FilterAdapter reads those flags to build its first
     * selectedList; ids in defaultItems that match no item are ignored.
     */
    static final class Filter {
        public List<FilterItem> items;
        Set<String> defaultItems;
        public int min;
        public int max;

        Filter(int min, int max, List<FilterItem> items, Set<String> defaultItems) {
            this.min = min;
            this.max = max;
            this.items = items;
            this.defaultItems = defaultItems;
            for (FilterItem item : items) {
                item.setSelected(defaultItems.contains(item.id));
            }
        }
    }

    /**
     * Lists one Filter's items and owns the live selection for one button. selectedList and each
     * item's selected flag must agree: setSelected keeps them in step, enforces min, max and
     * unique items, and refreshes the button's badge. hideFilter reads selectedList to save the
     * preferences.
     */
    final class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
        static final int TYPE_NORMAL = 0;
        static final int TYPE_CUSTOM = 1;
        private final Filter filter;
        private final Button button;
        List<FilterItem> selectedList = new ArrayList<>();

        /**
         * Collects the items that Filter's constructor marked, in list order, so the oldest
         * selection is the first one.
         */
        FilterAdapter(Filter filter, Button button) {
            this.filter = filter;
            this.button = button;
            for (FilterItem item : filter.items) {
                if (item.selected) {
                    selectedList.add(item);
                }
            }
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType decides the row type, so only the custom time-range item inflates
            // the layout with date buttons.
            return viewType == TYPE_CUSTOM ?
                    new FilterCustomTimeRangeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_historic_filter_custom_time_range_item, parent, false), this) :
                    new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_historic_filter_item, parent, false), this);
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {
            holder.setData(filter.items.get(position));
        }

        /**
         * Linear search by id; returns null when no item matches, which setSelected treats as a
         * no-op.
         */
        FilterItem getItem(String id) {
            for (FilterItem item : filter.items) {
                if (item.id.equals(id)) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return filter.items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last time-range item, "6", gets the date-picker row.
            return filter.items.size() - 1 == position && button.getId() == R.id.time_range ? TYPE_CUSTOM : TYPE_NORMAL;
        }

        /**
         * Applies a tap or a programmatic change. A deselect is refused while the selection is at
         * min, so the last selected time range or activity cannot be cleared. Selecting a unique
         * item clears the others first, and selecting a normal item drops any unique ones. If that
         * pushes the count past max, the oldest selection is removed: stats {0,1,2} plus 4 becomes
         * {1,2,4}, and time range {0} plus 3 becomes {3}.
         */
        public void setSelected(String id, boolean selected) {
            // For activities, "0" ("All") is never selected itself; each other item is selected
            // instead, and each of those recursive calls refreshes the badge.
            if ("0".equals(id) && this.button.getId() == R.id.activities) {
                for (FilterItem item : filter.items) {
                    if (!"0".equals(item.id)) {
                        setSelected(item.id, true);
                    }
                }
                return;
            }

            FilterItem item = getItem(id);
            if (item == null) {
                return;
            }

            // With min 1, a lone selection stays selected when tapped again.
            if (!selected && selectedList.size() > filter.min) {
                if (selectedList.remove(item)) {
                    item.setSelected(false);
                    selectedList.remove(item);
                }
            } else if (selected && !selectedList.contains(item)) {
                if (item.unique) {
                    for (FilterItem i : selectedList) {
                        i.setSelected(false);
                    }
                    // A fresh list replaces the old one, so callers must read selectedList from
                    // the adapter each time instead of keeping a reference.
                    selectedList = new ArrayList<>();
                }
                selectedList.add(item);
                item.setSelected(true);
                if (!item.unique) {
                    Iterator<FilterItem> iterator = selectedList.iterator();
                    while (iterator.hasNext()) {
                        FilterItem i = iterator.next();
                        if (i.unique) {
                            i.setSelected(false);
                            iterator.remove();
                        }
                    }
                }
                // The recursive deselect evicts the first (oldest) selection, and it passes the
                // min check because the list is over max.
                if (selectedList.size() > filter.max) {
                    setSelected(selectedList.get(0).id, false);
                }
            }
            // Compared by identity with the fragment's bound buttons to pick which count to show;
            // the badge updates right away, before the preferences are saved.
            if (button == activitiesButton) {
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, getFilterCountDrawable(getActivitiesFilterCount()), null);
            } else if (button == timeRangeButton) {
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, getFilterCountDrawable(getTimeRangeFilterCount()), null);
            } else if (button == statsButton) {
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, getFilterCountDrawable(getStatsFilterCount()), null);
            }
        }
    }

    /**
     * Row for one FilterItem. It subscribes to the item's selectedObservable so the check mark
     * follows selection changes made anywhere, such as unique-item clearing or max eviction, and
     * not only this row's tap. The subscription is dropped on detach and renewed on attach.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener {
        @BindView(R.id.text)
        TextView text;
        @BindView(R.id.icon)
        ImageView icon;

        protected FilterAdapter adapter;
        protected FilterItem data;
        private Disposable disposable;

        FilterViewHolder(View itemView, FilterAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.adapter = adapter;
            itemView.addOnAttachStateChangeListener(this);
        }

        void setData(FilterItem item) {
            // Rebinding an equal item (same id and title) keeps the current subscription and
            // display.
            if (item != null && item.equals(data)) {
                return;
            }
            if (disposable != null) {
                disposable.dispose();
            }
            this.data = item;
            if (item != null) {
                // selectedObservable is a BehaviorSubject, so a new subscriber also gets the
                // latest emitted flag; the setSelected call below covers items that never changed.
                disposable = data.selectedObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(this::setSelected);
                text.setText(item.title);

                // icon is null when the row layout has no icon view.
                if (icon != null) {
                    if (item.iconId != 0) {
                        icon.setImageDrawable(ContextCompat.getDrawable(getContext(), item.iconId));
                    } else {
                        icon.setImageDrawable(null);
                        icon.setVisibility(View.GONE);
                    }
                }
                setSelected(data.selected);
            }
        }

        @OnClick
        void onClick() {
            if (data != null) {
                // Goes through the adapter so min, max and unique rules apply, instead of flipping
                // the item directly.
                adapter.setSelected(data.id, !data.selected);
            }
        }

        private void setSelected(boolean selected) {
            // Shows a check mark at the end of the text when selected and clears it otherwise.
            Drawable drawable = selected ? ContextCompat.getDrawable(getContext(), R.drawable.icon_routes_filters_check) : null;
            text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // data is non-null only after setData subscribed, so disposable is set when this is
            // checked.
            if (data != null && disposable.isDisposed()) {
                disposable = data.selectedObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(this::setSelected);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    /**
     * Row for the custom time-range item, with start and end date buttons. startTime and endTime
     * are epoch milliseconds that update writes into the item's extra as "start|end", which
     * hideFilter later saves.
     */
    class FilterCustomTimeRangeViewHolder extends FilterViewHolder {
        @BindView(R.id.start)
        Button start;
        @BindView(R.id.end)
        Button end;
        private long startTime;
        private long endTime;

        FilterCustomTimeRangeViewHolder(View itemView, FilterAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        void setData(FilterItem item) {
            super.setData(item);

            Calendar calendar = Calendar.getInstance();
            // Without a saved "start|end", both ends default to now; setData here expects a
            // non-null item.
            startTime = item.extra != null && item.extra.contains("|") ? Long.valueOf(item.extra.split("\\|")[0]) : calendar.getTimeInMillis();
            endTime = item.extra != null && item.extra.contains("|") ? Long.valueOf(item.extra.split("\\|")[1]) : calendar.getTimeInMillis();
            update();
        }

        @OnClick({R.id.start, R.id.end})
        void onClickStartEnd(Button button) {
            // Tapping either date also toggles the row through the adapter. Because the time range
            // allows one choice, this selects the custom range when another range is active; when
            // it is already the only selection, the min of 1 refuses the deselect.
            if (data != null) {
                adapter.setSelected(data.id, !data.selected);
            }
            Calendar calendar = Calendar.getInstance();
            // The picker opens on the date currently held by the tapped button.
            calendar.setTimeInMillis((button == start) ? startTime : endTime);
            calendar.setLenient(true);
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    itemView.getContext(), (view, year, month, dayOfMonth) -> {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, dayOfMonth);
                // Picked dates start at local midnight.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                if (button == start) {
                    startTime = calendar.getTimeInMillis();
                    // A start after the current end moves the end to the last millisecond of the
                    // start day: start at day D 00:00 gives an end of D 23:59:59.999.
                    if (endTime < startTime) {
                        calendar.add(Calendar.DATE, 1);
                        calendar.add(Calendar.MILLISECOND, -1);
                        endTime = calendar.getTimeInMillis();
                    }
                } else {
                    // End Time should be set to the max time value of that day
                    calendar.add(Calendar.DATE, 1);
                    calendar.add(Calendar.MILLISECOND, -1);
                    endTime = calendar.getTimeInMillis();
                    // If that end falls before the start, undoing the two adds puts the start at
                    // midnight of the same day.
                    if (endTime < startTime) {
                        calendar.add(Calendar.MILLISECOND, 1);
                        calendar.add(Calendar.DATE, -1);
                        startTime = calendar.getTimeInMillis();
                    }
                }
                update();
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)
            );
            datePickerDialog.show();
        }

        /**
         * Writes the range back into data.extra so it survives a rebind and hideFilter can save
         * it; it runs in setData and after each pick.
         */
        private void update() {
            start.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(startTime));
            end.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(endTime));
            data.extra = startTime + "|" + endTime;
        }
    }

    /**
     * Holds all traces (originalList), the subset that passes the saved filters (filteredList) and
     * a display list that interleaves month headers with those traces. Filtering runs through
     * TracesFilter, whose publishResults rebuilds the headers, emits listChanged and refreshes the
     * view. Until the first filter pass the display list is empty, so nothing is shown.
     */
    public static class TracesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<UserTrace> originalList;
        private List<UserTrace> filteredList;
        private Context context;
        private final android.widget.Filter filter = new TracesFilter();
        private final boolean hasHistoricFilterFeature;
        private final SharedPreferences sharedPreferences;
        private final boolean imperial;

        /**
         * Emits true after each header rebuild; the fragment observes it to refresh the footer.
         */
        public BehaviorSubject<Boolean> listChanged = BehaviorSubject.create();

        private List<Object> listWithHeaders = new ArrayList<>();

        private OnClickItem onClickItemListener;

        public TracesAdapter(List<UserTrace> list, boolean hasHistoricFilterFeature, SharedPreferences sharedPreferences) {
            originalList = list;
            // Both lists start as the same object; the first filter pass replaces filteredList
            // with a new list.
            filteredList = list;
            this.hasHistoricFilterFeature = hasHistoricFilterFeature;
            this.sharedPreferences = sharedPreferences;
            // Display unit 1 means imperial
            imperial = Integer.parseInt(sharedPreferences.getString("pref_display_unit", String.valueOf(0))) == 1;
        }

        public Object getItemAt(int position) {
            return listWithHeaders.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 is a month header and 0 is a trace row.
            return getItemAt(position) instanceof Header ? 1 : 0;
        }

        public void setOnClickItemListener(OnClickItem listener) {
            onClickItemListener = listener;
        }

        public android.widget.Filter getFilter() {
            return filter;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_trace_row, viewGroup, false);
                // context is taken when a trace row is created and reused by binding and by the
                // click fallback; creating a header row does not set it.
                context = viewGroup.getContext();
                // A click goes to the fragment's listener when one is set; otherwise the details
                // screen starts directly, without waiting for a result.
                return new TraceViewHolder(view, (position, item) -> {
                    if (onClickItemListener != null) {
                        onClickItemListener.onClickItem(position, (UserTrace) getItemAt(position));
                    } else {
                        Intent intent = new Intent(context, TraceDetailsActivity.class);
                        intent.putExtra("extra_trace", (UserTrace) getItemAt(position));
                        context.startActivity(intent);
                    }
                });
            } else {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_header_row, viewGroup, false);
                return new ViewHolderHeader(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof TraceViewHolder) {
                TraceViewHolder holder = (TraceViewHolder) viewHolder;
                final UserTrace trace = (UserTrace) getItemAt(position);
                holder.setTrace(trace);

                String thumbnailUrl = trace.getThumbnails() != null ? trace.getThumbnails().getUrlSquareSmall() : null;
                if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
                    holder.progress.setVisibility(View.VISIBLE);
                    // Cancels any load still aimed at this recycled ImageView so an older image
                    // cannot land on the new trace.
                    Picasso.with(context).cancelRequest(holder.thumb);
                    Picasso.with(context)
                            .load(ImagePathFormatter.format(context, thumbnailUrl, false))
                            .into(holder.thumb, new Callback() {
                                @Override
                                public void onSuccess() {
                                    holder.progress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    holder.thumb.setImageResource(R.drawable.ic_logo_placeholder);
                                    holder.progress.setVisibility(View.GONE);
                                }
                            });
                } else {
                    holder.thumb.setImageResource(R.drawable.ic_logo_placeholder);
                    holder.progress.setVisibility(View.GONE);
                }

                final ActivityType activityType = ActivityType.getActivityFromCode(trace.getActivity());
                // Unknown or OTHER activity codes show no icon.
                if (activityType == null || activityType.getCode() == ActivityType.OTHER.getCode()) {
                    holder.activityIcon.setVisibility(View.GONE);
                } else {
                    holder.activityIcon.setVisibility(View.VISIBLE);
                    holder.activityIcon.setImageDrawable(ContextCompat.getDrawable(context, activityType.getIcon()));
                }

                holder.title.setText(trace.getName());

                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
                // Date and time are shown in the trace's own time zone when it has one, and in the
                // device's otherwise.
                if (trace.getTimeZone() != null) dateFormat.setTimeZone(TimeZone.getTimeZone(trace.getTimeZone()));
                DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
                if (trace.getTimeZone() != null) timeFormat.setTimeZone(TimeZone.getTimeZone(trace.getTimeZone()));
                // creationDate is in seconds, multiplied by 1000 for the milliseconds Date
                // expects.
                Date date = new Date(trace.getCreationDate() * 1000L);
                String dateTime = dateFormat.format(date) + " • " + timeFormat.format(date);
                holder.date.setText(dateTime);

                // Same stats selection and defaults as the footer, so rows and footer fill their
                // slots in the same set iteration order.
                Set<String> selectedCollection = null;
                if (hasHistoricFilterFeature) {
                    selectedCollection = sharedPreferences.getStringSet("pref_historic_filter_stats", new HashSet<>());
                } else {
                    selectedCollection = new HashSet<>();
                }
                if (selectedCollection.size() == 0) {
                    selectedCollection = new HashSet<>(Arrays.asList("0", "1", "2"));
                }

                // Every slot is hidden first because a recycled row may have shown more stats
                // before.
                holder.stat0Title.setVisibility(View.GONE);
                holder.stat0.setVisibility(View.GONE);
                holder.stat1Title.setVisibility(View.GONE);
                holder.stat1.setVisibility(View.GONE);
                holder.stat2Title.setVisibility(View.GONE);
                holder.stat2.setVisibility(View.GONE);

                List<Pair<TextView, TextView>> statViews = new ArrayList<>();
                statViews.add(new Pair<>(holder.stat0Title, holder.stat0));
                statViews.add(new Pair<>(holder.stat1Title, holder.stat1));
                statViews.add(new Pair<>(holder.stat2Title, holder.stat2));

                for (String item : selectedCollection) {
                    TextView titleView = statViews.get(0).first;
                    // get and then remove take the title and the value views from the same pair.
                    TextView view = statViews.remove(0).second;

                    titleView.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);

                    titleView.setText(context.getString(getStatTitle(item)));
                    int units = Integer.parseInt(sharedPreferences.getString("pref_display_unit", String.valueOf(0)));
                    switch (item) {
                        case "0":
                            view.setText(MetricFormatter.format(context, trace.getLength(), (units == 0) ? MetricFormatter.MetricUnit.UNIT_KILOMETER : MetricFormatter.MetricUnit.UNIT_MILE));
                            break;
                        case "1":
                            view.setText(DateUtils.formatElapsedTime(trace.getDuration()));
                            break;
                        case "2":
                            view.setText(MetricFormatter.format(context, trace.getElevation().getAscent(), (units == 0) ? MetricFormatter.MetricUnit.UNIT_METER : MetricFormatter.MetricUnit.UNIT_FOOT));
                            break;
                        case "3":
                            view.setText(MetricFormatter.format(context, trace.getElevation().getDescent(), (units == 0) ? MetricFormatter.MetricUnit.UNIT_METER : MetricFormatter.MetricUnit.UNIT_FOOT));
                            break;
                        case "4":
                            view.setText(MetricFormatter.format(context, trace.getAvgSpeed(), (units == 0) ? MetricFormatter.MetricUnit.UNIT_KILOMETER_HOUR : MetricFormatter.MetricUnit.UNIT_MILE_HOUR));
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Every header except the first gets a 15 dp top margin.
                ViewHolderHeader holder = (ViewHolderHeader) viewHolder;
                Header header = (Header) getItemAt(position);
                ((ViewGroup.MarginLayoutParams) holder.container.getLayoutParams()).setMargins(0, (position == 0) ? 0 : Math.round(15 * context.getResources().getDisplayMetrics().density), 0, 0);
                holder.title.setText(header.date);
                holder.info.setText(HtmlCompat.fromHtml(header.getInfo(holder.info.getContext()), HtmlCompat.FROM_HTML_MODE_COMPACT));
            }
        }

        @Override
        public int getItemCount() {
            return listWithHeaders.size();
        }

        /**
         * Returns the filtered list itself, not a copy.
         */
        public List<UserTrace> getItemsWithoutHeaders() {
            return filteredList;
        }

        public int getItemCountWithoutHeaders() {
            return filteredList.size();
        }

        /**
         * Walks filteredList in order and inserts a Header each time the month-and-year text
         * changes, then fills each header with its group's count, total length and total duration.
         * It compares only with the previous header, so the list must be sorted by date. For
         * example, traces in months A, A, B give [Header A (2), t1, t2, Header B (1), t3].
         */
        private void addHeaders() {
            if (filteredList == null) {
                return;
            }
            Header lastHeader = null;
            listWithHeaders = new ArrayList<>();

            long duration = 0;
            int count = 0;
            int length = 0;
            for (UserTrace trace : filteredList) {
                // A new format per trace lets each trace's month be judged in its own time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
                if (trace.getTimeZone() != null) dateFormat.setTimeZone(TimeZone.getTimeZone(trace.getTimeZone()));
                String date = dateFormat.format(new Date(trace.getCreationDate() * 1000L));
                if (lastHeader == null || !date.equals(lastHeader.date)) {
                    if (lastHeader != null) {
                        lastHeader.count = count;
                        lastHeader.distance = length;
                        lastHeader.duration = duration;
                    }
                    lastHeader = new Header(date);

                    duration = 0;
                    length = 0;
                    count = 0;

                    listWithHeaders.add(lastHeader);
                }
                count++;
                // The running length is an int: each trace's length is added and the sum
                // truncated.
                length = (int) (length + trace.getLength());
                duration += trace.getDuration();

                listWithHeaders.add(trace);
            }
            // The last group's totals are written after the loop, because no later header triggers
            // that write.
            if (lastHeader != null) {
                lastHeader.count = count;
                lastHeader.distance = length;
                lastHeader.duration = duration;
            }
            // Emitted before notifyDataSetChanged, which publishResults calls next.
            listChanged.onNext(true);
        }

        /**
         * Summary of one month group; equality and hash cover all four fields.
         */
        public class Header {
            public String date;
            public int count;
            public int distance;
            public long duration;

            public Header(String date) {
                this.date = date;
            }

            /**
             * Fills {num}, {distance} and {duration} into the one-run or multiple-runs template,
             * with distance in miles when the display unit is imperial.
             */
            public String getInfo(Context context) {
                String distanceString = imperial ? MetricFormatter.format(context, distance, MetricFormatter.MetricUnit.UNIT_MILE) : MetricFormatter.format(context, distance, MetricFormatter.MetricUnit.UNIT_KILOMETER);
                return (count > 1 ? context.getString(R.string.historic_headergroup_title_multipleruns) : context.getString(R.string.historic_headergroup_title_onerun)).replace("{num}", String.valueOf(count)).replace("{distance}", distanceString).replace("{duration}", DateUtils.formatElapsedTime(duration));
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                Header header = (Header) o;
                return count == header.count &&
                        distance == header.distance &&
                        duration == header.duration &&
                        Objects.equals(date, header.date);
            }

            @Override
            public int hashCode() {
                return Objects.hash(date, count, distance, duration);
            }
        }

        public static class ViewHolderHeader extends RecyclerView.ViewHolder {
            public ViewGroup container;
            public TextView title;
            public TextView info;

            public ViewHolderHeader(View view) {
                super(view);
                container = view.findViewById(R.id.container);
                title = view.findViewById(R.id.title);
                info = view.findViewById(R.id.info);
            }
        }

        /**
         * Row for one trace. It is disabled and marked in progress while the trace is local-only
         * or has pending photos. Pending means an entry in "photos_to_save" contains the trace id
         * and the analysis status is not "done". While pending and attached, the row follows
         * UploadPhotoWorker's photos-to-save stream.
         */
        public class TraceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnAttachStateChangeListener {
            public ImageView thumb;
            public ProgressBar progress;
            public ImageView activityIcon;
            public TextView title;
            public TextView date;
            public TextView inProgress;
            public TextView stat0Title;
            public TextView stat0;
            public TextView stat1Title;
            public TextView stat1;
            public TextView stat2Title;
            public TextView stat2;
            public OnClickItem listener;
            public UserTrace trace;
            private Disposable disposable;

            public TraceViewHolder(View view, OnClickItem listener) {
                super(view);
                this.listener = listener;
                view.addOnAttachStateChangeListener(this);
                thumb = view.findViewById(R.id.trace_thumb);
                progress = view.findViewById(R.id.progress_bar);
                activityIcon = view.findViewById(R.id.trace_activity_icon);
                title = view.findViewById(R.id.trace_name);
                date = view.findViewById(R.id.trace_date);
                inProgress = view.findViewById(R.id.trace_in_progress);
                stat0Title = view.findViewById(R.id.trace_stat0_title);
                stat0 = view.findViewById(R.id.trace_stat0);
                stat1Title = view.findViewById(R.id.trace_stat1_title);
                stat1 = view.findViewById(R.id.trace_stat1);
                stat2Title = view.findViewById(R.id.trace_stat2_title);
                stat2 = view.findViewById(R.id.trace_stat2);
                view.setOnClickListener(this);
            }

            public UserTrace getTrace() {
                return trace;
            }

            public void setTrace(UserTrace trace) {
                this.trace = trace;
                // Matching is by substring, so any entry that contains the id counts.
                boolean pending = sharedPreferences.getStringSet("photos_to_save", new HashSet<>()).stream().anyMatch(s -> s.contains(trace.getId())) && !trace.getAnalysisStatus().equals("done");

                if (!pending) {
                    // Entries of traces that are no longer pending are removed from preferences as
                    // rows bind.
                    forgetPhotosToSave();
                }

                if (disposable != null) {
                    disposable.dispose();
                }

                // Subscribes only while attached; otherwise onViewAttachedToWindow subscribes
                // later.
                if (pending && itemView.isAttachedToWindow()) {
                    disposable = UploadPhotoWorker.getPhotosToSaveObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPhotosToSaveChanged);
                }

                boolean enabled = !trace.isLocale() && !pending;
                itemView.setEnabled(enabled);
                inProgress.setVisibility(enabled ? View.GONE : View.VISIBLE);
                title.setTextColor(ContextCompat.getColor(context, !enabled ? R.color.colorAccentLight : R.color.colorPrimary));
            }

            @Override
            public void onClick(View v) {
                listener.onClickItem(this.getAdapterPosition(), trace);
            }

            /** Drops this trace's entries from "photos_to_save", which are no longer pending. */
            private void forgetPhotosToSave() {
                Set<String> photos = new HashSet<>(sharedPreferences.getStringSet("photos_to_save", new HashSet<>()));
                if (photos.removeIf(s -> s.contains(trace.getId()))) {
                    sharedPreferences.edit().putStringSet("photos_to_save", photos).apply();
                }
            }

            /**
             * Recomputes pending from the emitted set alone, without the analysis-status check
             * used at bind time, and refreshes the enabled state, the marker and the title.
             */
            public void onPhotosToSaveChanged(Set<String> set) {
                boolean pending = set.stream().anyMatch(s -> s.contains(trace.getId()));
                boolean enabled = !trace.isLocale() && !pending;
                itemView.setEnabled(enabled);
                inProgress.setVisibility(enabled ? View.GONE : View.VISIBLE);
                title.setText(trace.getName());
                title.setTextColor(ContextCompat.getColor(context, !enabled ? R.color.colorAccentLight : R.color.colorPrimary));
            }

            @Override
            public void onViewAttachedToWindow(View v) {
                // Same pending check as setTrace, repeated on attach because the row may have been
                // bound while detached.
                boolean pending = sharedPreferences.getStringSet("photos_to_save", new HashSet<>()).stream().anyMatch(s -> s.contains(trace.getId())) && !trace.getAnalysisStatus().equals("done");

                if (!pending) {
                    forgetPhotosToSave();
                }

                if (disposable != null) {
                    disposable.dispose();
                }

                if (pending && itemView.isAttachedToWindow()) {
                    disposable = UploadPhotoWorker.getPhotosToSaveObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPhotosToSaveChanged);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }

        public interface OnClickItem {
            void onClickItem(int position, UserTrace userTrace);
        }

        /**
         * Reads the activities, time range and custom range from preferences, or defaults without
         * the feature, turns the range into min and max epoch milliseconds, and keeps traces of a
         * chosen activity created strictly between them. As with any android.widget.Filter,
         * performFiltering runs on a worker thread and publishResults on the main thread.
         */
        private class TracesFilter extends android.widget.Filter {
            public TracesFilter() {
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                Set<String> activities = null;
                if (hasHistoricFilterFeature) {
                    activities = sharedPreferences.getStringSet("pref_historic_filter_activities", new HashSet<>());
                } else {
                    activities = new HashSet<>();
                }
                // A missing activity set becomes "0", which lets every activity through.
                if (activities.size() == 0) {
                    List<String> set = new ArrayList<>();
                    set.add("0");
                    activities = new HashSet<>(set);
                }

                Set<String> selectedTimeRange = null;
                if (hasHistoricFilterFeature) {
                    selectedTimeRange = sharedPreferences.getStringSet("pref_historic_filter_time_range", new HashSet<>());
                } else {
                    selectedTimeRange = new HashSet<>();
                }

                String customTimeRange = null;
                if (hasHistoricFilterFeature) {
                    customTimeRange = sharedPreferences.getString("pref_historic_filter_custom_time_range", null);
                }
                if (selectedTimeRange.size() == 0) {
                    List<String> set = new ArrayList<>();
                    set.add("0");
                    selectedTimeRange = new HashSet<>(set);
                }
                long min = 0;
                long max = Long.MAX_VALUE;
                Calendar calendar = Calendar.getInstance();
                calendar.setLenient(true);
                // The calendar starts at today's local midnight, and each case moves it to the
                // range bounds.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Only the first element is used, since the time range allows a single choice.
                switch ((String) selectedTimeRange.toArray()[0]) {
                    case "0":
                        min = 0;
                        break;
                    case "1":
                        // 2 is Calendar.MONDAY; which Monday results depends on the locale's first
                        // day of the week.
                        calendar.set(Calendar.DAY_OF_WEEK, 2);
                        min = calendar.getTimeInMillis();
                        break;
                    case "2":
                        // Last week runs from the same Monday moved back 7 days to 7 days after
                        // that.
                        calendar.add(Calendar.DATE, -7);
                        calendar.set(Calendar.DAY_OF_WEEK, 2);
                        min = calendar.getTimeInMillis();
                        calendar.add(Calendar.DATE, 7);
                        max = calendar.getTimeInMillis();
                        break;
                    case "3":
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        min = calendar.getTimeInMillis();
                        break;
                    case "4":
                        // Last month runs from the first day of the previous month to the first
                        // day of this month.
                        calendar.add(Calendar.MONTH, -1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        min = calendar.getTimeInMillis();
                        calendar.add(Calendar.MONTH, 1);
                        max = calendar.getTimeInMillis();
                        break;
                    case "5":
                        // This year starts on January 1 at midnight.
                        calendar.set(Calendar.MONTH, 0);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        min = calendar.getTimeInMillis();
                        break;
                    case "6":
                        // The custom range uses the saved bounds as they are; without them it
                        // keeps everything.
                        if (!TextUtils.isEmpty(customTimeRange) && customTimeRange.contains("|")) {
                            min = Long.valueOf(customTimeRange.split("\\|")[0]);
                            max = Long.valueOf(customTimeRange.split("\\|")[1]);
                        }
                        break;
                    default:
                        break;
                }

                FilterResults results = new FilterResults();
                List<UserTrace> list = new ArrayList<>(originalList.size());
                for (int i = 0, c = originalList.size(); i < c; i++) {
                    UserTrace trace = originalList.get(i);
                    // "0" anywhere in the set disables the activity check.
                    if (!activities.contains("0") && !activities.contains(String.valueOf(trace.getActivity()))) {
                        continue;
                    }
                    // Both bounds are exclusive, so a trace created exactly at min, such as
                    // exactly midnight on Monday, is left out.
                    if (trace.getCreationDate() * 1000L <= min ||
                            trace.getCreationDate() * 1000L >= max) {
                        continue;
                    }
                    list.add(trace);
                }
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Null values fall back to the full list.
                filteredList = filterResults.values != null ? (List<UserTrace>) filterResults.values : originalList;
                // Headers are rebuilt before notifyDataSetChanged so getItemCount matches the new
                // display list.
                addHeaders();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * One selectable option. Equality and hash use id and title only, so selection state and extra
     * do not affect list lookups; setSelected emits on selectedObservable only when the flag
     * really changes.
     */
    static final class FilterItem {
        public String id;
        public String title;
        int iconId;
        /**
         * A unique item is exclusive: selecting it clears the others, and selecting a normal item
         * drops it.
         */
        boolean unique;
        /**
         * For the custom time-range item, "start|end" in epoch milliseconds.
         */
        String extra;
        private boolean selected;

        BehaviorSubject<Boolean> selectedObservable = BehaviorSubject.create();

        FilterItem(String id, String title, int iconId, boolean unique) {
            this.id = id;
            this.title = title;
            this.iconId = iconId;
            this.unique = unique;
        }

        FilterItem(String id, String title) {
            // The two-argument form gives an item with no icon that is not unique.
            this(id, title, 0);
        }

        FilterItem(String id, String title, String extra) {
            this(id, title, 0, false);
            this.extra = extra;
        }

        FilterItem(String id, String title, int iconId) {
            this(id, title, iconId, false);
        }

        public void setSelected(boolean selected) {
            if (this.selected == selected) {
                return;
            }
            this.selected = selected;
            selectedObservable.onNext(selected);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FilterItem filterItem = (FilterItem) o;
            return id.equals(filterItem.id) &&
                    Objects.equals(title, filterItem.title);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, title);
        }
    }

    /**
     * Draws the divider drawable below each visible child, spanning the list width inside its
     * padding, over the item content.
     */
    private static class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        private final Drawable mDivider;

        SimpleDividerItemDecoration(Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.shape_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Sits just below the child's bottom margin and is as tall as the drawable's
                // intrinsic height.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
