/*
 * Holds the views of the share card screen: a nested header binding, a content layout, an image, a
 * progress indicator, three labels, an elevation chart, a media list and a share button. bind
 * casts the root, finds the header by id and binds it, then fetches each remaining view by id
 * through RequiredViews.find and passes them straight to the constructor.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.ElevationProfile;

/**
 * The share card screen of the other route details generation (layout share_social): the card
 * drawn into the shared image, the photo choice below it and the share button.
 */
public final class FragmentShareSocialBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A binding rather than a view: bind wraps the view found under the header id with
   * WidgetHeaderBinding.bind.
   */
  @NonNull
  public final WidgetHeaderBinding widgetHeader;

  @NonNull
  public final ConstraintLayout shareContent;

  @NonNull
  public final ImageView image;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final TextView locationLabel;

  @NonNull
  public final TextView activityLabel;

  @NonNull
  public final TextView statsLabel;

  @NonNull
  public final ElevationProfile elevationChart;

  @NonNull
  public final RecyclerView mediaList;

  @NonNull
  public final MaterialButton shareButton;

  /**
   * Parameter order must match the call in bind. The three TextView parameters share a type, so
   * swapping them still compiles but points the labels at the wrong views.
   */
  private FragmentShareSocialBinding(@NonNull LinearLayout rootView, @NonNull WidgetHeaderBinding widgetHeader, @NonNull ConstraintLayout shareContent, @NonNull ImageView image, @NonNull CircularProgressIndicator progressIndicator, @NonNull TextView locationLabel, @NonNull TextView activityLabel, @NonNull TextView statsLabel, @NonNull ElevationProfile elevationChart, @NonNull RecyclerView mediaList, @NonNull MaterialButton shareButton) {
    this.rootView = rootView;
    this.widgetHeader = widgetHeader;
    this.shareContent = shareContent;
    this.image = image;
    this.progressIndicator = progressIndicator;
    this.locationLabel = locationLabel;
    this.activityLabel = activityLabel;
    this.statsLabel = statsLabel;
    this.elevationChart = elevationChart;
    this.mediaList = mediaList;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareSocialBinding bind(@NonNull View rootView) {
    // Java evaluates these arguments left to right, so the cast of rootView runs before any
    // lookup, and a root that is not a LinearLayout fails with ClassCastException first. The
    // header is then found and bound, and the other views follow in the listed order.
    return new FragmentShareSocialBinding((LinearLayout) rootView,
        WidgetHeaderBinding.bind(RequiredViews.find(rootView, R.id.widgetHeader)),
        RequiredViews.find(rootView, R.id.shareContent),
        RequiredViews.find(rootView, R.id.image),
        RequiredViews.find(rootView, R.id.progressIndicator),
        RequiredViews.find(rootView, R.id.locationLabel),
        RequiredViews.find(rootView, R.id.activityLabel),
        RequiredViews.find(rootView, R.id.statsLabel),
        RequiredViews.find(rootView, R.id.elevationChart),
        RequiredViews.find(rootView, R.id.mediaList),
        RequiredViews.find(rootView, R.id.shareButton));
  }
}
