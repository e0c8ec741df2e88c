/*
 * Binds the dialog's header and list to final fields. inflate builds the layout from its resource,
 * optionally adds it to the parent, then calls bind. bind looks up both ids in order and throws
 * with the first missing one's name.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * The route details' action list: each action as a button.
 */
public final class DialogRouteExportShareBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout header;

    @NonNull
    public final RecyclerView recyclerView;

    private DialogRouteExportShareBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout header, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.header = header;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRouteExportShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToParent false so the root comes back unattached, and parent, if
        // given, only supplies layout params.
        View root = inflater.inflate(R.layout.dialog_route_export_share, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        // Binding happens after any attach, so a missing header or list is reported only once the
        // root is already in the parent.
        return bind(root);
    }

    @NonNull
    public static DialogRouteExportShareBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.header;
            DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new DialogRouteExportShareBinding((LinearLayout) rootView, header, recyclerView);
        }
        // id is the first one not found, with R.id.header checked before R.id.recyclerView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
