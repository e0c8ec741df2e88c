/*
 * Shows one export share target as a checkable row with a custom layout. On each bind it loads the
 * target's icon URL into the logo with Coil and shows the title with its first letter upper-cased.
 * It writes a description only for APPLICATION and DEVICE targets, from string templates that
 * change when the row is checked, and sets a checked or unchecked checkbox drawable. setChecked
 * and setShareTarget store a new value and call notifyChanged so the row is bound again with the
 * new state. A null target leaves the title, the description and the image data null.
 */
package com.welrebex.android.ui.common.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.welrebex.android.data.model.ExportShareRedirect;
import com.welrebex.android.data.model.ExportShareTarget;

import coil.Coil;
import coil.ImageLoader;

import com.welrebex.android.databinding.ExportShareTargetBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.NoWhenBranchMatchedException;

import coil.request.ImageRequest;

import kotlin.text.StringsKt;

import app.resources.AppDrawables;
import app.resources.AppStrings;
import app.resources.LayoutRes;

public final class ExportShareTargetPreference extends Preference {
   /**
    * Drives both the checkbox drawable and which description template is used.
    */
   private boolean checked;
   private ExportShareTarget shareTarget;

   public ExportShareTargetPreference(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 0, 12, (DefaultConstructorMarker)null);
   }

   public ExportShareTargetPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      // The layout is fixed here so onBindViewHolder can bind ExportShareTargetBinding to the item
      // view.
      this.setLayoutResource(LayoutRes.exportShareTarget);
   }

   public final ExportShareTarget getShareTarget() {
      return this.shareTarget;
   }

   public final boolean isChecked() {
      return this.checked;
   }

   @Override
   public void onBindViewHolder(PreferenceViewHolder holder) {
      super.onBindViewHolder(holder);
      ExportShareTargetBinding binding = ExportShareTargetBinding.bind(holder.itemView);
      binding.getRoot().setBackground(ContextCompat.getDrawable(this.getContext(), AppDrawables.exportShareTargetBackground));
      ImageView logo = binding.logo;
      ExportShareTarget target = this.shareTarget;
      String iconUrl = null;
      if (target != null) {
         iconUrl = target.getIcon();
      }

      // The request goes through Coil's shared loader with the logo view as its target;
      // allowHardware(false) asks Coil for a bitmap that is not a hardware bitmap.
      ImageLoader loader = Coil.imageLoader(logo.getContext());
      ImageRequest.Builder request = new ImageRequest.Builder(logo.getContext());
      request.data(iconUrl);
      ImageRequest.Builder builder = request.target(logo);
      builder.allowHardware(false);
      loader.enqueue(builder.build());
      TextView titleView = binding.title;
      target = this.shareTarget;
      String message = null;
      String text;
      if (target != null) {
         text = target.getTitle();
      } else {
         text = null;
      }

      // Only the first character is upper-cased and the rest is kept, so "device storage" becomes
      // "Device storage"; an empty or null title is shown unchanged.
      boolean notEmpty = false;
      if (text != null) {
         if (text.length() > 0) {
            notEmpty = true;
         }

         if (notEmpty) {
            char first = Character.toUpperCase(text.charAt(0));
            String rest = text.substring(1);
            text = first + rest;
         }
      }

      titleView.setText(text);
      TextView descriptionView = binding.description;
      target = this.shareTarget;
      ExportShareRedirect type;
      if (target != null) {
         type = target.getType();
      } else {
         type = null;
      }

      // A null type, and FILE, OPEN_WITH, WELREBEX and SOCIAL, leave the description null. Only
      // APPLICATION and DEVICE produce text.
      if (type != null) {
         switch (type) {
            case FILE:
            case OPEN_WITH:
            case WELREBEX:
            case SOCIAL:
               break;
            case APPLICATION: {
               // A checked row uses the Selected variant of the template, and the literal {app} is
               // replaced case-sensitively by the title, or by an empty string when there is no
               // title.
               String template = this.getContext().getString(this.checked ? AppStrings.exportShareApplicationSelected : AppStrings.exportShareApplication);
               target = this.shareTarget;
               String appTitle = null;
               if (target != null) {
                  appTitle = target.getTitle();
               }

               if (appTitle == null) {
                  appTitle = "";
               }

               message = StringsKt.replace(template, "{app}", appTitle, false);
               break;
            }
            case DEVICE: {
               // Works the same way as APPLICATION, using the device templates and the {device}
               // placeholder.
               String template = this.getContext().getString(this.checked ? AppStrings.exportShareDeviceSelected : AppStrings.exportShareDevice);
               target = this.shareTarget;
               String deviceTitle = null;
               if (target != null) {
                  deviceTitle = target.getTitle();
               }

               if (deviceTitle == null) {
                  deviceTitle = "";
               }

               message = StringsKt.replace(template, "{device}", deviceTitle, false);
               break;
            }
            default:
               // Any enum constant not listed above throws NoWhenBranchMatchedException during
               // bind.
               throw new NoWhenBranchMatchedException();
         }
      }

      // A null message clears any description left from an earlier bind of the same view.
      descriptionView.setText(message);
      ImageView checkIcon = binding.checkIcon;
      Context context = this.getContext();
      int iconRes;
      // The checkbox drawable is chosen from checked on every bind, so the bind that follows
      // setChecked shows the new state.
      if (this.checked) {
         iconRes = AppDrawables.checkboxChecked;
      } else {
         iconRes = AppDrawables.checkboxUnchecked;
      }

      Drawable icon = ContextCompat.getDrawable(context, iconRes);
      checkIcon.setImageDrawable(icon);
   }

   public final void setChecked(boolean value) {
      // Setting the same value again returns early, so notifyChanged() runs only when the value changes.
      if (this.checked != value) {
         this.checked = value;
         this.notifyChanged();
      }

   }

   public final void setShareTarget(ExportShareTarget value) {
      // Targets are compared with equals, so an equal but different instance is not stored and
      // does not trigger notifyChanged().
      if (!Intrinsics.areEqual(this.shareTarget, value)) {
         this.shareTarget = value;
         this.notifyChanged();
      }

   }

   // Kotlin default-argument bridge: each set bit in mask selects the default for that argument.
   public ExportShareTargetPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
      // Unlike the other preferences, a masked defStyleAttr defaults to 0 here, so no theme style
      // attribute is consulted.
      this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
   }
}
