/*
 * Holds final, typed references to the views of the route-planning layout, whose root is a
 * ConstraintLayout: a dialog header, a map view with an image view and a target view beside it,
 * six map buttons, a footer with two texts, a ViewPager2 with a DotsIndicator, three action
 * buttons and a few plain views. bind casts the root, finds each of the twenty-two children by id
 * and passes them in that order to the private constructor, which only stores them. getRoot
 * returns the cast root. The binding exposes the map, pager and indicator but does not configure
 * them.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.button.MaterialButton;
import com.mapbox.maps.MapView;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * The route planner (layout fragment_create_route): the map, its buttons and the routes' figures.
 */
public final class FragmentCreateRouteBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; bind's cast fixes its type as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Stored as the DialogHeaderLayout view itself, with no nested binding, so its children are
   * reached through that class's own methods rather than through fields here.
   */
  @NonNull
  public final DialogHeaderLayout header;

  /**
   * Typed as plain View, as are mapTarget, footer, explorerButton, buttonIconExplorer and
   * navigationBar, so callers get only View methods on these six unless they cast.
   */
  @NonNull
  public final View mapContainer;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final ImageView mapCapture;

  @NonNull
  public final View mapTarget;

  @NonNull
  public final MaterialButton fullscreenButton;

  @NonNull
  public final MaterialButton tileProviderButton;

  @NonNull
  public final MaterialButton modeButton;

  @NonNull
  public final MaterialButton helpButton;

  @NonNull
  public final MaterialButton settingsButton;

  @NonNull
  public final MaterialButton myLocationButton;

  @NonNull
  public final View footer;

  @NonNull
  public final TextView addPointTitle;

  @NonNull
  public final TextView addPointInfo;

  /**
   * The pager is only exposed; its adapter and the link to dots below are set up elsewhere, if at
   * all.
   */
  @NonNull
  public final ViewPager2 pagerRouteData;

  @NonNull
  public final DotsIndicator dots;

  @NonNull
  public final MaterialButton addAutoButton;

  @NonNull
  public final MaterialButton addManualButton;

  @NonNull
  public final MaterialButton cancelLastButton;

  @NonNull
  public final View explorerButton;

  @NonNull
  public final View buttonIconExplorer;

  @NonNull
  public final View navigationBar;

  /**
   * Assigns all twenty-two children plus the root and nothing else; the lookups, and any failure
   * from them, happen in bind.
   */
  private FragmentCreateRouteBinding(@NonNull ConstraintLayout rootView, @NonNull DialogHeaderLayout header, @NonNull View mapContainer, @NonNull MapView mapView, @NonNull ImageView mapCapture, @NonNull View mapTarget, @NonNull MaterialButton fullscreenButton, @NonNull MaterialButton tileProviderButton, @NonNull MaterialButton modeButton, @NonNull MaterialButton helpButton, @NonNull MaterialButton settingsButton, @NonNull MaterialButton myLocationButton, @NonNull View footer, @NonNull TextView addPointTitle, @NonNull TextView addPointInfo, @NonNull ViewPager2 pagerRouteData, @NonNull DotsIndicator dots, @NonNull MaterialButton addAutoButton, @NonNull MaterialButton addManualButton, @NonNull MaterialButton cancelLastButton, @NonNull View explorerButton, @NonNull View buttonIconExplorer, @NonNull View navigationBar) {
    this.rootView = rootView;
    this.header = header;
    this.mapContainer = mapContainer;
    this.mapView = mapView;
    this.mapCapture = mapCapture;
    this.mapTarget = mapTarget;
    this.fullscreenButton = fullscreenButton;
    this.tileProviderButton = tileProviderButton;
    this.modeButton = modeButton;
    this.helpButton = helpButton;
    this.settingsButton = settingsButton;
    this.myLocationButton = myLocationButton;
    this.footer = footer;
    this.addPointTitle = addPointTitle;
    this.addPointInfo = addPointInfo;
    this.pagerRouteData = pagerRouteData;
    this.dots = dots;
    this.addAutoButton = addAutoButton;
    this.addManualButton = addManualButton;
    this.cancelLastButton = cancelLastButton;
    this.explorerButton = explorerButton;
    this.buttonIconExplorer = buttonIconExplorer;
    this.navigationBar = navigationBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object bind received, already cast, so callers can use ConstraintLayout
    // methods on it.
    return rootView;
  }

  @NonNull
  public static FragmentCreateRouteBinding bind(@NonNull View rootView) {
    // The cast on rootView runs first, so a root of another type fails with ClassCastException
    // before any child is searched; the lookups then run top to bottom. Each result is passed to
    // the constructor parameter in the same position, so the id list must follow the parameter
    // list exactly: swapping two ids of different view types breaks binding, while swapping two of
    // the same type silently wires the wrong view.
    return new FragmentCreateRouteBinding((ConstraintLayout) rootView,
        RequiredViews.find(rootView, R.id.header),
        RequiredViews.find(rootView, R.id.mapContainer),
        RequiredViews.find(rootView, R.id.mapView),
        RequiredViews.find(rootView, R.id.mapCapture),
        RequiredViews.find(rootView, R.id.mapTarget),
        RequiredViews.find(rootView, R.id.fullscreenButton),
        RequiredViews.find(rootView, R.id.tileProviderButton),
        RequiredViews.find(rootView, R.id.modeButton),
        RequiredViews.find(rootView, R.id.helpButton),
        RequiredViews.find(rootView, R.id.settingsButton),
        RequiredViews.find(rootView, R.id.myLocationButton),
        RequiredViews.find(rootView, R.id.footer),
        RequiredViews.find(rootView, R.id.addPointTitle),
        RequiredViews.find(rootView, R.id.addPointInfo),
        RequiredViews.find(rootView, R.id.pagerRouteData),
        RequiredViews.find(rootView, R.id.dots),
        RequiredViews.find(rootView, R.id.addAutoButton),
        RequiredViews.find(rootView, R.id.addManualButton),
        RequiredViews.find(rootView, R.id.cancelLastButton),
        RequiredViews.find(rootView, R.id.explorerButton),
        RequiredViews.find(rootView, R.id.buttonIconExplorer),
        RequiredViews.find(rootView, R.id.navigationBar));
  }
}
