/*
 * Binds a list dialog made of a header, a RecyclerView, a Material action button and a title text,
 * all found under a ConstraintLayout root. bind checks the four lookups in order and then either
 * builds the object or throws naming the first absent id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

import app.resources.ViewIds;

public final class DialogListBinding3 implements ViewBinding {
    /**
     * The same object bind received, cast to ConstraintLayout after all child lookups have passed.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final DialogHeaderLayout headerLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final TextView titleView;

    /**
     * Private, so bind is the only way in, and it supplies only non-null views.
     */
    private DialogListBinding3(@NonNull ConstraintLayout rootView,
            @NonNull DialogHeaderLayout headerLayout, @NonNull RecyclerView recyclerView,
            @NonNull MaterialButton actionButton, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.recyclerView = recyclerView;
        this.actionButton = actionButton;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogListBinding3 bind(@NonNull View rootView) {
        // Tracks the id being looked up so the failure path can report it.
        int id;
        // A break on any null result jumps past the return to the throw below, so later lookups
        // are skipped.
        missingId: {
            id = ViewIds.header;
            DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ViewIds.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The action button field is filled from the dialogButton id.
            id = ViewIds.dialogButton;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.dialogTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The root is cast only after all four lookups succeed, so a root of another type
            // fails with ClassCastException only when every child was found.
            return new DialogListBinding3((ConstraintLayout) rootView, headerLayout, recyclerView,
                    actionButton, titleView);
        }
        // Builds the message from the resource name of the id that failed. For example, when only
        // the title is absent, the message ends with the resource name of dialogTitle.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
