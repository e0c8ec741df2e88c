/*
 * Binds an inflated map-settings layout to a holder with its header layout. bind does one lookup
 * by resource ID, and a missing header throws a NullPointerException naming its resource.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * The map settings sheet: its header above the settings list (MapSettingsFragment).
 */
public final class DialogMapSettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Named headerLayout, so bind looks it up under R.id.headerLayout, not R.id.header.
     */
    @NonNull
    public final DialogHeaderLayout headerLayout;

    private DialogMapSettingsBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout headerLayout) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogMapSettingsBinding bind(@NonNull View rootView) {
        // With a single view to find, a plain if replaces the labeled block the other bind methods
        // use.
        int id = R.id.headerLayout;
        DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
        if (headerLayout == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast throws ClassCastException if the root is not a LinearLayout.
        return new DialogMapSettingsBinding((LinearLayout) rootView, headerLayout);
    }
}
