/*
 * Multi-select icon list that also reads a minimum and a maximum number of selections from XML or
 * style attributes, defaulting to 0 and Integer.MAX_VALUE, and exposes both through getters.
 */
package com.welrebex.android.ui.common.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.resources.PreferenceDefaults;
import app.resources.PreferenceStyleable;

import kotlin.Unit;

public class LimitedMultiSelectListItemIconPreference extends MultiSelectListItemIconPreference {
   private int maxSelections;
   private int minSelections;

   public LimitedMultiSelectListItemIconPreference(Context context) {
      this(context, (AttributeSet)null, 0, 0, 14, (DefaultConstructorMarker)null);
   }

   public LimitedMultiSelectListItemIconPreference(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 0, 12, (DefaultConstructorMarker)null);
   }

   public LimitedMultiSelectListItemIconPreference(Context context, AttributeSet attrs, int defStyleAttr) {
      this(context, attrs, defStyleAttr, 0, 8, (DefaultConstructorMarker)null);
   }

   public LimitedMultiSelectListItemIconPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      // The field gets its no-limit default before the attributes are read; the read below uses
      // the same default, so an unset attribute leaves it at Integer.MAX_VALUE.
      this.maxSelections = Integer.MAX_VALUE;
      // Passing defStyleAttr and defStyleRes lets a theme or style supply the limits when the XML
      // tag does not set them.
      TypedArray array = context.obtainStyledAttributes(attrs, PreferenceStyleable.LimitedMultiSelectListItemIconPreference, defStyleAttr, defStyleRes);
      this.minSelections = array.getInt(PreferenceStyleable.LimitedMultiSelectListItemIconPreference_minSelections, 0);
      this.maxSelections = array.getInt(PreferenceStyleable.LimitedMultiSelectListItemIconPreference_maxSelections, Integer.MAX_VALUE);
      Unit unit = Unit.INSTANCE;
      // The TypedArray is recycled only after both values have been copied into fields.
      array.recycle();
   }

   public final int getMaxSelections() {
      return this.maxSelections;
   }

   public final int getMinSelections() {
      return this.minSelections;
   }

   // Kotlin default-argument bridge: each set bit in mask selects the default for that argument.
   public LimitedMultiSelectListItemIconPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
      // The defaults reuse multiSelectListItemIconPreferenceStyle, the same style as the parent
      // class.
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? PreferenceDefaults.multiSelectListItemIconPreferenceStyle : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
   }
}
