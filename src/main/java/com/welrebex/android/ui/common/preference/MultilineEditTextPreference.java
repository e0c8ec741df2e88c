package com.welrebex.android.ui.common.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;
import androidx.preference.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Adds no behaviour beyond the constructors; anything multiline must come from the style or layout
 * it is given.
 */
public final class MultilineEditTextPreference extends EditTextPreference {
   public MultilineEditTextPreference(Context context) {
      // Mask 14 defaults attrs to null, defStyleAttr to editTextPreferenceStyle and defStyleRes to 0.
      this(context, (AttributeSet)null, 0, 0, 14, (DefaultConstructorMarker)null);
   }

   public MultilineEditTextPreference(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 0, 12, (DefaultConstructorMarker)null);
   }

   public MultilineEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
      this(context, attrs, defStyleAttr, 0, 8, (DefaultConstructorMarker)null);
   }

   public MultilineEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   // Kotlin default-argument bridge: each set bit in mask selects the default for that argument.
   public MultilineEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
      // Unlike the other preferences, the default defStyleAttr here is editTextPreferenceStyle instead of a
      // PreferenceDefaults style.
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? R.attr.editTextPreferenceStyle : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
   }
}
