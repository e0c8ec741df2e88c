/*
 * List preference that carries an icon resource per entry and an icon colour read from the
 * iconColor attribute; callers set the icons afterwards, as setActivities does in
 * ActivitiesListItemIconPreference.
 */
package com.welrebex.android.ui.common.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.resources.PreferenceDefaults;
import app.resources.PreferenceStyleable;


public class ListItemIconPreference extends ListPreference {
   /**
    * Null until setItemIcons is called; the setter stores the array reference it is given.
    */
   private int[] itemIcons;
   private Integer iconColor;

   public ListItemIconPreference(Context context) {
      this(context, (AttributeSet)null, 0, 0, 14, (DefaultConstructorMarker)null);
   }

   public ListItemIconPreference(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 0, 12, (DefaultConstructorMarker)null);
   }

   public ListItemIconPreference(Context context, AttributeSet attrs, int defStyleAttr) {
      this(context, attrs, defStyleAttr, 0, 8, (DefaultConstructorMarker)null);
   }

   public ListItemIconPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      TypedArray array = context.obtainStyledAttributes(attrs, PreferenceStyleable.ListItemIconPreference, defStyleAttr, defStyleRes);
      // getColor falls back to 0, so after construction iconColor is never null, even when the
      // attribute is absent.
      this.iconColor = array.getColor(PreferenceStyleable.ListItemIconPreference_iconColor, 0);
      // Recycled right after the single read.
      array.recycle();
   }

   public final int[] getItemIcons() {
      return this.itemIcons;
   }

   public final Integer getIconColor() {
      return this.iconColor;
   }

   public final void setItemIcons(int[] itemIcons) {
      this.itemIcons = itemIcons;
   }

   // Kotlin default-argument bridge: each set bit in mask selects the default for that argument.
   public ListItemIconPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
      // Mask 14 from the context-only constructor nulls attrs, uses listItemIconPreferenceStyle
      // and sets defStyleRes to 0.
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? PreferenceDefaults.listItemIconPreferenceStyle : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
   }
}
