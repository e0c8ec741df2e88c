/*
 * Binds a layout rooted at a ConstraintLayout that holds four buttons and a ViewPager2, and also
 * exposes the root itself as container. bind resolves the two side buttons first, then takes the
 * root as container without any lookup. It then resolves the remaining two buttons and the pager.
 * The first missing id ends the search and is reported by resource name.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;

import app.resources.ViewIds;

public final class PagerButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton leftButton;

  @NonNull
  public final MaterialButton rightButton;

  /**
   * The same object as the private root, so container and getRoot() refer to one view.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialButton startButton;

  @NonNull
  public final MaterialButton endButton;

  @NonNull
  public final ViewPager2 pager;

  private PagerButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton leftButton, @NonNull MaterialButton rightButton,
      @NonNull ConstraintLayout container, @NonNull MaterialButton startButton,
      @NonNull MaterialButton endButton, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.container = container;
    this.startButton = startButton;
    this.endButton = endButton;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerButtonsBinding bind(@NonNull View rootView) {
    // Set before each lookup. After a break it identifies which view was absent.
    int id;
    missingId: {
      id = ViewIds.leftButton;
      MaterialButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = ViewIds.rightButton;
      MaterialButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      // No id lookup here: the root is cast directly. A root that is not a ConstraintLayout throws
      // ClassCastException at this point, before the last three views are searched.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ViewIds.startButton;
      MaterialButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = ViewIds.endButton;
      MaterialButton endButton = ViewBindings.findChildViewById(rootView, id);
      if (endButton == null) {
        break missingId;
      }

      // The ViewPager2 is looked up like the buttons. Its absence is reported only after all four
      // buttons were found.
      id = ViewIds.viewPager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new PagerButtonsBinding((ConstraintLayout) rootView, leftButton, rightButton,
          container, startButton, endButton, pager);
    }
    // For example, with rightButton missing, id is ViewIds.rightButton and the container cast is
    // never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
