/*
 * Wraps a row of a caption, a RangeSlider and a value text. inflate creates the row from its
 * layout and passes it to bind. bind finds the three views by id in that order and throws on the
 * first one that is absent.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.RangeSlider;
import com.welrebex.android.R;

/**
 * A filter over a range: its caption, the range slider and the chosen values.
 */
public final class ItemChoiceBinding implements ViewBinding {
    /**
     * Root from inflate or bind, cast to LinearLayout; getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final RangeSlider slider;

    @NonNull
    public final TextView valueText;

    private ItemChoiceBinding(@NonNull LinearLayout rootView, @NonNull TextView captionText, @NonNull RangeSlider slider, @NonNull TextView valueText) {
        this.rootView = rootView;
        this.captionText = captionText;
        this.slider = slider;
        this.valueText = valueText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies layout params here. The root is added to it afterwards, and only if
        // attachToParent is true, so that case needs a non-null parent.
        View root = inflater.inflate(R.layout.item_choice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemChoiceBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress. For example, when captionText is found but slider is
        // not, the break leaves id at the slider's id, valueText is skipped and the message names
        // the slider.
        missingId: {
            id = R.id.captionText;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.slider;
            // Assigning to RangeSlider casts the found view, so a view of another type under this
            // id throws ClassCastException instead of reaching the break.
            RangeSlider slider = ViewBindings.findChildViewById(rootView, id);
            if (slider == null) {
                break missingId;
            }

            id = R.id.valueText;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            // The root cast runs last, after all three views are found.
            return new ItemChoiceBinding((LinearLayout) rootView, captionText, slider, valueText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
