/*
 * Holds fourteen child views of a ConstraintLayout-rooted layout. They include a ViewPager2, a
 * RecyclerView, two FrameLayouts, several TextViews, a header widget of an app-specific type, an
 * icon, a button and an inner ConstraintLayout. bind resolves them one by one in declaration order
 * and throws on the first missing id. Only when all fourteen exist does it cast the root and call
 * the private constructor. No inflate method is present, so the caller supplies a root that is
 * already inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

public final class PagerHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView titleText;

  /**
   * This binding sets no adapter on list or pager; it only returns references to them.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final FrameLayout footerContainer;

  /**
   * Read from ViewIds.footerText, whereas other bindings fill their footerText fields from
   * ViewIds.title or ViewIds.editFooter.
   */
  @NonNull
  public final TextView footerText;

  /**
   * Typed as DividerHeaderLayout's sibling class DialogHeaderLayout. The same ViewIds.header id is
   * cast to a different widget class in NavigationHeaderBinding, so each binding only works on a
   * layout whose header matches its own type.
   */
  @NonNull
  public final DialogHeaderLayout header;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView message;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView statusText;

  private PagerHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 pager,
      @NonNull TextView titleText, @NonNull RecyclerView list, @NonNull FrameLayout container,
      @NonNull TextView subtitleText, @NonNull FrameLayout footerContainer,
      @NonNull TextView footerText, @NonNull DialogHeaderLayout header, @NonNull ImageView icon,
      @NonNull TextView label, @NonNull TextView message, @NonNull MaterialButton actionButton,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.pager = pager;
    this.titleText = titleText;
    this.list = list;
    this.container = container;
    this.subtitleText = subtitleText;
    this.footerContainer = footerContainer;
    this.footerText = footerText;
    this.header = header;
    this.icon = icon;
    this.label = label;
    this.message = message;
    this.actionButton = actionButton;
    this.contentLayout = contentLayout;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each id is written before its lookup, so on a break id points at the step that failed. For
    // example, a layout lacking both pagerIcon and message reports ViewIds.pagerIcon, the ninth
    // lookup, and the five later lookups never run.
    missingId: {
      id = ViewIds.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = ViewIds.pagerTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = ViewIds.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.footerContainer;
      FrameLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = ViewIds.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ViewIds.header;
      // A header of any other class under ViewIds.header fails here with ClassCastException, not
      // with the missing-view message.
      DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = ViewIds.pagerIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.pagerLabel;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ViewIds.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = ViewIds.actionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.pagerContent;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.pagerStatus;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Fifteen arguments, root first, in constructor order. The several TextView and FrameLayout
      // parameters mean a swapped pair would compile but bind the wrong views.
      return new PagerHeaderBinding((ConstraintLayout) rootView, pager, titleText, list, container,
          subtitleText, footerContainer, footerText, header, icon, label, message, actionButton,
          contentLayout, statusText);
    }
    // Reached only through a break. getResourceName supplies the package:type/name text for the id
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
