/*
 * Binds three required views found under an inflated root to final fields. bind looks the ids up
 * in order inside a labeled block. The first null lookup breaks out and the code after the block
 * throws with that id's resource name; otherwise the block returns the binding.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * The route photo chooser sheet: its header, the selection limit and the photos.
 */
public final class DialogRoutePhotoChooserBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout header;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final RecyclerView recyclerView;

    private DialogRoutePhotoChooserBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout header, @NonNull TextView messageText, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.header = header;
        this.messageText = messageText;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRoutePhotoChooserBinding bind(@NonNull View rootView) {
        // Updated before every lookup so it names the view that failed when the block is left by
        // break.
        int id;
        missingId: {
            id = R.id.header;
            DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.messageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root view has to be a LinearLayout, and another type throws ClassCastException
            // here.
            return new DialogRoutePhotoChooserBinding((LinearLayout) rootView, header, messageText, recyclerView);
        }
        // With both the header and the list absent, only R.id.header is reported, since the search
        // stops there.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
