/*
 * Turns an already-inflated screen view into an immutable holder of ten typed child references
 * plus the ConstraintLayout root. The constructor is private, so bind is the only way to build
 * one, and the caller must inflate the layout and pass its root in. Lookups run one at a time in a
 * fixed order. The first absent ID ends the process with a NullPointerException that names it, so
 * no partly filled instance can exist.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welrebex.android.ui.common.widget.CollapsingHeaderLayout;
import com.welrebex.android.ui.common.widget.EmptyState;
import com.welrebex.android.ui.common.widget.MainNavigation;

public final class MainScreenBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot with its ConstraintLayout type, so callers reach the root
   * without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomAppBar bottomBar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final MainNavigation navigation;

  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final EmptyState emptyState;

  @NonNull
  public final CollapsingHeaderLayout headerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Takes the references as given; all lookup and validation happen in bind before this runs, so
   * each argument is non-null.
   */
  private MainScreenBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final BottomAppBar bottomBar,
      @NonNull final CoordinatorLayout coordinatorLayout,
      @NonNull final MainNavigation navigation, @NonNull final FloatingActionButton addButton,
      @NonNull final EmptyState emptyState,
      @NonNull final CollapsingHeaderLayout headerLayout,
      @NonNull final RecyclerView recyclerView, @NonNull final ConstraintLayout contentLayout,
      @NonNull final SwipeRefreshLayout refreshLayout, @NonNull final TextView titleText) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.coordinatorLayout = coordinatorLayout;
    this.navigation = navigation;
    this.addButton = addButton;
    this.emptyState = emptyState;
    this.headerLayout = headerLayout;
    this.recyclerView = recyclerView;
    this.contentLayout = contentLayout;
    this.refreshLayout = refreshLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout whose descendants carry every ID below. Each lookup
   * returns its match assigned to a variable of the expected class, so an ID on a view of a
   * different class fails with ClassCastException rather than with the missing-view error.
   */
  @NonNull
  public static MainScreenBinding bind(@NonNull final View rootView) {
    int id;
    // missingId is never the target of a break; the block only encloses the nested checks so that
    // any failed check falls out to the shared throw. Example: if bottom_bar, coordinator_layout
    // and navigation resolve but add_button does not, id still equals add_button when the throw
    // runs, and the message names that resource.
    missingId:
    {
      id = ViewIds.bottom_bar;
      final BottomAppBar bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar != null) {
        id = ViewIds.coordinator_layout;
        final CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
        if (coordinatorLayout != null) {
          id = ViewIds.navigation;
          final MainNavigation navigation = ViewBindings.findChildViewById(rootView, id);
          if (navigation != null) {
            id = ViewIds.add_button;
            final FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton != null) {
              id = ViewIds.empty_state;
              final EmptyState emptyState = ViewBindings.findChildViewById(rootView, id);
              if (emptyState != null) {
                id = ViewIds.header_layout;
                final CollapsingHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
                if (headerLayout != null) {
                  // The list is read from screen_recycler, an ID specific to this screen, and must
                  // be a RecyclerView.
                  id = ViewIds.screen_recycler;
                  final RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                  if (recyclerView != null) {
                    id = ViewIds.screen_content;
                    final ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                    if (contentLayout != null) {
                      id = ViewIds.refresh_layout;
                      final SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
                      if (refreshLayout != null) {
                        // screen_title is the last lookup, so its absence is reported only when
                        // the nine earlier views all resolved.
                        id = ViewIds.screen_title;
                        final TextView titleText = ViewBindings.findChildViewById(rootView, id);
                        if (titleText != null) {
                          // The root cast happens only after all ten children resolve, so a root
                          // of another class gives ClassCastException rather than a missing-ID
                          // error.
                          return new MainScreenBinding(
                              (ConstraintLayout) rootView,
                              bottomBar,
                              coordinatorLayout,
                              navigation,
                              addButton,
                              emptyState,
                              headerLayout,
                              recyclerView,
                              contentLayout,
                              refreshLayout,
                              titleText);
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
      // getResourceName turns the numeric ID into its package:type/entry name for the message, and
      // throws Resources.NotFoundException if these resources do not know the ID.
      final String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
  }
}
