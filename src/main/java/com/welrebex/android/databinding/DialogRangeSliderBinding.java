/*
 * Binds an inflated range-slider dialog layout to typed fields for its header, subtitle, slider
 * layout, RangeSlider and reset button. bind resolves the five in that order by resource ID. It
 * stops at the first that returns null with a NullPointerException naming it. Otherwise it casts
 * the root to LinearLayout and builds the holder, exposing rangeSlider alongside sliderLayout.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.RangeSlider;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * The range slider dialog: header, subtitle, the slider in its layout (labels hang from label_anchor) and the reset button.
 */
public final class DialogRangeSliderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Bound under R.id.headerLayout, unlike the bindings that use R.id.header.
     */
    @NonNull
    public final DialogHeaderLayout headerLayout;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final ConstraintLayout sliderLayout;

    /**
     * Typed as RangeSlider, so the view under this ID must be of that class, or the assignment in
     * bind throws ClassCastException.
     */
    @NonNull
    public final RangeSlider rangeSlider;

    @NonNull
    public final MaterialButton resetButton;

    /**
     * Private: only bind creates instances, and only after all five views were found.
     */
    private DialogRangeSliderBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout headerLayout, @NonNull TextView subtitle, @NonNull ConstraintLayout sliderLayout, @NonNull RangeSlider rangeSlider, @NonNull MaterialButton resetButton) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.subtitle = subtitle;
        this.sliderLayout = sliderLayout;
        this.rangeSlider = rangeSlider;
        this.resetButton = resetButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRangeSliderBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: a null lookup breaks to the error path, and id keeps the ID that failed.
        missingId: {
            id = R.id.headerLayout;
            DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.sliderLayout;
            ConstraintLayout sliderLayout = ViewBindings.findChildViewById(rootView, id);
            if (sliderLayout == null) {
                break missingId;
            }

            id = R.id.rangeSlider;
            RangeSlider rangeSlider = ViewBindings.findChildViewById(rootView, id);
            if (rangeSlider == null) {
                break missingId;
            }

            id = R.id.resetButton;
            MaterialButton resetButton = ViewBindings.findChildViewById(rootView, id);
            if (resetButton == null) {
                break missingId;
            }

            // Throws ClassCastException here if the root is not a LinearLayout.
            return new DialogRangeSliderBinding((LinearLayout) rootView, headerLayout, subtitle, sliderLayout, rangeSlider, resetButton);
        }
        // Example: with resetButton absent, the first four lookups pass and the message names
        // resetButton's resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
