/*
 * Binds an already inflated EditTextDialog layout and exposes seven child views along with the
 * root. Both the one-line and the multi-line inputs are always bound, with their containers, so a
 * caller can use either one. bind looks up every view in a fixed order and throws a
 * NullPointerException naming the first one missing.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout;

/**
 * EditTextDialog: header, subtitle, the one-line input in its validating layout, the multi-line
 * input in its card, and the bottom save button.
 */
public final class DialogEditTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout header;

    @NonNull
    public final TextView subtitle;

    /**
     * Kept apart from input: each is found by its own id among the root's descendants, not through
     * one another.
     */
    @NonNull
    public final ExtendedTextInputLayout inputLayout;

    @NonNull
    public final TextInputEditText input;

    /**
     * The card that holds inputMultiline; the two are looked up separately.
     */
    @NonNull
    public final MaterialCardView inputMultilineCard;

    @NonNull
    public final EditText inputMultiline;

    @NonNull
    public final MaterialButton saveButton;

    private DialogEditTextBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout header, @NonNull TextView subtitle,
            @NonNull ExtendedTextInputLayout inputLayout, @NonNull TextInputEditText input, @NonNull MaterialCardView inputMultilineCard,
            @NonNull EditText inputMultiline, @NonNull MaterialButton saveButton) {
        this.rootView = rootView;
        this.header = header;
        this.subtitle = subtitle;
        this.inputLayout = inputLayout;
        this.input = input;
        this.inputMultilineCard = inputMultilineCard;
        this.inputMultiline = inputMultiline;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogEditTextBinding bind(@NonNull View rootView) {
        // Declared before the labeled block so the shared error path can read the id that failed.
        int id;
        missingId: {
            // The lookup order is header, subtitle, inputLayout, input, inputMultilineCard,
            // inputMultiline, saveButton. For example, if the layout has no multi-line card, the
            // first four are found. The block then breaks with id set to R.id.inputMultilineCard,
            // and inputMultiline and saveButton are not searched.
            id = R.id.header;
            DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.inputLayout;
            ExtendedTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = R.id.input;
            // input is found directly under rootView, so it counts even if it is not nested in
            // inputLayout.
            TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = R.id.inputMultilineCard;
            MaterialCardView inputMultilineCard = ViewBindings.findChildViewById(rootView, id);
            if (inputMultilineCard == null) {
                break missingId;
            }

            id = R.id.inputMultiline;
            EditText inputMultiline = ViewBindings.findChildViewById(rootView, id);
            if (inputMultiline == null) {
                break missingId;
            }

            id = R.id.saveButton;
            // saveButton is looked up last and is reported only when all six earlier views were
            // found.
            MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            // The arguments match the constructor's parameter order. The cast assumes the root is
            // a LinearLayout and throws a ClassCastException for any other root.
            return new DialogEditTextBinding((LinearLayout) rootView, header, subtitle, inputLayout, input, inputMultilineCard,
                    inputMultiline, saveButton);
        }
        // Reached only by breaking out of the block, so id holds the view that was not found.
        // getResourceName puts it in package:type/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
