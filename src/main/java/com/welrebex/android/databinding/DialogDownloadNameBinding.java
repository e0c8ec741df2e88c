/*
 * Binds the download name dialog's layout and exposes its root and the text field. inflate builds
 * the view with no parent and passes it to bind. bind finds the field once and throws, naming it,
 * if the layout lacks it.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.welrebex.android.R;

/**
 * The name field of the map download name dialog.
 */
public final class DialogDownloadNameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextInputEditText nameInput;

    private DialogDownloadNameBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText nameInput) {
        this.rootView = rootView;
        this.nameInput = nameInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDownloadNameBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the root gets no parent layout params, as for content
        // that a dialog places itself.
        return bind(inflater.inflate(R.layout.dialog_download_name, null, false));
    }

    @NonNull
    public static DialogDownloadNameBinding bind(@NonNull View rootView) {
        int id = R.id.nameInput;
        // A single lookup needs no labeled block; the failure is handled inline.
        TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
        if (nameInput == null) {
            // The resource name puts the id in package:type/name form, so the message says which
            // view is absent.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast assumes a LinearLayout root; any other root throws a ClassCastException.
        return new DialogDownloadNameBinding((LinearLayout) rootView, nameInput);
    }
}
