/*
 * Wraps a list screen whose ConstraintLayout root holds an empty-state view, a recycler view and a
 * swipe-to-refresh container. bind finds the three children under the given root one after another
 * and passes them, with the root, to the private constructor; callers then use the public fields
 * and getRoot.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrebex.android.ui.common.widget.BottomFadingEdgeRecyclerView;
import com.welrebex.android.ui.common.widget.EmptyState;

import app.resources.ViewIds;

public final class ListRefreshBinding implements ViewBinding {
   public final EmptyState emptyState;

   public final BottomFadingEdgeRecyclerView recyclerView;

   public final SwipeRefreshLayout refreshLayout;

   private final ConstraintLayout rootLayout;

   private ListRefreshBinding(ConstraintLayout rootLayout, EmptyState emptyState, BottomFadingEdgeRecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
      this.rootLayout = rootLayout;
      this.emptyState = emptyState;
      this.recyclerView = recyclerView;
      this.refreshLayout = refreshLayout;
   }

   /**
    * id is reassigned before each lookup, so when a search returns null the code falls through to
    * the error path with id still naming the view that was missing. The root is cast to
    * ConstraintLayout only after all three views are found, so a root of another type throws
    * ClassCastException instead of the missing-view message.
    */
   public static ListRefreshBinding bind(View rootView) {
      int id = ViewIds.emptyState;
            EmptyState emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState != null) {
         id = ViewIds.recyclerView;
                BottomFadingEdgeRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
         if (recyclerView != null) {
            id = ViewIds.refreshLayout;
                    SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout != null) {
               return new ListRefreshBinding((ConstraintLayout) rootView, emptyState, recyclerView, refreshLayout);
            }
         }
      }

      // Reached only when some lookup returned null; getResourceName turns the numeric id into its
      // full resource name for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   public ConstraintLayout getRoot() {
      return this.rootLayout;
   }
}
