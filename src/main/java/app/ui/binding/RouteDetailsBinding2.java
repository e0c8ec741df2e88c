/*
 * Binds a route details layout whose FrameLayout root contains three RouteDataView entries, two
 * cards, a ConstraintLayout Flow helper, a shimmer container, a nested content layout and three
 * text views. inflate builds the view tree from LayoutIds.routeDetails, optionally adds it to a
 * parent, and passes it to bind. bind can also be called on a root inflated elsewhere. It resolves
 * eleven ids in a fixed order and either returns the populated binding or throws a
 * NullPointerException with the first missing id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;
import com.welrebex.android.ui.common.widget.RouteDataView;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class RouteDetailsBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RouteDataView departureView;

  @NonNull
  public final RouteDataView arrivalView;

  @NonNull
  public final RouteDataView durationView;

  @NonNull
  public final MaterialCardView summaryCard;

  /**
   * Flow is a ConstraintLayout helper. It carries an id of its own and is found the same way as
   * the other child views.
   */
  @NonNull
  public final Flow flow;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final MaterialCardView detailCard;

  @NonNull
  public final TextView footerText;

  /**
   * Only bind calls this, and only after all eleven lookups have returned non-null views.
   */
  private RouteDetailsBinding2(@NonNull FrameLayout rootView,
      @NonNull RouteDataView departureView, @NonNull RouteDataView arrivalView,
      @NonNull RouteDataView durationView, @NonNull MaterialCardView summaryCard,
      @NonNull Flow flow, @NonNull TextView titleText, @NonNull ConstraintLayout content,
      @NonNull ShimmerFrameLayout shimmerLayout, @NonNull TextView subtitleText,
      @NonNull MaterialCardView detailCard, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.departureView = departureView;
    this.arrivalView = arrivalView;
    this.durationView = durationView;
    this.summaryCard = summaryCard;
    this.flow = flow;
    this.titleText = titleText;
    this.content = content;
    this.shimmerLayout = shimmerLayout;
    this.subtitleText = subtitleText;
    this.detailCard = detailCard;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteDetailsBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root correct layout params from parent.
    // The returned view stays the layout's own root, which bind expects to be a FrameLayout.
    View root = inflater.inflate(LayoutIds.routeDetails, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    // The view is added before bind runs, so if bind fails the view stays attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteDetailsBinding2 bind(@NonNull View rootView) {
    // The last id assigned before a break is the one reported.
    int id;
    missingId: {
      id = ViewIds.departureData;
      RouteDataView departureView = ViewBindings.findChildViewById(rootView, id);
      if (departureView == null) {
        break missingId;
      }

      id = ViewIds.arrivalData;
      RouteDataView arrivalView = ViewBindings.findChildViewById(rootView, id);
      if (arrivalView == null) {
        break missingId;
      }

      id = ViewIds.durationData;
      RouteDataView durationView = ViewBindings.findChildViewById(rootView, id);
      if (durationView == null) {
        break missingId;
      }

      id = ViewIds.summaryCard;
      MaterialCardView summaryCard = ViewBindings.findChildViewById(rootView, id);
      if (summaryCard == null) {
        break missingId;
      }

      // ViewBindings returns the helper typed as Flow through the assignment cast. A view of
      // another class under this id throws ClassCastException.
      id = ViewIds.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = ViewIds.routeTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.routeContent;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The shimmer container is required like the rest. A layout without it fails here, after
      // seven successful lookups.
      id = ViewIds.routeShimmer;
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = ViewIds.routeSubtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.detailCard;
      MaterialCardView detailCard = ViewBindings.findChildViewById(rootView, id);
      if (detailCard == null) {
        break missingId;
      }

      id = ViewIds.routeFooter;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Only reached with all eleven views found. The root is cast to FrameLayout, so a root of
      // any other type throws ClassCastException.
      return new RouteDetailsBinding2((FrameLayout) rootView, departureView, arrivalView,
          durationView, summaryCard, flow, titleText, content, shimmerLayout, subtitleText,
          detailCard, footerText);
    }
    // For example, if routeSubtitle is the first absent id, eight lookups have succeeded and the
    // message names routeSubtitle's resource. detailCard and routeFooter are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
