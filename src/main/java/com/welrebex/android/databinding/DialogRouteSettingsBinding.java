/*
 * Binds two required views under an inflated root to final fields. bind finds the two ids in order
 * and breaks out at the first missing one, so the code after the block throws with its name.
 * Otherwise it returns the binding.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * The route display settings sheet: its header and the settings list (RouteSettingsFragment) below.
 */
public final class DialogRouteSettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout header;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    private DialogRouteSettingsBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout header, @NonNull FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.header = header;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRouteSettingsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.header;
            DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.fragmentContainer;
            // Only the container view is held, and this class adds no fragment to it.
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // The root must be a LinearLayout or this cast throws ClassCastException.
            return new DialogRouteSettingsBinding((LinearLayout) rootView, header, fragmentContainer);
        }
        // If the header is missing, the container is never searched and the message names
        // R.id.header.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
