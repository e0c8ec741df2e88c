/*
 * Binds the save-success layout, rooted at a LinearLayout, to its one Button. The caller inflates
 * the view and calls bind.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * The screen shown once a recording is saved, with its one button.
 */
public final class FragmentSaveRecordingSuccessBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button button;

    private FragmentSaveRecordingSuccessBinding(@NonNull LinearLayout rootView, @NonNull Button button) {
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSaveRecordingSuccessBinding bind(@NonNull View rootView) {
        // With one required view the labeled block is not needed. The check happens straight after
        // the lookup, and a missing button throws with its resource name, while a non-LinearLayout
        // root throws ClassCastException.
        int id = R.id.button;
        Button button = ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new FragmentSaveRecordingSuccessBinding((LinearLayout) rootView, button);
    }
}
