/*
 * Binds an already-inflated NestedScrollView that must contain four MaterialButtons, an ImageView
 * and two TextViews. bind checks them in a fixed order, then either returns a binding holding all
 * seven or throws, naming the first id that is missing. The ids panelIcon, titleText and
 * subtitleText are also used by ButtonPanelBinding, so a change to one of them in ViewIds affects
 * both.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

/**
 * 视图绑定类
 */
public final class ScrollPanelBinding implements ViewBinding {
  /**
   * The rootView given to bind, cast to NestedScrollView and returned by getRoot.
   */
  @NonNull
  private final NestedScrollView root;

  @NonNull
  public final MaterialButton primaryButton;

  /**
   * Bound from ViewIds.panelIcon, the same id ButtonPanelBinding uses for its iconImage.
   */
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final MaterialButton thirdButton;

  /**
   * Bound from ViewIds.subtitleText, the id that ButtonPanelBinding and RecyclerListBinding store
   * in fields named subtitleText.
   */
  @NonNull
  public final TextView footerText;

  /**
   * Private, so instances come only from bind. Four parameters are MaterialButtons and two are
   * TextViews. They are matched by position, so swapping two of the same type compiles but stores
   * the wrong view.
   */
  private ScrollPanelBinding(@NonNull NestedScrollView root,
      @NonNull MaterialButton primaryButton, @NonNull ImageView iconImage,
      @NonNull TextView titleText, @NonNull MaterialButton firstButton,
      @NonNull MaterialButton secondButton, @NonNull MaterialButton thirdButton,
      @NonNull TextView footerText) {
    this.root = root;
    this.primaryButton = primaryButton;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ScrollPanelBinding bind(@NonNull View rootView) {
    // Assigned before each lookup. After a break it holds the id that returned null, which the
    // message reports.
    int id;
    missingId: {
      // Lookups stop at the first null. Example: if primaryButton is found but panelIcon is
      // absent, firstButton and the rest are never searched, and the message names panelIcon.
      id = ViewIds.primaryButton;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIds.panelIcon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.firstButton;
      MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = ViewIds.secondButton;
      MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = ViewIds.thirdButton;
      MaterialButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The cast to NestedScrollView runs only after all seven lookups succeed. A root of another
      // type throws ClassCastException here.
      return new ScrollPanelBinding((NestedScrollView) rootView, primaryButton, iconImage,
          titleText, firstButton, secondButton, thirdButton, footerText);
    }
    // getResourceName gives the full resource name of the missing id. If the id is not a known
    // resource, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
