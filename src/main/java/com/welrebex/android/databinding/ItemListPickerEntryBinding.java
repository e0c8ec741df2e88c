/*
 * Binds the item_list_picker_entry layout: a LinearLayout root containing a CheckedTextView and a
 * plain View. inflate creates the tree and passes it to bind. bind finds check first and color
 * second, and throws NullPointerException naming the first id it does not find.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * A list picker entry: its checkable label and colour swatch.
 */
public final class ItemListPickerEntryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckedTextView check;

    /**
     * Typed as a plain View, so any view class under this id satisfies the lookup.
     */
    @NonNull
    public final View color;

    private ItemListPickerEntryBinding(@NonNull LinearLayout rootView, @NonNull CheckedTextView check, @NonNull View color) {
        this.rootView = rootView;
        this.check = check;
        this.color = color;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemListPickerEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching returns the entry's own root, not parent, which bind
        // requires.
        View root = inflater.inflate(R.layout.item_list_picker_entry, parent, false);
        if (attachToParent) {
            // A null parent is allowed only when attachToParent is false, since addView is called
            // on it here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemListPickerEntryBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.check;
            // If the view with this id is not a CheckedTextView, the assignment throws
            // ClassCastException instead of the missing-view error.
            CheckedTextView check = ViewBindings.findChildViewById(rootView, id);
            if (check == null) {
                break missingId;
            }

            id = R.id.color;
            View color = ViewBindings.findChildViewById(rootView, id);
            if (color == null) {
                break missingId;
            }

            return new ItemListPickerEntryBinding((LinearLayout) rootView, check, color);
        }
        // Example: if check exists but color does not, id is R.id.color, and the message ends with
        // its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
