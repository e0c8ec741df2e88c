/*
 * Turns an already-inflated ConstraintLayout view into an immutable holder of fifteen typed
 * children. Most are MaterialButtons, alongside images, a name label, a map view, a nested scroll
 * view, a list and a toggle group. The constructor is private, so bind is the only way to obtain
 * one. bind resolves each child in one fixed sequence and either returns a fully populated
 * instance or throws a NullPointerException naming the first ID it could not find. The holder only
 * keeps references and connects none of the views to each other.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.imageview.ShapeableImageView;
import com.welrebex.android.ui.common.widget.NestedScrollMapView;

public final class MapListBinding implements ViewBinding {
  /**
   * Private so the root is reached only through getRoot, which returns it already typed as
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton headerButton;

  @NonNull
  public final ShapeableImageView avatarImage;

  /**
   * Found under list_icon, while avatarImage above comes from avatar_image as a
   * ShapeableImageView; the two are separate views.
   */
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final MaterialButton followButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView photoImage;

  /**
   * The view under map_view must be a NestedScrollMapView. MapSheetBinding reads the same ID as a
   * MapView, so each layout supplies its own class there.
   */
  @NonNull
  public final NestedScrollMapView mapView;

  @NonNull
  public final MaterialButton shareButton;

  /**
   * bind keeps scrollView and mapView as separate references and does not tie the map to the
   * scroll view.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton editButton;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final MaterialButtonToggleGroup filterGroup;

  @NonNull
  public final MaterialButton sortButton;

  @NonNull
  public final MaterialButton doneButton;

  /**
   * Private and reached only from bind after all fifteen lookups succeed, so every argument is
   * non-null.
   */
  private MapListBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final MaterialButton headerButton,
      @NonNull final ShapeableImageView avatarImage, @NonNull final ImageView iconImage,
      @NonNull final MaterialButton followButton, @NonNull final TextView nameText,
      @NonNull final ImageView photoImage, @NonNull final NestedScrollMapView mapView,
      @NonNull final MaterialButton shareButton, @NonNull final NestedScrollView scrollView,
      @NonNull final RecyclerView recyclerView, @NonNull final MaterialButton editButton,
      @NonNull final MaterialButton backButton,
      @NonNull final MaterialButtonToggleGroup filterGroup,
      @NonNull final MaterialButton sortButton, @NonNull final MaterialButton doneButton) {
    this.rootView = rootView;
    this.headerButton = headerButton;
    this.avatarImage = avatarImage;
    this.iconImage = iconImage;
    this.followButton = followButton;
    this.nameText = nameText;
    this.photoImage = photoImage;
    this.mapView = mapView;
    this.shareButton = shareButton;
    this.scrollView = scrollView;
    this.recyclerView = recyclerView;
    this.editButton = editButton;
    this.backButton = backButton;
    this.filterGroup = filterGroup;
    this.sortButton = sortButton;
    this.doneButton = doneButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the layout root holding all fifteen IDs. Each lookup searches the views below
   * it and assigns the match to a variable of the expected class, so an ID on a view of another
   * class throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static MapListBinding bind(@NonNull final View rootView) {
    int id;
    // No break targets this label; the block only groups the nested checks so that a null at any
    // depth falls through to the one throw. Example: if header_button through map_view resolve but
    // trailing_button does not, id equals trailing_button at the throw. The message then names
    // that ID even though the field is shareButton.
    missingId:
    {
      id = ViewIds.header_button;
      final MaterialButton headerButton = ViewBindings.findChildViewById(rootView, id);
      if (headerButton != null) {
        id = ViewIds.avatar_image;
        final ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
        if (avatarImage != null) {
          id = ViewIds.list_icon;
          final ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
          if (iconImage != null) {
            id = ViewIds.follow_button;
            final MaterialButton followButton = ViewBindings.findChildViewById(rootView, id);
            if (followButton != null) {
              id = ViewIds.name_text;
              final TextView nameText = ViewBindings.findChildViewById(rootView, id);
              if (nameText != null) {
                id = ViewIds.photo_image;
                final ImageView photoImage = ViewBindings.findChildViewById(rootView, id);
                if (photoImage != null) {
                  id = ViewIds.map_view;
                  final NestedScrollMapView mapView = ViewBindings.findChildViewById(rootView, id);
                  if (mapView != null) {
                    // shareButton is filled from trailing_button, the ID MapSheetBinding stores as
                    // zoomOutButton.
                    id = ViewIds.trailing_button;
                    final MaterialButton shareButton = ViewBindings.findChildViewById(rootView, id);
                    if (shareButton != null) {
                      id = ViewIds.scroll_view;
                      final NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                      if (scrollView != null) {
                        id = ViewIds.list_recycler;
                        final RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                        if (recyclerView != null) {
                          // editButton is filled from end_button, which MapSheetBinding stores as
                          // nextButton.
                          id = ViewIds.end_button;
                          final MaterialButton editButton = ViewBindings.findChildViewById(rootView, id);
                          if (editButton != null) {
                            id = ViewIds.back_button;
                            final MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
                            if (backButton != null) {
                              id = ViewIds.filter_group;
                              final MaterialButtonToggleGroup filterGroup =
                                  ViewBindings.findChildViewById(rootView, id);
                              if (filterGroup != null) {
                                id = ViewIds.sort_button;
                                final MaterialButton sortButton = ViewBindings.findChildViewById(rootView, id);
                                if (sortButton != null) {
                                  // done_button is the last lookup, so its absence is reported
                                  // only when the fourteen earlier views all resolved.
                                  id = ViewIds.done_button;
                                  final MaterialButton doneButton =
                                      ViewBindings.findChildViewById(rootView, id);
                                  if (doneButton != null) {
                                    // rootView is cast only after every child is found, so a root
                                    // that is not a ConstraintLayout fails with ClassCastException
                                    // rather than a missing-ID error.
                                    return new MapListBinding((ConstraintLayout) rootView,
                                        headerButton,
                                        avatarImage,
                                        iconImage,
                                        followButton,
                                        nameText,
                                        photoImage,
                                        mapView,
                                        shareButton,
                                        scrollView,
                                        recyclerView,
                                        editButton,
                                        backButton,
                                        filterGroup,
                                        sortButton,
                                        doneButton);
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
