/*
 * Binds five required views to final fields. bind searches the ids in order inside a labeled block
 * and breaks out at the first missing one, so the code after it throws with that id's name.
 * Otherwise it returns a binding built on the root cast to LinearLayout.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * The save dialog of a finished recording: its title, the name and activity rows, save and the
 * two quit buttons.
 */
public final class DialogSaveRecordingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final Button saveButton;

    /**
     * Typed as a plain TextView, unlike the two Button fields, so it carries only TextView methods
     * here.
     */
    @NonNull
    public final TextView quitWithoutSavingButton;

    @NonNull
    public final Button quitButton;

    private DialogSaveRecordingBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
            @NonNull RecyclerView list, @NonNull Button saveButton, @NonNull TextView quitWithoutSavingButton,
            @NonNull Button quitButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.list = list;
        this.saveButton = saveButton;
        this.quitWithoutSavingButton = quitWithoutSavingButton;
        this.quitButton = quitButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSaveRecordingBinding bind(@NonNull View rootView) {
        // Holds the id searched last, which after a break is the missing one.
        int id;
        missingId: {
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.saveButton;
            // Button here is android.widget.Button, not a Material type, and any subclass in the
            // layout passes.
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.quitWithoutSavingButton;
            TextView quitWithoutSavingButton = ViewBindings.findChildViewById(rootView, id);
            if (quitWithoutSavingButton == null) {
                break missingId;
            }

            id = R.id.quitButton;
            Button quitButton = ViewBindings.findChildViewById(rootView, id);
            if (quitButton == null) {
                break missingId;
            }

            // Runs only when all five lookups succeeded; a root that is not a LinearLayout throws
            // ClassCastException.
            return new DialogSaveRecordingBinding((LinearLayout) rootView, titleText, list, saveButton,
                    quitWithoutSavingButton, quitButton);
        }
        // For example, a layout without R.id.quitButton fails after the other four views were
        // found, and the message carries that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
