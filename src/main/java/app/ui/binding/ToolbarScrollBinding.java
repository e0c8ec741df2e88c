/*
 * Gives typed access to twelve children of a ConstraintLayout-rooted layout. They are a toolbar, a
 * NestedScrollView, a card with an inner layout, two buttons, a logo with a FrameLayout, two
 * TextViews and two untyped views. bind finds each one by id in declaration order, throws at the
 * first absent one, and otherwise passes them all to the constructor, which stores them. Here the
 * NestedScrollView is a child, unlike EditFormBinding2, where it is the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ToolbarScrollBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any widget class under ViewIds.headerView is accepted without a cast
   * failure. The same holds for dividerView.
   */
  @NonNull
  public final View headerView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final FrameLayout frame;

  /**
   * Bound from ViewIds.description, while subtitleText below comes from ViewIds.title, so these
   * field names do not follow their ids.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final MaterialToolbar toolbar;

  private ToolbarScrollBinding(@NonNull ConstraintLayout rootView, @NonNull View headerView,
      @NonNull View dividerView, @NonNull MaterialCardView card,
      @NonNull ConstraintLayout contentLayout, @NonNull MaterialButton primaryButton,
      @NonNull ImageView logo, @NonNull FrameLayout frame, @NonNull TextView titleText,
      @NonNull NestedScrollView scrollView, @NonNull MaterialButton secondaryButton,
      @NonNull TextView subtitleText, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.dividerView = dividerView;
    this.card = card;
    this.contentLayout = contentLayout;
    this.primaryButton = primaryButton;
    this.logo = logo;
    this.frame = frame;
    this.titleText = titleText;
    this.scrollView = scrollView;
    this.secondaryButton = secondaryButton;
    this.subtitleText = subtitleText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarScrollBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Twelve ordered checks. For example, when only the toolbar is missing, all eleven earlier
    // lookups run first and id ends as ViewIds.toolbar.
    missingId: {
      id = ViewIds.headerView;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = ViewIds.dividerView;
      // The two lookups typed as plain View can fail only when the view is absent, never because
      // of its type.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ViewIds.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = ViewIds.cardContent;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.primaryButton;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIds.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // frame comes from ViewIds.logoFrame and logo is looked up separately. Each lookup searches
      // under the root, so where the two sit in the tree does not change the result.
      id = ViewIds.logoFrame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ViewIds.description;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.secondaryButton;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all twelve children are found, and
      // arguments must keep the constructor's order.
      return new ToolbarScrollBinding((ConstraintLayout) rootView, headerView, dividerView, card,
          contentLayout, primaryButton, logo, frame, titleText, scrollView, secondaryButton,
          subtitleText, toolbar);
    }
    // The value id held at the break becomes a package:type/name string through getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
