/*
 * Binds an already inflated map layer picker and exposes its header, title, layer list and
 * download button. bind looks up the four views in a fixed order and stops at the first one
 * missing. It then throws a NullPointerException naming that view, so a binding exists only when
 * all four are present.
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
 * Choosing the map layers to download: header, title, the layers grid and the download button.
 */
public final class DialogDownloadMapTilePickerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout header;

    @NonNull
    public final TextView title;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final MaterialButton button;

    private DialogDownloadMapTilePickerBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout header, @NonNull TextView title, @NonNull RecyclerView list, @NonNull MaterialButton button) {
        this.rootView = rootView;
        this.header = header;
        this.title = title;
        this.list = list;
        this.button = button;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDownloadMapTilePickerBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the error path after it can read whichever id was
        // tried last.
        int id;
        missingId: {
            // The lookups run header, title, list, button. For example, if the layout lacks the
            // list, header and title are found. id then holds R.id.list when the block breaks, the
            // message names the list, and the button is never searched.
            id = R.id.header;
            DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.title;
            // Only descendants of rootView are searched, so a root view that carries one of these
            // ids does not count.
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.button;
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // The cast assumes the root is a LinearLayout; any other root type fails here with a
            // ClassCastException.
            return new DialogDownloadMapTilePickerBinding((LinearLayout) rootView, header, title, list, button);
        }
        // Reached only through a break, when id still names the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
