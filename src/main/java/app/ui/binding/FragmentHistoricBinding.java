/*
 * Binds the history screen's layout to typed fields. bind looks up nine child views in a fixed
 * order under the given root. Once all are found, it casts the root to ConstraintLayout and passes
 * everything to the private constructor. The first missing view stops the lookups and is reported
 * by resource name in a NullPointerException; views after it are not checked. The constructor is
 * private and is called only with views that were found, so a binding never holds a null view.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welrebex.android.ui.common.widget.CollapsingHeaderLayout;
import com.welrebex.android.ui.common.widget.EmptyState;
import com.welrebex.android.ui.common.widget.MainNavigation;

import app.resources.ViewIds;

/** The views of the history screen (layout fragment_historic) that HistoricFragment uses. */
public final class FragmentHistoricBinding implements ViewBinding {
    /**
     * The view passed to bind, returned by getRoot as the layout's root.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CollapsingHeaderLayout appBar;

    /**
     * Typed only as ViewGroup, so any container with this ID binds here.
     */
    @NonNull
    public final ViewGroup content;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final SwipeRefreshLayout listSwipeRefresh;

    @NonNull
    public final EmptyState emptyState;

    @NonNull
    public final BottomAppBar bottomAppBar;

    @NonNull
    public final TextView selectedCount;

    @NonNull
    public final FloatingActionButton closeBottomAppBarButton;

    @NonNull
    public final MainNavigation bottomNavigation;

    private FragmentHistoricBinding(@NonNull ConstraintLayout rootView, @NonNull CollapsingHeaderLayout appBar,
            @NonNull ViewGroup content, @NonNull RecyclerView list, @NonNull SwipeRefreshLayout listSwipeRefresh,
            @NonNull EmptyState emptyState, @NonNull BottomAppBar bottomAppBar, @NonNull TextView selectedCount,
            @NonNull FloatingActionButton closeBottomAppBarButton, @NonNull MainNavigation bottomNavigation) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.content = content;
        this.list = list;
        this.listSwipeRefresh = listSwipeRefresh;
        this.emptyState = emptyState;
        this.bottomAppBar = bottomAppBar;
        this.selectedCount = selectedCount;
        this.closeBottomAppBarButton = closeBottomAppBarButton;
        this.bottomNavigation = bottomNavigation;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHistoricBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up. When the block is left early, it names the view
        // that was missing.
        int id;
        // Each null lookup breaks out of this block and skips the rest. For example, with list
        // absent, appBar and content are found, id is left at ViewIds.list, and listSwipeRefresh
        // and the views after it are never looked up.
        missingId: {
            id = ViewIds.appBar;
            // The search covers the root's children, not the root itself. The result is cast to
            // the variable's type, so a view of another class under this ID throws
            // ClassCastException instead of the missing-view error.
            CollapsingHeaderLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.content;
            ViewGroup content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = ViewIds.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = ViewIds.listSwipeRefresh;
            SwipeRefreshLayout listSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (listSwipeRefresh == null) {
                break missingId;
            }

            id = ViewIds.emptyState;
            EmptyState emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }

            id = ViewIds.bottomAppBar;
            BottomAppBar bottomAppBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomAppBar == null) {
                break missingId;
            }

            id = ViewIds.selectedCount;
            TextView selectedCount = ViewBindings.findChildViewById(rootView, id);
            if (selectedCount == null) {
                break missingId;
            }

            id = ViewIds.closeBottomAppBarButton;
            FloatingActionButton closeBottomAppBarButton = ViewBindings.findChildViewById(rootView, id);
            if (closeBottomAppBarButton == null) {
                break missingId;
            }

            id = ViewIds.bottomNavigation;
            MainNavigation bottomNavigation = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigation == null) {
                break missingId;
            }

            // Reached only with all nine views found. A root that is not a ConstraintLayout throws
            // ClassCastException here, not the missing-view error.
            return new FragmentHistoricBinding((ConstraintLayout) rootView, appBar, content, list, listSwipeRefresh,
                    emptyState, bottomAppBar, selectedCount, closeBottomAppBarButton, bottomNavigation);
        }
        // getResourceName gives the ID's full name for the message. It throws
        // Resources.NotFoundException when the ID is not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
