/*
 * Binds the item_slider layout, a LinearLayout with a title text and a Material Slider, so a row
 * can label and read its slider. bind requires titleText before slider and throws a
 * NullPointerException naming the first id that is not found; inflate only prepares the root for
 * bind.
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

import com.google.android.material.slider.Slider;
import com.welrebex.android.R;

/**
 * A filter over one value: its title and the slider.
 */
public final class ItemSliderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final Slider slider;

    private ItemSliderBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull Slider slider) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.slider = slider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSliderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent, when given, only supplies layout params here; attaching happens below, so the
        // view handed to bind is the inflated root.
        View root = inflater.inflate(R.layout.item_slider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSliderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.slider;
            // findChildViewById is generic, so the result is typed as Slider by this assignment; a
            // view of another class under this id would fail with a ClassCastException.
            Slider slider = ViewBindings.findChildViewById(rootView, id);
            if (slider == null) {
                break missingId;
            }

            return new ItemSliderBinding((LinearLayout) rootView, titleText, slider);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
