/*
 * Binds a loading screen whose ConstraintLayout root holds a logo image and a circular progress
 * indicator. bind casts the root, finds both children beneath it and builds the binding, or throws
 * naming the first child it could not find.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.resources.ViewIds;

public final class LoadingBinding implements ViewBinding {
   /**
    * Same object as rootLayout, because bind passes the root for both arguments, so the root
    * itself serves as this container.
    */
   public final ConstraintLayout containerLayout;

   public final ImageView logoImage;

   public final CircularProgressIndicator progressIndicator;

   private final ConstraintLayout rootLayout;

   private LoadingBinding(ConstraintLayout rootLayout, ConstraintLayout containerLayout, ImageView logoImage, CircularProgressIndicator progressIndicator) {
      this.rootLayout = rootLayout;
      this.containerLayout = containerLayout;
      this.logoImage = logoImage;
      this.progressIndicator = progressIndicator;
   }

   @Override
   public ConstraintLayout getRoot() {
      return rootLayout;
   }

   public static LoadingBinding bind(View rootView) {
      // The cast runs before any lookup, so a root of another type throws ClassCastException at
      // once, even when both children exist.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;
      int id = ViewIds.logoImage;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage != null) {
         id = ViewIds.progressIndicator;
                CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
         if (progressIndicator != null) {
            return new LoadingBinding(rootLayout, rootLayout, logoImage, progressIndicator);
         }
      }

      // id still holds the ID of the search that returned null, so the message names the logo when
      // both views are missing.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
