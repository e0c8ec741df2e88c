/*
 * Wraps a row of seven views: a CheckedTextView, a plain View, a CheckBox, two TextInputLayouts
 * and two TextInputEditTexts. inflate creates the row from its layout and passes it to bind. bind
 * finds the views by id in field order and throws naming the first one absent; only after that is
 * the root cast and the holder built.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welrebex.android.R;

/**
 * The custom period entry: its checkable label and swatch, and the start and end date fields.
 */
public final class ItemDateRangeFieldsBinding implements ViewBinding {
    /**
     * Root from inflate or bind, cast to LinearLayout; getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckedTextView check;

    /**
     * Typed as plain View, so any kind of view carrying this id is accepted.
     */
    @NonNull
    public final View color;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final TextInputLayout startDateInputLayout;

    /**
     * In bind's order this is found right after startDateInputLayout, and firstInput right after
     * endDateInputLayout. Both inputs are looked up from the root, not from either layout.
     */
    @NonNull
    public final TextInputEditText secondInput;

    @NonNull
    public final TextInputLayout endDateInputLayout;

    @NonNull
    public final TextInputEditText firstInput;

    /**
     * Parameter order must match the call in bind. The two TextInputLayout and the two
     * TextInputEditText parameters share types, so swapping them still compiles but wires start
     * and end to the wrong views.
     */
    private ItemDateRangeFieldsBinding(@NonNull LinearLayout rootView, @NonNull CheckedTextView check, @NonNull View color, @NonNull CheckBox checkBox, @NonNull TextInputLayout startDateInputLayout, @NonNull TextInputEditText secondInput, @NonNull TextInputLayout endDateInputLayout, @NonNull TextInputEditText firstInput) {
        this.rootView = rootView;
        this.check = check;
        this.color = color;
        this.checkBox = checkBox;
        this.startDateInputLayout = startDateInputLayout;
        this.secondInput = secondInput;
        this.endDateInputLayout = endDateInputLayout;
        this.firstInput = firstInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * parent only supplies layout params during inflation. The root is added to it afterwards only
     * when attachToParent is true, which then needs a non-null parent.
     */
    @NonNull
    public static ItemDateRangeFieldsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_date_range_fields, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDateRangeFieldsBinding bind(@NonNull View rootView) {
        int id;
        // id is written before each lookup, so a break leaves it on the view that was not found.
        // For example, a row without checkBox passes the check and color lookups, skips the four
        // field lookups and reports checkBox.
        missingId: {
            id = R.id.check;
            CheckedTextView check = ViewBindings.findChildViewById(rootView, id);
            if (check == null) {
                break missingId;
            }

            id = R.id.color;
            View color = ViewBindings.findChildViewById(rootView, id);
            if (color == null) {
                break missingId;
            }

            id = R.id.checkBox;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.startDateInputLayout;
            TextInputLayout startDateInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (startDateInputLayout == null) {
                break missingId;
            }

            id = R.id.secondInput;
            TextInputEditText secondInput = ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }

            id = R.id.endDateInputLayout;
            TextInputLayout endDateInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (endDateInputLayout == null) {
                break missingId;
            }

            id = R.id.firstInput;
            TextInputEditText firstInput = ViewBindings.findChildViewById(rootView, id);
            if (firstInput == null) {
                break missingId;
            }

            return new ItemDateRangeFieldsBinding((LinearLayout) rootView, check, color, checkBox, startDateInputLayout, secondInput, endDateInputLayout, firstInput);
        }
        // getResourceName turns the int id into its package:type/entry name and throws
        // Resources.NotFoundException itself if the id has no entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
