/*
 * Binds an inflated list-picker layout to typed fields for its header, two text views, list and
 * save button. bind resolves them in that order by resource ID and throws a NullPointerException
 * with the resource name of the first ID that returns null. Otherwise it casts the root to
 * LinearLayout and builds the holder, whose final fields are set once in the private constructor.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * The list picker: header, subtitle, information, the list and the bottom save button.
 */
public final class DialogListPickerBinding implements ViewBinding {
    /**
     * The root passed to bind, handed back by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout header;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView information;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final MaterialButton saveButton;

    /**
     * Private, so bind is the only way in, and it passes only views it has checked.
     */
    private DialogListPickerBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout header, @NonNull TextView subtitle, @NonNull TextView information, @NonNull RecyclerView list, @NonNull MaterialButton saveButton) {
        this.rootView = rootView;
        this.header = header;
        this.subtitle = subtitle;
        this.information = information;
        this.list = list;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogListPickerBinding bind(@NonNull View rootView) {
        // Holds the ID under lookup, so after a break the error path can name it.
        int id;
        // Labeled block: any null lookup breaks to the error path; falling through to the return
        // means all five views exist.
        missingId: {
            id = R.id.header;
            DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.information;
            TextView information = ViewBindings.findChildViewById(rootView, id);
            if (information == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.saveButton;
            MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            // Throws ClassCastException here if the root is not a LinearLayout.
            return new DialogListPickerBinding((LinearLayout) rootView, header, subtitle, information, list, saveButton);
        }
        // Example: with list absent, header, subtitle and information pass, and the message names
        // list's resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
