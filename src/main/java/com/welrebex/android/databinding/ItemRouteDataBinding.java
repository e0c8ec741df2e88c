/*
 * Binds the item_route_data layout: a LinearLayout root with a CornerNumber, three RouteDataView
 * fields, two plain View fields, a LaneTypesProfile and a LaneTypesLegend. inflate creates the
 * tree and delegates to bind. bind passes the result of RequiredViews.find for each id straight
 * into the private constructor, so this class makes no null checks of its own.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.CornerNumber;
import com.welrebex.android.ui.common.widget.LaneTypesLegend;
import com.welrebex.android.ui.common.widget.LaneTypesProfile;
import com.welrebex.android.ui.common.widget.RouteDataView;

/**
 * One page of the planner's route figures (layout item_route_data): distance, elevation, duration and lane types.
 */
public final class ItemRouteDataBinding implements ViewBinding {
  /**
   * getRoot returns this LinearLayout, and it is cast in bind before any child is looked up.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CornerNumber cornerNumber;

  @NonNull
  public final RouteDataView distanceData;

  @NonNull
  public final RouteDataView elevationData;

  @NonNull
  public final RouteDataView durationData;

  /**
   * This field and lanesInfoButton are typed as plain View, so their ids may refer to views of any
   * class.
   */
  @NonNull
  public final View lanesInfoContainer;

  @NonNull
  public final LaneTypesProfile laneTypesLegend;

  @NonNull
  public final LaneTypesLegend routeLanes;

  @NonNull
  public final View lanesInfoButton;

  private ItemRouteDataBinding(@NonNull LinearLayout rootView, @NonNull CornerNumber cornerNumber, @NonNull RouteDataView distanceData, @NonNull RouteDataView elevationData, @NonNull RouteDataView durationData, @NonNull View lanesInfoContainer, @NonNull LaneTypesProfile laneTypesLegend, @NonNull LaneTypesLegend routeLanes, @NonNull View lanesInfoButton) {
    this.rootView = rootView;
    this.cornerNumber = cornerNumber;
    this.distanceData = distanceData;
    this.elevationData = elevationData;
    this.durationData = durationData;
    this.lanesInfoContainer = lanesInfoContainer;
    this.laneTypesLegend = laneTypesLegend;
    this.routeLanes = routeLanes;
    this.lanesInfoButton = lanesInfoButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent carries no nullability annotation, but it is dereferenced only when attachToParent is
   * true.
   */
  @NonNull
  public static ItemRouteDataBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the page's own root rather than parent, and bind needs that
    // root.
    View root = inflater.inflate(R.layout.item_route_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRouteDataBinding bind(@NonNull View rootView) {
    // Java evaluates arguments from left to right, so the root is cast first, and a
    // non-LinearLayout root throws ClassCastException before any lookup. After that, the finds run
    // in the listed order, from cornerNumber to lanesInfoButton.
    return new ItemRouteDataBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.cornerNumber),
        RequiredViews.find(rootView, R.id.distanceData),
        RequiredViews.find(rootView, R.id.elevationData),
        RequiredViews.find(rootView, R.id.durationData),
        RequiredViews.find(rootView, R.id.lanesInfoContainer),
        RequiredViews.find(rootView, R.id.laneTypesLegend),
        RequiredViews.find(rootView, R.id.routeLanes),
        RequiredViews.find(rootView, R.id.lanesInfoButton));
  }
}
