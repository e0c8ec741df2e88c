/*
 * Binds an inflated live-tracking layout to typed fields for its header and its Loader. bind finds
 * header and then progress by resource ID, and throws a NullPointerException naming the first one
 * not found. Otherwise it casts the root to LinearLayout.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;
import com.welrebex.android.ui.common.widget.Loader;

/**
 * The live-tracking sheet: its header, the request's progress and the settings list (LiveTrackingSettingsFragment).
 */
public final class DialogLiveTrackingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout header;

    /**
     * Typed as Loader, so the view under this ID must be of that class, or the assignment in bind
     * throws ClassCastException.
     */
    @NonNull
    public final Loader progress;

    private DialogLiveTrackingBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout header, @NonNull Loader progress) {
        this.rootView = rootView;
        this.header = header;
        this.progress = progress;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLiveTrackingBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this block, leaving id set to the view that was not found.
        missingId: {
            id = R.id.header;
            DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.progress;
            Loader progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // Reached only once both views were found.
            return new DialogLiveTrackingBinding((LinearLayout) rootView, header, progress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
