/*
 * Binds a search list screen made of an empty-state view, a fading-edge RecyclerView, a refresh
 * layout, a text input with its surrounding input layout and an overlay frame, plus the root
 * itself used as the content layout. bind looks up six children by id in a fixed order and fails
 * on the first one that is missing. It passes the root to the constructor twice, once as the root
 * and once as contentLayout, so those two fields refer to the same view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.welrebex.android.ui.common.widget.BottomFadingEdgeRecyclerView;
import com.welrebex.android.ui.common.widget.EmptyState;
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout;

import app.resources.ViewIds;

public final class SearchListBinding implements ViewBinding {
    /**
     * After bind, this is the same object as contentLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final EmptyState emptyState;

    @NonNull
    public final BottomFadingEdgeRecyclerView recyclerView;

    /**
     * The same object as rootView, not a separate child, so any change made through either field
     * acts on one view.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final TextInputEditText editText;

    @NonNull
    public final ExtendedTextInputLayout inputLayout;

    @NonNull
    public final FrameLayout overlayFrame;

    /**
     * Private, so bind is the only way to create an instance, and it supplies only non-null views.
     */
    private SearchListBinding(@NonNull ConstraintLayout rootView, @NonNull EmptyState emptyState,
            @NonNull BottomFadingEdgeRecyclerView recyclerView,
            @NonNull ConstraintLayout contentLayout, @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull TextInputEditText editText, @NonNull ExtendedTextInputLayout inputLayout,
            @NonNull FrameLayout overlayFrame) {
        this.rootView = rootView;
        this.emptyState = emptyState;
        this.recyclerView = recyclerView;
        this.contentLayout = contentLayout;
        this.refreshLayout = refreshLayout;
        this.editText = editText;
        this.inputLayout = inputLayout;
        this.overlayFrame = overlayFrame;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchListBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so the exception can name it when a lookup fails.
        int id;
        // A break on any null result skips the remaining lookups and the return, and only the
        // first missing id in lookup order is reported.
        missingId: {
            id = ViewIds.emptyState;
            EmptyState emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }

            id = ViewIds.recyclerView;
            // The result must be a BottomFadingEdgeRecyclerView, since its type is taken from this
            // declaration. A plain RecyclerView under this id would fail at the assignment with a
            // cast error.
            BottomFadingEdgeRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root itself doubles as the content layout.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // The root was already cast to ConstraintLayout just above. A root of another type
            // therefore throws ClassCastException before this lookup, after emptyState and
            // recyclerView were found.
            id = ViewIds.refreshLayout;
            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = ViewIds.searchEditText;
            TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = ViewIds.searchInputLayout;
            ExtendedTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = ViewIds.searchOverlay;
            FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
            if (overlayFrame == null) {
                break missingId;
            }

            // The same root is passed in the first and fourth positions, which is what makes
            // rootView and contentLayout point to one view.
            return new SearchListBinding((ConstraintLayout) rootView, emptyState, recyclerView, contentLayout, refreshLayout, editText, inputLayout, overlayFrame);
        }
        // Turns the failed numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
