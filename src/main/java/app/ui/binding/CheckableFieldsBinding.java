/*
 * Binds a row made of a checked text view and a divider followed by two text input fields, each
 * with its own input layout, under a constraint layout root. inflate builds a standalone root,
 * adds it to the parent only on request, and passes that root to bind. bind looks the six children
 * up in order and needs every one of them. The checked text and divider IDs match those of the
 * checked item layout, so the two bindings find these two views the same way.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout;

/**
 * Bindings for a checked text view with two text input fields.
 */
public final class CheckableFieldsBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final CheckedTextView checkedText;
    /**
     * A plain View, so callers get no widget-specific methods here. bind only requires that a view
     * with the checkedDivider ID exists.
     */
    public final View divider;
    public final TextInputEditText firstInput;
    public final ExtendedTextInputLayout firstInputLayout;
    public final TextInputEditText secondInput;
    public final ExtendedTextInputLayout secondInputLayout;

    private CheckableFieldsBinding(ConstraintLayout root, CheckedTextView checkedText, View divider, TextInputEditText firstInput, ExtendedTextInputLayout firstInputLayout, TextInputEditText secondInput, ExtendedTextInputLayout secondInputLayout) {
        this.root = root;
        this.checkedText = checkedText;
        this.divider = divider;
        this.firstInput = firstInput;
        this.firstInputLayout = firstInputLayout;
        this.secondInput = secondInput;
        this.secondInputLayout = secondInputLayout;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static CheckableFieldsBinding bind(View view) {
        // id moves forward one ID per successful lookup. For example, if the first four views are
        // found but secondInput is missing, id holds secondInput and the message names it.
        int id = ViewIds.checkedText;
        CheckedTextView checkedText = ViewBindings.findChildViewById(view, id);
        if (checkedText != null) {
            id = ViewIds.checkedDivider;
            View divider = ViewBindings.findChildViewById(view, id);
            if (divider != null) {
                id = ViewIds.firstInput;
                TextInputEditText firstInput = ViewBindings.findChildViewById(view, id);
                if (firstInput != null) {
                    id = ViewIds.firstInputLayout;
                    // Each input field is looked up before its layout wrapper. If both are
                    // missing, the error names the field, because the chain stops at the first
                    // null.
                    ExtendedTextInputLayout firstInputLayout = ViewBindings.findChildViewById(view, id);
                    if (firstInputLayout != null) {
                        id = ViewIds.secondInput;
                        TextInputEditText secondInput = ViewBindings.findChildViewById(view, id);
                        if (secondInput != null) {
                            id = ViewIds.secondInputLayout;
                            ExtendedTextInputLayout secondInputLayout = ViewBindings.findChildViewById(view, id);
                            if (secondInputLayout != null) {
                                // The root cast comes after all children are found. A root that is
                                // not a ConstraintLayout fails here with a ClassCastException
                                // rather than the missing-view error.
                                return new CheckableFieldsBinding((ConstraintLayout) view, checkedText, divider, firstInput, firstInputLayout, secondInput, secondInputLayout);
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        // This is the only failure path for a missing child. Success always returns from inside
        // the innermost check.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static CheckableFieldsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed only for layout params; attachToRoot is false, so the root is not yet
        // in the hierarchy.
        View root = inflater.inflate(LayoutIds.checkableFields, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null or addView throws.
            parent.addView(root);
        }

        return bind(root);
    }
}
