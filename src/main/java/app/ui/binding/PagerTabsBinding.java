/*
 * Binds a layout whose ConstraintLayout root holds a header image, a tab strip and a ViewPager2.
 * bind looks each child up in a fixed order and builds the binding, or throws naming the first ID
 * it could not find.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.resources.ViewIds;

public final class PagerTabsBinding implements ViewBinding {
   public final ImageView headerImage;

   public final TabLayout tabLayout;

   public final ViewPager2 viewPager;

   private final ConstraintLayout rootLayout;

   private PagerTabsBinding(ConstraintLayout rootLayout, ImageView headerImage, TabLayout tabLayout, ViewPager2 viewPager) {
      this.rootLayout = rootLayout;
      this.headerImage = headerImage;
      this.tabLayout = tabLayout;
      this.viewPager = viewPager;
   }

   @Override
   public ConstraintLayout getRoot() {
      return rootLayout;
   }

   /**
    * Lookups run header, then tabs, then pager, and each starts only when the one before
    * succeeded. A view found under the right ID but of another class fails the typed assignment
    * with ClassCastException instead of the missing-view message.
    */
   public static PagerTabsBinding bind(View rootView) {
      int id = ViewIds.headerImage;
            ImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage != null) {
         id = ViewIds.tabLayout;
                TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
         if (tabLayout != null) {
            id = ViewIds.viewPager;
                    ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (viewPager != null) {
               return new PagerTabsBinding((ConstraintLayout) rootView, headerImage, tabLayout, viewPager);
            }
         }
      }

      // id was reassigned just before each search, so it holds the ID of the lookup that returned
      // null.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
