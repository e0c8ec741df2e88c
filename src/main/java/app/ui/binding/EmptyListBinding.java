/*
 * Wraps an inflated list layout whose root is a ConstraintLayout and exposes its empty-state view
 * and its bottom-fading recycler view. bind looks up both below the given root and builds the
 * binding only when both exist.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.welrebex.android.ui.common.widget.BottomFadingEdgeRecyclerView;
import com.welrebex.android.ui.common.widget.EmptyState;

public final class EmptyListBinding implements ViewBinding {
    public final EmptyState emptyState;
    public final BottomFadingEdgeRecyclerView recyclerView;
    private final ConstraintLayout rootView;

    private EmptyListBinding(@NonNull ConstraintLayout rootView, @NonNull EmptyState emptyState,
            @NonNull BottomFadingEdgeRecyclerView recyclerView) {
        this.rootView = rootView;
        this.emptyState = emptyState;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static EmptyListBinding bind(@NonNull View rootView) {
        // id keeps the view ID being looked up, so a missing view can be reported by name.
        int id;
        // findChildViewById returns its result as the declared type, so a view with the right ID
        // but the wrong class throws ClassCastException at the assignment instead of breaking out.
        missingId:
        {
            id = ViewIds.empty_state;
            EmptyState emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }

            id = ViewIds.recycler_view;
            BottomFadingEdgeRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root cast runs only after both lookups succeed, so a root of another type fails
            // with ClassCastException rather than with a missing-view error.
            return new EmptyListBinding((ConstraintLayout) rootView, emptyState, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
