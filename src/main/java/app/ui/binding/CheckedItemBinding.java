/*
 * Binds a single checked text row with a divider under a constraint layout root. inflate creates
 * the root, adds it to the parent only if asked, and hands it to bind, which needs both children.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Bindings for a checked text view item with a divider.
 */
public final class CheckedItemBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final CheckedTextView checkedText;
    public final View divider;

    private CheckedItemBinding(ConstraintLayout root, CheckedTextView checkedText, View divider) {
        this.root = root;
        this.checkedText = checkedText;
        this.divider = divider;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Looks up the checked text first and then the divider. id is left holding whichever one
     * returned null, and the error message names it.
     */
    public static CheckedItemBinding bind(View view) {
        int id = ViewIds.checkedText;
        CheckedTextView checkedText = ViewBindings.findChildViewById(view, id);
        if (checkedText != null) {
            id = ViewIds.checkedDivider;
            View divider = ViewBindings.findChildViewById(view, id);
            if (divider != null) {
                // Casts the given view to ConstraintLayout only after both children are found.
                return new CheckedItemBinding((ConstraintLayout) view, checkedText, divider);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * If attachToParent is true, parent must not be null, since the new root is added to it with
     * addView.
     */
    public static CheckedItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.checkedItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
