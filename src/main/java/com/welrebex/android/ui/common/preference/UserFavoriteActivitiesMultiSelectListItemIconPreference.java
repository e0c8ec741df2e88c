/*
 * Multi-select preference listing every RouteActivity with its name, id and icon under a fixed
 * account key, with the user's favorite activities fed into the ordering. Favorites come from the
 * user held by the data repository of an AccountPreferences data store. Each call to setValues
 * rebuilds entries, entry values and icons from the same sorted order, so the three line up index
 * by index. The summary joins the names of the selected activities.
 */
package com.welrebex.android.ui.common.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;

import com.welrebex.android.data.model.RouteActivity;
import com.welrebex.android.data.model.RouteActivityId;
import com.welrebex.android.data.model.RouteActivityKt;
import com.welrebex.android.data.model.User;
import com.welrebex.android.data.repository.RxDataRepository;

import api.AccountPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.resources.PreferenceDefaults;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class UserFavoriteActivitiesMultiSelectListItemIconPreference
        extends UserMultiSelectListItemIconPreference {

    public UserFavoriteActivitiesMultiSelectListItemIconPreference(@NonNull Context context) {
        this(context, null);
    }

    public UserFavoriteActivitiesMultiSelectListItemIconPreference(
            @NonNull Context context,
            @Nullable AttributeSet attrs
    ) {
        this(context, attrs, PreferenceDefaults.userFavoriteActivitiesPreferenceStyle);
    }

    public UserFavoriteActivitiesMultiSelectListItemIconPreference(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr
    ) {
        this(context, attrs, defStyleAttr, 0);
    }

    public UserFavoriteActivitiesMultiSelectListItemIconPreference(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Set after super, so this fixed key replaces any key given in XML.
        this.setKey("SharedPreferencesHelper:accountFavoriteRouteActivities");
        // Computed each time the summary is requested, so it reflects the current values without
        // extra bookkeeping.
        this.setSummaryProvider(preference -> formatActivityNames(this, context, preference));
    }

    /**
     * The order comes from RouteActivityKt.sortByNameWithFavoritesFirst given the current favorite
     * ids. The two list helpers below repeat the same call, so their positions match this array.
     */
    private RouteActivity[] getSortedActivities() {
        RouteActivity[] activities = RouteActivity.values();
        Context context = this.getContext();
        return RouteActivityKt.sortByNameWithFavoritesFirst(
                activities,
                context,
                this.getFavoriteActivityIds()
        );
    }

    @NonNull
    private List<Long> getActivityIds() {
        RouteActivity[] activities = RouteActivity.values();
        Context context = this.getContext();
        RouteActivity[] sortedActivities = RouteActivityKt.sortByNameWithFavoritesFirst(
                activities,
                context,
                this.getFavoriteActivityIds()
        );
        // Ids stay as Long here; setValues turns them into decimal strings for the entry values.
        ArrayList result = new ArrayList(sortedActivities.length);
        for (RouteActivity activity : sortedActivities) {
            result.add(activity.getId());
        }
        return result;
    }

    @NonNull
    private List<Integer> getActivityIconResIds() {
        RouteActivity[] activities = RouteActivity.values();
        Context context = this.getContext();
        RouteActivity[] sortedActivities = RouteActivityKt.sortByNameWithFavoritesFirst(
                activities,
                context,
                this.getFavoriteActivityIds()
        );
        // Icon resource i belongs to the activity at position i of the same sorted order.
        ArrayList result = new ArrayList(sortedActivities.length);
        for (RouteActivity activity : sortedActivities) {
            result.add(activity.getIconRes());
        }
        return result;
    }

    @NonNull
    private Set<Long> getFavoriteActivityIds() {
        // Favorites are read only when the manager is a AccountPreferences.
        PreferenceDataStore preferenceManager = this.getPreferenceDataStore();
        Set result = null;
        RxDataRepository dataRepository = preferenceManager instanceof AccountPreferences
                ? ((AccountPreferences) preferenceManager).getDataRepository()
                : null;
        if (dataRepository != null) {
            User user = (User) dataRepository.getData();
            if (user != null) {
                Iterable activityIds = user.getActivities();
                if (activityIds != null) {
                    // collectionSizeOrDefault uses the real size for a Collection and 10
                    // otherwise, only to pre-size the list.
                    ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(activityIds, 10));
                    for (RouteActivityId id : (Iterable<RouteActivityId>) activityIds) {
                        ids.add(id.getId());
                    }
                    // toSet drops repeated ids, so activities listing ids 3, 7 and 3 give the set
                    // {3, 7}.
                    result = CollectionsKt.toSet(ids);
                }
            }
        }
        // Without a repository, user or activity list, the result is an empty set.
        if (null == result) {
            result = SetsKt.emptySet();
        }
        return result;
    }

    @Override
    public void setValues(Set<String> values) {
        // The super call stores the selection first; entries, values and icons are then rebuilt on
        // every call from the current favorites.
        super.setValues(values);
        RouteActivity[] activities = this.getSortedActivities();
        ArrayList entries = new ArrayList(activities.length);
        for (RouteActivity activity : activities) {
            String label = this.getContext().getString(activity.getNameRes());
            entries.add(label);
        }
        this.setEntries((CharSequence[]) entries.toArray(new String[0]));
        Iterable<Long> activityIds = this.getActivityIds();
        ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(activityIds, 10));
        for (Object v : activityIds) {
            // An id of 12 becomes the entry value "12", the same form that formatActivityNames
            // parses back with Long.parseLong.
            result.add(String.valueOf(((Number) v).longValue()));
        }
        this.setEntryValues((CharSequence[]) result.toArray(new String[0]));
        // Icons must follow the same order as the entries, or rows would show the wrong icon.
        this.setItemIcons(CollectionsKt.toIntArray(this.getActivityIconResIds()));
    }

    // Summary: comma-separated names of the selected activities
    static private CharSequence formatActivityNames(
            UserFavoriteActivitiesMultiSelectListItemIconPreference _this,
            Context context,
            Preference it
    ) {
        RouteActivity[] activities = _this.getSortedActivities();
        Iterable values = _this.getValues();
        ArrayList selectedActivityIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));
        for (String id : (Iterable<String>) values) {
            // A stored value that is not a decimal number makes parseLong throw
            // NumberFormatException.
            selectedActivityIds.add(Long.parseLong(id));
        }
        // RouteActivityKt.subSet decides which of the sorted activities are kept for the selected
        // ids, and in what order.
        RouteActivity[] selectedActivitiesRes = RouteActivityKt.subSet(
                activities,
                CollectionsKt.toSet(selectedActivityIds)
        );
        // The arguments are separator ", ", an empty prefix and suffix, limit -1 for no limit (so
        // "..." is never added), and the mapper that resolves each name. Two selected activities
        // give "NameA, NameB".
        return ArraysKt.joinToString(
                selectedActivitiesRes,
                ", ",
                "",
                "",
                -1,
                "...",
                new ActivityNameMapper(context)
        );
    }
}
