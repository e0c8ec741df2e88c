/*
 * Wraps a ConstraintLayout-rooted layout whose only required child is a RecyclerView. bind finds
 * it by ViewIds.recyclerView, the same id InfoCardListBinding uses, and throws with the id's
 * resource name if it is absent.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

public final class RecyclerBinding2 implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private RecyclerBinding2(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerBinding2 bind(@NonNull View rootView) {
        int id;
        missingId: {
            // With a single lookup, the labeled block only serves as the exit path. When the
            // exception is built, id can only hold ViewIds.recyclerView.
            id = ViewIds.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; this cast is not covered by the missing-view
            // check and throws ClassCastException for another root type.
            return new RecyclerBinding2((ConstraintLayout) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
