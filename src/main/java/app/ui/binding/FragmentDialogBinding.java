/*
 * Binds a dialog layout made of a header and a fragment container below a ConstraintLayout root.
 * bind finds the header first, then the container, and throws a NullPointerException naming the
 * first ID it could not find.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

public final class FragmentDialogBinding implements ViewBinding {
    /**
     * This binding places no fragment into the container; it only holds the reference.
     */
    public final FragmentContainerView fragmentContainer;
    public final DialogHeaderLayout headerLayout;
    private final ConstraintLayout rootView;

    private FragmentDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull DialogHeaderLayout headerLayout,
            @NonNull FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    public static FragmentDialogBinding bind(@NonNull View rootView) {
        // id keeps the view ID being looked up, so a missing view can be reported by name.
        int id;
        // If header_layout is present but fragment_container is not, id still equals
        // ViewIds.fragment_container when the block is left, so the message names the container.
        missingId:
        {
            id = ViewIds.header_layout;
            DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ViewIds.fragment_container;
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // The cast to ConstraintLayout happens only after both lookups succeed.
            return new FragmentDialogBinding((ConstraintLayout) rootView, headerLayout,
                    fragmentContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
