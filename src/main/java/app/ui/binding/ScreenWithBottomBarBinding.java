/*
 * Holds eight views of a list screen with a bottom app bar, all under a ConstraintLayout root: the
 * bar, a CoordinatorLayout, a floating action button, an empty-state view, a collapsing header, a
 * RecyclerView, a SwipeRefreshLayout and a header title. bind looks them up in that order. It
 * either returns a fully populated instance or throws a NullPointerException naming the first
 * missing id, so no instance has a null field. There is no inflate method here, so the caller must
 * supply a root that is already inflated.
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

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welrebex.android.ui.common.widget.CollapsingHeaderLayout;
import com.welrebex.android.ui.common.widget.EmptyState;

import app.resources.ViewIds;

public final class ScreenWithBottomBarBinding implements ViewBinding {
    /**
     * The view given to bind, cast to ConstraintLayout only after all eight lookups have
     * succeeded.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BottomAppBar bottomAppBar;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final EmptyState emptyState;

    @NonNull
    public final CollapsingHeaderLayout collapsingHeader;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    /**
     * Filled from the headerTitle id, which is separate from the header id used for the collapsing
     * header.
     */
    @NonNull
    public final TextView titleView;

    /**
     * Private, so bind is the only path that creates an instance, and it does so once every view
     * has been found.
     */
    private ScreenWithBottomBarBinding(@NonNull ConstraintLayout rootView,
            @NonNull BottomAppBar bottomAppBar, @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull FloatingActionButton fab, @NonNull EmptyState emptyState,
            @NonNull CollapsingHeaderLayout collapsingHeader, @NonNull RecyclerView recyclerView,
            @NonNull SwipeRefreshLayout refreshLayout, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.bottomAppBar = bottomAppBar;
        this.coordinatorLayout = coordinatorLayout;
        this.fab = fab;
        this.emptyState = emptyState;
        this.collapsingHeader = collapsingHeader;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreenWithBottomBarBinding bind(@NonNull View rootView) {
        // Keeps the id of the lookup in progress so the failure path can turn it into a resource
        // name.
        int id;
        // Any break jumps past the return to the throw below. For example, if the fab and the
        // refresh layout are both absent, only fab is named, because lookup stops there.
        missingId: {
            id = ViewIds.bottomAppBar;
            BottomAppBar bottomAppBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomAppBar == null) {
                break missingId;
            }

            id = ViewIds.coordinatorLayout;
            CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
            if (coordinatorLayout == null) {
                break missingId;
            }

            id = ViewIds.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = ViewIds.emptyState;
            EmptyState emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }

            // The shared header id is read here as a CollapsingHeaderLayout. A view of another
            // class under that id throws ClassCastException at this assignment rather than
            // reporting a missing view.
            id = ViewIds.header;
            CollapsingHeaderLayout collapsingHeader = ViewBindings.findChildViewById(rootView, id);
            if (collapsingHeader == null) {
                break missingId;
            }

            id = ViewIds.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The refresh layout is found by its own id and is stored separately from the
            // RecyclerView looked up just before it.
            id = ViewIds.refreshLayout;
            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = ViewIds.headerTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The cast to ConstraintLayout comes last, so a root of another type fails here only
            // after all eight children were found.
            return new ScreenWithBottomBarBinding((ConstraintLayout) rootView, bottomAppBar,
                    coordinatorLayout, fab, emptyState, collapsingHeader, recyclerView,
                    refreshLayout, titleView);
        }
        // The root's resources turn the failed id into its name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
