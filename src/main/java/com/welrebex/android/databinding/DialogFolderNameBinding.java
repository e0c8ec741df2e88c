/*
 * Binds the folder-name dialog's layout to a holder of its name input layout and edit field. Both
 * inflate overloads inflate dialog_folder_name and then pass the root to bind. bind resolves
 * tilName and then etName, and throws a NullPointerException with the resource name of the first
 * one that is absent.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welrebex.android.R;

/**
 * The list name field of the folder name dialog.
 */
public final class DialogFolderNameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextInputLayout tilName;

    @NonNull
    public final TextInputEditText etName;

    private DialogFolderNameBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout tilName, @NonNull TextInputEditText etName) {
        this.rootView = rootView;
        this.tilName = tilName;
        this.etName = etName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFolderNameBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFolderNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates unattached, passing parent only so the root's layout params are built
        // from it; attaching is done separately below.
        View root = inflater.inflate(R.layout.dialog_folder_name, parent, false);
        // When attachToParent is true, parent must be non-null for addView.
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after any addView, so if a child is absent the exception comes after the root has
        // already been added to parent.
        return bind(root);
    }

    @NonNull
    public static DialogFolderNameBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tilName;
            TextInputLayout tilName = ViewBindings.findChildViewById(rootView, id);
            if (tilName == null) {
                break missingId;
            }

            id = R.id.etName;
            TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
            if (etName == null) {
                break missingId;
            }

            return new DialogFolderNameBinding((LinearLayout) rootView, tilName, etName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
