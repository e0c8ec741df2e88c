package com.welrebex.android.ui.common.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.resources.IdRes;
import app.resources.PreferenceDefaults;

/**
 * A preference whose layout may contain a contact button; tapping that button is treated like a
 * click on the preference.
 */
public final class ContactPreference extends Preference {
   public ContactPreference(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 0, 12, (DefaultConstructorMarker)null);
   }

   public ContactPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   // Forwards a click on the contact button to the preference's click listener.
   private static final void onContactClick(ContactPreference preference, View view) {
      Preference.OnPreferenceClickListener listener = preference.getOnPreferenceClickListener();
      // Without a click listener, the tap does nothing.
      if (listener != null) {
         listener.onPreferenceClick((Preference)preference);
      }

   }

   @Override
   public void onBindViewHolder(PreferenceViewHolder holder) {
      super.onBindViewHolder(holder);
      View button = holder.findViewById(IdRes.contactButton);
      // Layouts without IdRes.contactButton still bind, just without a button handler.
      if (button != null) {
         // The handler is set again on every bind, so a recycled row always calls back to this
         // preference.
         button.setOnClickListener(view -> onContactClick(this, view));
      }

   }

   // Kotlin default-argument bridge: each set bit in mask selects the default for that argument.
   public ContactPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? PreferenceDefaults.contactPreferenceStyle : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
   }
}
