/*
 * Binds a preference row: a ConstraintLayout root with an icon, a title, a summary, an extra
 * linear section and a widget frame. inflate creates the row from its layout resource, attaches it
 * when asked, and hands it to bind, which finds the five children in order and builds the binding
 * or throws naming the first missing ID.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class PreferenceItemBinding implements ViewBinding {
   public final ImageView icon;

   public final LinearLayout extraLayout;

   public final TextView summaryText;

   public final TextView titleText;

   public final LinearLayout widgetFrame;

   private final ConstraintLayout rootLayout;

   private PreferenceItemBinding(ConstraintLayout rootLayout, ImageView icon, LinearLayout extraLayout, TextView summaryText, TextView titleText, LinearLayout widgetFrame) {
      this.rootLayout = rootLayout;
      this.icon = icon;
      this.extraLayout = extraLayout;
      this.summaryText = summaryText;
      this.titleText = titleText;
      this.widgetFrame = widgetFrame;
   }

   /**
    * Four of the five lookups use fixed numeric IDs rather than ViewIds constants; only
    * extraLayout comes from the app's own ID table. The order is icon, extra layout, summary,
    * title, widget frame, and the first null ends the chain with id still holding that view's
    * number.
    */
   public static PreferenceItemBinding bind(View rootView) {
      int id = 16908294;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon != null) {
         id = ViewIds.extraLayout;
                LinearLayout extraLayout = ViewBindings.findChildViewById(rootView, id);
         if (extraLayout != null) {
            id = 16908304;
                    TextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText != null) {
               id = 16908310;
                        TextView titleText = ViewBindings.findChildViewById(rootView, id);
               if (titleText != null) {
                  id = 16908312;
                            LinearLayout widgetFrame = ViewBindings.findChildViewById(rootView, id);
                  if (widgetFrame != null) {
                     return new PreferenceItemBinding((ConstraintLayout) rootView, icon, extraLayout, summaryText, titleText, widgetFrame);
                  }
               }
            }
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   /**
    * Inflates with attach set to false so the call returns the row's own root rather than the
    * parent, while parent can still supply layout params; the row is then added by hand when
    * requested. parent must be non-null when attachToParent is true, or addView throws.
    */
   public static PreferenceItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View rootView = inflater.inflate(LayoutIds.preferenceItem, parent,  false);
      if (attachToParent) {
         parent.addView(rootView);
      }

      return bind(rootView);
   }

   public ConstraintLayout getRoot() {
      return this.rootLayout;
   }
}
