/*
 * Turns an already-inflated ConstraintLayout view into an immutable holder of twenty-four typed
 * children. These cover buttons and a toggle group, text and image views, a layout barrier, a map
 * with zoom controls, a progress bar, and a pager with its dot indicator. The constructor is
 * private, so bind is the only way to obtain one. bind resolves every child in one fixed sequence
 * and either returns a full instance or throws a NullPointerException naming the first ID it could
 * not find. The holder only stores references and wires no listeners or adapters between the
 * views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.mapbox.maps.MapView;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public final class MapSheetBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot with its ConstraintLayout type, so callers reach the root
   * without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton primaryButton;

  /**
   * A MaterialButtonToggleGroup, looked up between the primary and secondary buttons; bind selects
   * none of its buttons.
   */
  @NonNull
  public final MaterialButtonToggleGroup toggleGroup;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * A Barrier is a ConstraintLayout helper whose position follows the edge of the views it
   * references. It still has an ID in the tree, which is why it can be looked up and must be
   * present like the other children.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final MaterialButton actionButton;

  /**
   * A ConstraintLayout nested inside the root and distinct from rootView itself, found under
   * sheet_content.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final DialogHeaderLayout headerLayout;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final ImageView photoImage;

  /**
   * A second nested ConstraintLayout, found under overlay_layout and checked before markerImage
   * and mapView.
   */
  @NonNull
  public final ConstraintLayout overlayLayout;

  @NonNull
  public final ImageView markerImage;

  /**
   * MapListBinding reads map_view as a NestedScrollMapView, but this class expects the same ID to
   * hold a MapView.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final MaterialButton zoomInButton;

  @NonNull
  public final MaterialButton zoomOutButton;

  /**
   * Typed as plain View, so a view of any class under divider satisfies the lookup.
   */
  @NonNull
  public final View divider;

  /**
   * bind stores the indicator and viewPager separately and does not connect them to each other.
   */
  @NonNull
  public final DotsIndicator pageIndicator;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final MaterialButton previousButton;

  @NonNull
  public final MaterialButton nextButton;

  /**
   * Private and only called from bind after every child has been found, so each parameter is
   * non-null when it runs.
   */
  private MapSheetBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final MaterialButton primaryButton,
      @NonNull final MaterialButtonToggleGroup toggleGroup,
      @NonNull final MaterialButton secondaryButton, @NonNull final TextView titleText,
      @NonNull final TextView subtitleText, @NonNull final Barrier barrier,
      @NonNull final ImageView iconImage, @NonNull final MaterialButton actionButton,
      @NonNull final ConstraintLayout contentLayout, @NonNull final MaterialButton cancelButton,
      @NonNull final DialogHeaderLayout headerLayout, @NonNull final MaterialButton confirmButton,
      @NonNull final LinearProgressIndicator progressIndicator,
      @NonNull final ImageView photoImage, @NonNull final ConstraintLayout overlayLayout,
      @NonNull final ImageView markerImage, @NonNull final MapView mapView,
      @NonNull final MaterialButton zoomInButton, @NonNull final MaterialButton zoomOutButton,
      @NonNull final View divider, @NonNull final DotsIndicator pageIndicator,
      @NonNull final ViewPager2 viewPager, @NonNull final MaterialButton previousButton,
      @NonNull final MaterialButton nextButton) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.toggleGroup = toggleGroup;
    this.secondaryButton = secondaryButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.barrier = barrier;
    this.iconImage = iconImage;
    this.actionButton = actionButton;
    this.contentLayout = contentLayout;
    this.cancelButton = cancelButton;
    this.headerLayout = headerLayout;
    this.confirmButton = confirmButton;
    this.progressIndicator = progressIndicator;
    this.photoImage = photoImage;
    this.overlayLayout = overlayLayout;
    this.markerImage = markerImage;
    this.mapView = mapView;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.divider = divider;
    this.pageIndicator = pageIndicator;
    this.viewPager = viewPager;
    this.previousButton = previousButton;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the root of the layout holding all twenty-four IDs. Lookups search the views
   * below it and return each match as the declared variable type, so an ID attached to a view of
   * another class throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static MapSheetBinding bind(@NonNull final View rootView) {
    int id;
    // The label is never used by a break; the block only groups the nested checks so that a null
    // at any depth falls through to the shared throw. Example: with primary_button through barrier
    // found and sheet_icon absent, id still holds sheet_icon at the throw, so the message names
    // that entry.
    missingId:
    {
      id = ViewIds.primary_button;
      final MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton != null) {
        id = ViewIds.toggle_group;
        final MaterialButtonToggleGroup toggleGroup = ViewBindings.findChildViewById(rootView, id);
        if (toggleGroup != null) {
          id = ViewIds.secondary_button;
          final MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
          if (secondaryButton != null) {
            // The title and subtitle are looked up as TextView, so any TextView subclass under
            // these IDs is accepted.
            id = ViewIds.sheet_title;
            final TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
              id = ViewIds.subtitle;
              final TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
              if (subtitleText != null) {
                id = ViewIds.barrier;
                final Barrier barrier = ViewBindings.findChildViewById(rootView, id);
                if (barrier != null) {
                  id = ViewIds.sheet_icon;
                  final ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                  if (iconImage != null) {
                    id = ViewIds.sheet_action_button;
                    final MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
                    if (actionButton != null) {
                      id = ViewIds.sheet_content;
                      final ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                      if (contentLayout != null) {
                        id = ViewIds.cancel_button;
                        final MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
                        if (cancelButton != null) {
                          // header_layout is the same ID MainScreenBinding reads as a
                          // CollapsingHeaderLayout; here it must be a DialogHeaderLayout.
                          id = ViewIds.header_layout;
                          final DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
                          if (headerLayout != null) {
                            id = ViewIds.confirm_button;
                            final MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
                            if (confirmButton != null) {
                              // The lookup does not depend on visibility, so a hidden progress
                              // indicator still satisfies it; only its absence from the tree
                              // fails.
                              id = ViewIds.progress_indicator;
                              final LinearProgressIndicator progressIndicator =
                                  ViewBindings.findChildViewById(rootView, id);
                              if (progressIndicator != null) {
                                // photo_image is also read by MapListBinding as an ImageView, so
                                // the same ID carries the same type in both layouts.
                                id = ViewIds.photo_image;
                                final ImageView photoImage = ViewBindings.findChildViewById(rootView, id);
                                if (photoImage != null) {
                                  id = ViewIds.overlay_layout;
                                  final ConstraintLayout overlayLayout =
                                      ViewBindings.findChildViewById(rootView, id);
                                  if (overlayLayout != null) {
                                    id = ViewIds.marker_image;
                                    final ImageView markerImage = ViewBindings.findChildViewById(rootView, id);
                                    if (markerImage != null) {
                                      id = ViewIds.map_view;
                                      final MapView mapView = ViewBindings.findChildViewById(rootView, id);
                                      if (mapView != null) {
                                        id = ViewIds.zoom_in_button;
                                        final MaterialButton zoomInButton =
                                            ViewBindings.findChildViewById(rootView, id);
                                        if (zoomInButton != null) {
                                          // zoomOutButton is filled from trailing_button, the same
                                          // ID MapListBinding stores as shareButton. If this
                                          // lookup fails, the error message names trailing_button
                                          // rather than anything zoom-related.
                                          id = ViewIds.trailing_button;
                                          final MaterialButton zoomOutButton =
                                              ViewBindings.findChildViewById(rootView, id);
                                          if (zoomOutButton != null) {
                                            id = ViewIds.divider;
                                            final View divider = ViewBindings.findChildViewById(rootView, id);
                                            if (divider != null) {
                                              // The dots indicator and the pager are both required
                                              // and are looked up in this order, so when both are
                                              // absent the message names page_indicator.
                                              id = ViewIds.page_indicator;
                                              final DotsIndicator pageIndicator =
                                                  ViewBindings.findChildViewById(rootView, id);
                                              if (pageIndicator != null) {
                                                id = ViewIds.view_pager;
                                                final ViewPager2 viewPager =
                                                    ViewBindings.findChildViewById(rootView, id);
                                                if (viewPager != null) {
                                                  id = ViewIds.previous_button;
                                                  final MaterialButton previousButton =
                                                      ViewBindings.findChildViewById(rootView, id);
                                                  if (previousButton != null) {
                                                    // nextButton is filled from end_button, the ID
                                                    // MapListBinding uses for editButton. It is the last
                                                    // lookup, so its absence is reported only when all
                                                    // twenty-three earlier views resolved.
                                                    id = ViewIds.end_button;
                                                    final MaterialButton nextButton =
                                                        ViewBindings.findChildViewById(rootView, id);
                                                    if (nextButton != null) {
                                                      // The cast of rootView comes only after all children
                                                      // resolve, so a root that is not a ConstraintLayout
                                                      // fails with ClassCastException rather than a
                                                      // missing-ID error.
                                                      return new MapSheetBinding(
                                                          (ConstraintLayout) rootView,
                                                          primaryButton,
                                                          toggleGroup,
                                                          secondaryButton,
                                                          titleText,
                                                          subtitleText,
                                                          barrier,
                                                          iconImage,
                                                          actionButton,
                                                          contentLayout,
                                                          cancelButton,
                                                          headerLayout,
                                                          confirmButton,
                                                          progressIndicator,
                                                          photoImage,
                                                          overlayLayout,
                                                          markerImage,
                                                          mapView,
                                                          zoomInButton,
                                                          zoomOutButton,
                                                          divider,
                                                          pageIndicator,
                                                          viewPager,
                                                          previousButton,
                                                          nextButton);
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      // getResourceName converts the numeric ID into a package:type/entry string for the message,
      // and throws Resources.NotFoundException if these resources do not know the ID.
      final String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
  }
}
