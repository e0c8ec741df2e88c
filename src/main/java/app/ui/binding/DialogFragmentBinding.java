/*
 * Binds a dialog layout made of a header above a fragment container, both inside a constraint
 * layout root. Callers inflate the layout themselves and pass its root to bind, which needs both
 * views. If either view is missing, bind throws with that view's ID name.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import app.resources.ViewIds;

import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * Bindings for the dialog fragment layout.
 */
public final class DialogFragmentBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final DialogHeaderLayout header;
    public final FragmentContainerView fragmentContainer;

    private DialogFragmentBinding(ConstraintLayout root, DialogHeaderLayout header, FragmentContainerView fragmentContainer) {
        this.root = root;
        this.header = header;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The header is looked up first. If it is missing, the container is never searched and the
     * error names dialogHeader.
     */
    public static DialogFragmentBinding bind(View view) {
        int id = ViewIds.dialogHeader;
        DialogHeaderLayout header = ViewBindings.findChildViewById(view, id);
        if (header != null) {
            id = ViewIds.fragmentContainer;
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(view, id);
            if (fragmentContainer != null) {
                // The cast requires the root to be a ConstraintLayout. Any other type throws
                // ClassCastException after both lookups have succeeded.
                return new DialogFragmentBinding((ConstraintLayout) view, header, fragmentContainer);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
