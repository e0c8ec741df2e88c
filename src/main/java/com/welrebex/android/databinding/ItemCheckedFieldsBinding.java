/*
 * Wraps a row holding a RecyclerView and a MaterialButton. inflate creates the row from its layout
 * and passes the root to bind. bind looks up the list first and then the button, and throws naming
 * the first id not found.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The activities filter: the activities list and its more or less button.
 */
public final class ItemCheckedFieldsBinding implements ViewBinding {
    /**
     * The root from inflate or bind, cast to LinearLayout; getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final MaterialButton moreLessButton;

    private ItemCheckedFieldsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list, @NonNull MaterialButton moreLessButton) {
        this.rootView = rootView;
        this.list = list;
        this.moreLessButton = moreLessButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCheckedFieldsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is used here only to build the root's layout params. The view is attached just
        // below, and only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.item_checked_fields, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCheckedFieldsBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in order and id is set before each one, so if the list is absent the button
        // is never looked up and the message names the list's id.
        missingId: {
            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.moreLessButton;
            MaterialButton moreLessButton = ViewBindings.findChildViewById(rootView, id);
            if (moreLessButton == null) {
                break missingId;
            }

            return new ItemCheckedFieldsBinding((LinearLayout) rootView, list, moreLessButton);
        }
        // getResourceName turns the int id into its package:type/entry name and throws
        // Resources.NotFoundException itself if the id has no entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
