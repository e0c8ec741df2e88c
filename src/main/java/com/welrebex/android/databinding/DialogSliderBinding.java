/*
 * Binds six required views found under an inflated root to final fields. bind looks up the ids in
 * order inside a labeled block. The first null result breaks out and the code after the block
 * throws with that id's resource name, while a full pass returns the new binding.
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
import com.google.android.material.slider.Slider;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * The slider dialog: header, title, the slider in its content layout, the value and the reset button.
 */
public final class DialogSliderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout headerLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final Slider slider;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final MaterialButton resetButton;

    private DialogSliderBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout headerLayout, @NonNull TextView titleText, @NonNull ConstraintLayout contentLayout, @NonNull Slider slider, @NonNull TextView messageText, @NonNull MaterialButton resetButton) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.slider = slider;
        this.messageText = messageText;
        this.resetButton = resetButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSliderBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup so that, after a break, it still names the view that was
        // not found.
        int id;
        missingId: {
            id = R.id.headerLayout;
            DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            // contentLayout and the slider are each looked up from the root, so the slider is
            // found whether or not it sits inside this ConstraintLayout.
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.slider;
            Slider slider = ViewBindings.findChildViewById(rootView, id);
            if (slider == null) {
                break missingId;
            }

            id = R.id.messageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.resetButton;
            MaterialButton resetButton = ViewBindings.findChildViewById(rootView, id);
            if (resetButton == null) {
                break missingId;
            }

            // Reached only when all six views exist; the root must be a LinearLayout or the cast
            // throws ClassCastException.
            return new DialogSliderBinding((LinearLayout) rootView, headerLayout, titleText, contentLayout, slider, messageText, resetButton);
        }
        // For example, if R.id.slider is the first id missing, the header, title and content
        // layout were found and messageText and resetButton are never searched. The message then
        // ends with the slider's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
