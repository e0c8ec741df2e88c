/*
 * Multi-select list preference that carries an icon resource per entry plus styling read from
 * attributes. That styling is an optional tint colour, an icon colour that defaults to the theme's
 * colorPrimary, and a flag that turns icons on and defaults to false. The icons are supplied
 * afterwards through setItemIcons, and LimitedMultiSelectListItemIconPreference builds on this
 * class.
 */
package com.welrebex.android.ui.common.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.MultiSelectListPreference;

import com.google.android.material.color.MaterialColors;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.resources.PreferenceDefaults;
import app.resources.PreferenceStyleable;

import kotlin.Unit;

public class MultiSelectListItemIconPreference extends MultiSelectListPreference {
   private int[] itemIcons;
   private Integer tintColor;
   /**
    * Always holds a resolved colour: the attribute value or colorPrimary.
    */
   private int iconColor;
   private boolean iconsEnabled;

   public MultiSelectListItemIconPreference(Context context) {
      this(context, (AttributeSet)null, 0, 0, 14, (DefaultConstructorMarker)null);
   }

   public MultiSelectListItemIconPreference(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 0, 12, (DefaultConstructorMarker)null);
   }

   public MultiSelectListItemIconPreference(Context context, AttributeSet attrs, int defStyleAttr) {
      this(context, attrs, defStyleAttr, 0, 8, (DefaultConstructorMarker)null);
   }

   public MultiSelectListItemIconPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      // iconColor is first resolved from the theme here and then overwritten below;
      // MaterialColors.getColor with a context throws IllegalArgumentException if the theme cannot
      // resolve colorPrimary.
      this.iconColor = MaterialColors.getColor(context, com.google.android.material.R.attr.colorPrimary, "");
      // The tint is checked with hasValue before it is read because getColor needs a default, and
      // a default of 0 could not tell an unset tint from a transparent one.
      TypedArray array = context.obtainStyledAttributes(attrs, PreferenceStyleable.MultiSelectListItemIconPreference, defStyleAttr, defStyleRes);
      // An unset tintColor reads as null, so no tint is applied.
      this.tintColor = array.hasValue(PreferenceStyleable.MultiSelectListItemIconPreference_tintColor) ? Integer.valueOf(array.getColor(PreferenceStyleable.MultiSelectListItemIconPreference_tintColor, 0)) : null;
      // Icons stay off unless the iconsEnabled attribute is true.
      this.iconsEnabled = array.getBoolean(PreferenceStyleable.MultiSelectListItemIconPreference_iconsEnabled, false);
      // Without the attribute, iconColor is the theme colour resolved for colorPrimary.
      this.iconColor = array.getColor(PreferenceStyleable.MultiSelectListItemIconPreference_iconColor, MaterialColors.getColor(context, com.google.android.material.R.attr.colorPrimary, ""));
      Unit unit = Unit.INSTANCE;
      // Recycled only after all three attributes have been read.
      array.recycle();
   }

   public final int[] getItemIcons() {
      return this.itemIcons;
   }

   public final Integer getTintColor() {
      return this.tintColor;
   }

   public final int getIconColor() {
      return this.iconColor;
   }

   public final boolean isIconsEnabled() {
      return this.iconsEnabled;
   }

   public final void setItemIcons(int[] itemIcons) {
      this.itemIcons = itemIcons;
   }

   // Kotlin default-argument bridge: each set bit in mask selects the default for that argument.
   public MultiSelectListItemIconPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
      // Mask 8 from the three-argument constructor keeps attrs and defStyleAttr and only sets
      // defStyleRes to 0.
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? PreferenceDefaults.multiSelectListItemIconPreferenceStyle : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
   }
}
