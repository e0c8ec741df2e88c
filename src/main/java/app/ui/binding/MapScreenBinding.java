/*
 * Binds the largest layout here: a ConstraintLayout root with twenty required children, among them
 * a MapView, a MainNavigation, a MaterialCardView with its icon and texts, a HeaderSearchLayout,
 * an EmptyState, two RecyclerView-typed lists, four MaterialButtons and four ConstraintLayout
 * sections. It has only bind, so the caller inflates the layout. bind runs one lookup per child in
 * a fixed order and, when a lookup returns null, throws a NullPointerException naming that child.
 * Every field is final and set once by the private constructor, which bind calls only after all
 * twenty lookups have succeeded.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.mapbox.maps.MapView;
import com.welrebex.android.ui.common.widget.BottomFadingEdgeRecyclerView;
import com.welrebex.android.ui.common.widget.EmptyState;
import com.welrebex.android.ui.common.widget.HeaderSearchLayout;
import com.welrebex.android.ui.common.widget.MainNavigation;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MapScreenBinding implements ViewBinding {

  /**
   * Cast from the view passed to bind, so the layout's root must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under ViewIds.cardView; iconImage, titleText and subtitleText come from the
   * card-prefixed IDs that follow it in bind.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final MaterialButton actionButton;

  /**
   * Found under ViewIds.header, the same ID name that the dialog bindings use for a
   * DialogHeaderLayout; here it is cast to HeaderSearchLayout.
   */
  @NonNull
  public final HeaderSearchLayout headerSearch;

  @NonNull
  public final EmptyState emptyState;

  /**
   * Found under ViewIds.bannerImage; iconImage comes from ViewIds.cardIcon, and both are
   * ImageViews.
   */
  @NonNull
  public final ImageView bannerImage;

  @NonNull
  public final ImageView iconImage;

  /**
   * Found under ViewIds.primaryButton; it is one of four MaterialButtons, so their positions in
   * the constructor call are what separate them.
   */
  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final MaterialButton secondaryButton;

  /**
   * Found under ViewIds.fadingRecyclerView, separate from recyclerView under ViewIds.recyclerView.
   */
  @NonNull
  public final BottomFadingEdgeRecyclerView fadingRecyclerView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView subtitleText;

  /**
   * Found under ViewIds.cardTitle, with subtitleText under ViewIds.cardSubtitle.
   */
  @NonNull
  public final TextView titleText;

  /**
   * Typed as a plain View, so any view type with ViewIds.topView satisfies the lookup.
   */
  @NonNull
  public final View topView;

  @NonNull
  public final MapView mapView;

  /**
   * Found under ViewIds.bottomSheet; it is one of four ConstraintLayout children, along with
   * contentLayout, footerLayout and mapContainer.
   */
  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final ConstraintLayout mapContainer;

  /**
   * Found under ViewIds.mainNavigation.
   */
  @NonNull
  public final MainNavigation navigation;

  /**
   * Twenty-one positional parameters in lookup order; several share a type (four MaterialButtons,
   * four ConstraintLayouts, two ImageViews, two TextViews), so reordering arguments would still
   * compile and bind the wrong views.
   */
  private MapScreenBinding(@NonNull ConstraintLayout rootView, @NonNull View topView,
      @NonNull MainNavigation navigation, @NonNull MaterialCardView cardView,
      @NonNull ImageView iconImage, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull EmptyState emptyState, @NonNull HeaderSearchLayout headerSearch,
      @NonNull ConstraintLayout contentLayout, @NonNull MaterialButton primaryButton,
      @NonNull ImageView bannerImage, @NonNull ConstraintLayout mapContainer,
      @NonNull ConstraintLayout bottomSheet, @NonNull MapView mapView,
      @NonNull MaterialButton secondaryButton, @NonNull RecyclerView recyclerView,
      @NonNull BottomFadingEdgeRecyclerView fadingRecyclerView,
      @NonNull MaterialButton actionButton, @NonNull MaterialButton confirmButton,
      @NonNull ConstraintLayout footerLayout) {
    this.rootView = rootView;
    this.topView = topView;
    this.navigation = navigation;
    this.cardView = cardView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.emptyState = emptyState;
    this.headerSearch = headerSearch;
    this.contentLayout = contentLayout;
    this.primaryButton = primaryButton;
    this.bannerImage = bannerImage;
    this.mapContainer = mapContainer;
    this.bottomSheet = bottomSheet;
    this.mapView = mapView;
    this.secondaryButton = secondaryButton;
    this.recyclerView = recyclerView;
    this.fadingRecyclerView = fadingRecyclerView;
    this.actionButton = actionButton;
    this.confirmButton = confirmButton;
    this.footerLayout = footerLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapScreenBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so at the throw it holds the first ID whose view was
    // not found; later lookups never run.
    int id;
    missingId:
    {
      // First of twenty lookups; the nesting order below sets which missing view is reported when
      // several are absent.
      id = ViewIds.topView;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView != null) {
        id = ViewIds.mainNavigation;
        MainNavigation navigation = ViewBindings.findChildViewById(rootView, id);
        if (navigation != null) {
          id = ViewIds.cardView;
          MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
          if (cardView != null) {
            id = ViewIds.cardIcon;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage != null) {
              id = ViewIds.cardTitle;
              TextView titleText = ViewBindings.findChildViewById(rootView, id);
              if (titleText != null) {
                id = ViewIds.cardSubtitle;
                TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                  id = ViewIds.emptyState;
                  EmptyState emptyState = ViewBindings.findChildViewById(rootView, id);
                  if (emptyState != null) {
                    // The search header is looked up after the empty state; if both are missing,
                    // only emptyState appears in the message.
                    id = ViewIds.header;
                    HeaderSearchLayout headerSearch =
                        ViewBindings.findChildViewById(rootView, id);
                    if (headerSearch != null) {
                      id = ViewIds.contentLayout;
                      ConstraintLayout contentLayout =
                          ViewBindings.findChildViewById(rootView, id);
                      if (contentLayout != null) {
                        id = ViewIds.primaryButton;
                        MaterialButton primaryButton =
                            ViewBindings.findChildViewById(rootView, id);
                        if (primaryButton != null) {
                          id = ViewIds.bannerImage;
                          ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
                          if (bannerImage != null) {
                            id = ViewIds.mapContainer;
                            ConstraintLayout mapContainer =
                                ViewBindings.findChildViewById(rootView, id);
                            if (mapContainer != null) {
                              id = ViewIds.bottomSheet;
                              ConstraintLayout bottomSheet =
                                  ViewBindings.findChildViewById(rootView, id);
                              if (bottomSheet != null) {
                                // The MapView is looked up only after the map container and bottom
                                // sheet were found.
                                id = ViewIds.mapView;
                                MapView mapView = ViewBindings.findChildViewById(rootView, id);
                                if (mapView != null) {
                                  id = ViewIds.secondaryButton;
                                  MaterialButton secondaryButton =
                                      ViewBindings.findChildViewById(rootView, id);
                                  if (secondaryButton != null) {
                                    id = ViewIds.recyclerView;
                                    RecyclerView recyclerView =
                                        ViewBindings.findChildViewById(rootView, id);
                                    if (recyclerView != null) {
                                      // Looked up after recyclerView; both must be present.
                                      id = ViewIds.fadingRecyclerView;
                                      BottomFadingEdgeRecyclerView fadingRecyclerView =
                                          ViewBindings.findChildViewById(rootView, id);
                                      if (fadingRecyclerView != null) {
                                        id = ViewIds.actionButton;
                                        MaterialButton actionButton =
                                            ViewBindings.findChildViewById(rootView, id);
                                        if (actionButton != null) {
                                          id = ViewIds.confirmButton;
                                          MaterialButton confirmButton =
                                              ViewBindings.findChildViewById(rootView, id);
                                          if (confirmButton != null) {
                                            id = ViewIds.footerLayout;
                                            ConstraintLayout footerLayout =
                                                ViewBindings.findChildViewById(rootView, id);
                                            if (footerLayout != null) {
                                              // Arguments follow the lookup order exactly, which
                                              // is also the constructor's parameter order.
                                              return new MapScreenBinding((ConstraintLayout) rootView, topView,
                                                navigation, cardView, iconImage, titleText, subtitleText, emptyState,
                                                headerSearch, contentLayout, primaryButton, bannerImage,
                                                mapContainer, bottomSheet, mapView, secondaryButton,
                                                recyclerView, fadingRecyclerView, actionButton, confirmButton,
                                                footerLayout);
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
    // Only reached after a null lookup; getResourceName gives the failing ID's resource name for
    // the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

}
