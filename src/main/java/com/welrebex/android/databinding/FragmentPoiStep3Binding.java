/*
 * Gathers six views of a LinearLayout root into final fields through one bind call: two TextViews,
 * an EditText, a hint TextView and two Buttons. bind looks them up by id in a fixed order (label,
 * summary, input, hint, cancelButton, confirmButton) and throws at the first that is absent, so
 * every field of a returned binding is non-null.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * The POI dialog's third step: the chosen symbol, its text and the position.
 */
public final class FragmentPoiStep3Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView label;

    @NonNull
    public final TextView summary;

    /**
     * Because this field is typed as EditText, the view with id input must be an EditText or a
     * subclass; any other class throws ClassCastException during bind.
     */
    @NonNull
    public final EditText input;

    @NonNull
    public final TextView hint;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button confirmButton;

    private FragmentPoiStep3Binding(@NonNull LinearLayout rootView, @NonNull TextView label, @NonNull TextView summary, @NonNull EditText input, @NonNull TextView hint, @NonNull Button cancelButton, @NonNull Button confirmButton) {
        this.rootView = rootView;
        this.label = label;
        this.summary = summary;
        this.input = input;
        this.hint = hint;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPoiStep3Binding bind(@NonNull View rootView) {
        int id;
        // Each step reassigns id before its lookup, which lets the throw below report which view
        // was absent. For example, a layout lacking both hint and confirmButton reports hint,
        // since hint is checked first.
        missingId: {
            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.summary;
            TextView summary = ViewBindings.findChildViewById(rootView, id);
            if (summary == null) {
                break missingId;
            }

            id = R.id.input;
            EditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = R.id.hint;
            TextView hint = ViewBindings.findChildViewById(rootView, id);
            if (hint == null) {
                break missingId;
            }

            id = R.id.cancelButton;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.confirmButton;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            // The constructor parameters follow the lookup order, so adding a view means adding a
            // field, a parameter, an assignment and a lookup step together.
            return new FragmentPoiStep3Binding((LinearLayout) rootView, label, summary, input, hint, cancelButton, confirmButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
