/*
 * Preference group that draws a numbered Material badge over its icon on every bind; the badge
 * shows badgeCount and is hidden when that count is zero or less.
 */
package com.welrebex.android.ui.common.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;

import com.google.android.material.color.MaterialColors;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.math.MathKt;

import app.resources.PreferenceDefaults;

public final class BadgePreferenceScreen extends PreferenceGroup {
   /**
    * Number drawn on the badge; only values above zero make the badge visible.
    */
   private int badgeCount;

   public BadgePreferenceScreen(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 0, 12, (DefaultConstructorMarker)null);
   }

   public BadgePreferenceScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   @Override
   public void onBindViewHolder(PreferenceViewHolder holder) {
      super.onBindViewHolder(holder);
      BadgeDrawable drawable = BadgeDrawable.create(this.getContext());
      // Both colours come from the item view's theme: colorPrimary fills the badge and
      // colorOnPrimary colours its digits.
      drawable.setBackgroundColor(MaterialColors.getColor(holder.itemView, com.google.android.material.R.attr.colorPrimary));
      drawable.setBadgeTextColor(MaterialColors.getColor(holder.itemView, com.google.android.material.R.attr.colorOnPrimary));
      float density = this.getContext().getResources().getDisplayMetrics().density;
      // 5 dp is converted to pixels for both offsets; at a density of 2.625 that gives 13.125,
      // which rounds to 13.
      float offsetDp = 5;
      int offset = MathKt.roundToInt(density * offsetDp);
      drawable.setHorizontalOffset(offset);
      offset = MathKt.roundToInt(this.getContext().getResources().getDisplayMetrics().density * offsetDp);
      drawable.setVerticalOffset(offset);
      drawable.setNumber(this.badgeCount);
      boolean visible = false;
      if (this.badgeCount > 0) {
         visible = true;
      }

      drawable.setVisible(visible);
      View icon = holder.findViewById(android.R.id.icon);
      // Rows are bound again on later binds, so the overlay is cleared first to drop a badge
      // attached by an earlier bind before the new one is added.
      icon.getOverlay().clear();
      BadgeUtils.attachBadgeDrawable(drawable, icon);
   }

   // Kotlin default-argument bridge: each set bit in mask selects the default for that argument.
   public BadgePreferenceScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
      // Mask 12 keeps attrs and uses badgePreferenceScreenStyle and 0 for the two style arguments.
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? PreferenceDefaults.badgePreferenceScreenStyle : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
   }
}
