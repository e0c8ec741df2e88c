/*
 * Builds a single-choice list of route activities, with one icon per entry, and shows the chosen
 * activity's name as its summary. setActivities stores a set, then fills the entries with
 * localised names, the entry values with ids as decimal strings and the item icons with icon
 * resources. All three come from RouteActivityKt.sortByNameWithFavoritesFirst applied to every
 * RouteActivity. The summary provider finds the activity for the stored value by comparing that
 * value with String.valueOf of each id, so the id text written by setActivities and the text read
 * by the summary must keep the same format.
 */
package com.welrebex.android.ui.common.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.welrebex.android.data.model.RouteActivity;
import com.welrebex.android.data.model.RouteActivityKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.resources.PreferenceDefaults;

import kotlin.collections.CollectionsKt;

public final class ActivitiesListItemIconPreference extends ListItemIconPreference {
   /**
    * Set passed to the sort; while it is null, the three sorted getters return null and
    * setActivities clears the entries, entry values and icons.
    */
   private Set selectedActivities;

   public ActivitiesListItemIconPreference(Context context) {
      this(context, (AttributeSet)null, 0, 0, 14, (DefaultConstructorMarker)null);
   }

   public ActivitiesListItemIconPreference(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 0, 12, (DefaultConstructorMarker)null);
   }

   public ActivitiesListItemIconPreference(Context context, AttributeSet attrs, int defStyleAttr) {
      this(context, attrs, defStyleAttr, 0, 8, (DefaultConstructorMarker)null);
   }

   public ActivitiesListItemIconPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      // The provider reads getValue on every request, so the summary follows the current value
      // without being set again.
      this.setSummaryProvider(preference -> provideSummary(this, context, preference));
   }

   // The summary is the name of the activity whose id matches the current value.
   private static final CharSequence provideSummary(ActivitiesListItemIconPreference owner, Context context, Preference preference) {
      // Scans every activity in turn: a value of "7" matches the activity whose id prints as 7,
      // while a null value or a value with no match falls through to the empty string.
      RouteActivity[] values = RouteActivity.values();
      int index = 0;

      for(int length = values.length; index < length; ++index) {
         RouteActivity activity = values[index];
         if (Intrinsics.areEqual(String.valueOf(activity.getId()), owner.getValue())) {
            String name = context.getString(activity.getNameRes());
            if (name != null) {
               return name;
            }
            break;
         }
      }

      return "";
   }

   /**
    * Returns null when no set was given, otherwise the array the sort returns, which may itself be
    * null.
    */
   private final RouteActivity[] getSortedActivities() {
      Set selected = this.selectedActivities;
      RouteActivity[] activities;
      if (selected != null) {
         RouteActivity[] values = RouteActivity.values();
         Context context = this.getContext();
         activities = RouteActivityKt.sortByNameWithFavoritesFirst(values, context, selected);
      } else {
         activities = null;
      }
      return activities;
   }

   /**
    * Each of the three getters calls the sort on its own, so entries, values and icons line up by
    * index only while the sort returns the same order for the same inputs.
    */
   private final List getSortedActivityIds() {
      Set selected = this.selectedActivities;
      if (selected != null) {
         RouteActivity[] values = RouteActivity.values();
         Context context = this.getContext();
         RouteActivity[] activityArr = RouteActivityKt.sortByNameWithFavoritesFirst(values, context, selected);
         if (activityArr != null) {
            List ids = new ArrayList(activityArr.length);

            for(RouteActivity activity : activityArr) {
               ids.add(activity.getId());
            }

            return ids;
         }
      }

      return null;
   }

   private final List getSortedIconResIds() {
      Set selected = this.selectedActivities;
      if (selected != null) {
         RouteActivity[] values = RouteActivity.values();
         Context context = this.getContext();
         RouteActivity[] activityArr = RouteActivityKt.sortByNameWithFavoritesFirst(values, context, selected);
         if (activityArr != null) {
            List iconResIds = new ArrayList(activityArr.length);

            for(RouteActivity activity : activityArr) {
               iconResIds.add(activity.getIconRes());
            }

            return iconResIds;
         }
      }

      return null;
   }

   public final void setActivities(Set activities) {
      this.selectedActivities = activities;
      RouteActivity[] sortedActivities = this.getSortedActivities();
      String[] labels;
      if (sortedActivities != null) {
         Collection names = new ArrayList(sortedActivities.length);

         for(RouteActivity activity : sortedActivities) {
            names.add(this.getContext().getString(activity.getNameRes()));
         }

         labels = (String[])names.toArray(new String[0]);
      } else {
         labels = null;
      }

      this.setEntries((CharSequence[])labels);
      List ids = this.getSortedActivityIds();
      String[] entryValues;
      if (ids != null) {
         Collection idStrings = new ArrayList(CollectionsKt.collectionSizeOrDefault(ids, 10));

         for(Object id : ids) {
            // Each id is turned into text through Number.longValue, so 42 becomes "42", the same
            // text provideSummary compares against.
            idStrings.add(String.valueOf(((Number)id).longValue()));
         }

         entryValues = (String[])idStrings.toArray(new String[0]);
      } else {
         entryValues = null;
      }

      this.setEntryValues((CharSequence[])entryValues);
      List iconResIds = this.getSortedIconResIds();
      int[] icons;
      if (iconResIds != null) {
         // toIntArray unboxes the icon resource ids, keeping the sorted order, for setItemIcons.
         icons = CollectionsKt.toIntArray(iconResIds);
      } else {
         icons = null;
      }

      this.setItemIcons(icons);
   }

   // Kotlin default-argument bridge: each set bit in mask selects the default for that argument.
   public ActivitiesListItemIconPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
      // Mask 12 from the two-argument constructor sets bits 4 and 8, so attrs passes through while
      // defStyleAttr becomes listItemIconPreferenceStyle and defStyleRes becomes 0; bit 1 is never
      // tested, so context always passes through.
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? PreferenceDefaults.listItemIconPreferenceStyle : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
   }
}
