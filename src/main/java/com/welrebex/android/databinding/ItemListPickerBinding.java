/*
 * Exposes the title TextView, the explorer ImageView and the itemList RecyclerView of the
 * item_list_picker layout, together with its LinearLayout root. inflate builds the view tree and
 * delegates to bind. bind resolves titleText, explorer and itemList in that order and throws
 * NullPointerException naming the first id it cannot resolve.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * A filter chosen from a list: its title, the list and the explorer mark.
 */
public final class ItemListPickerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView explorer;

    /**
     * Only the reference is kept; this class sets no adapter or layout manager on the list.
     */
    @NonNull
    public final RecyclerView itemList;

    private ItemListPickerBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull ImageView explorer, @NonNull RecyclerView itemList) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.explorer = explorer;
        this.itemList = itemList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemListPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the returned view as the layout's own root, which is what bind must
        // receive; parent only informs the layout params.
        View root = inflater.inflate(R.layout.item_list_picker, parent, false);
        if (attachToParent) {
            // This branch dereferences parent, so a null parent is allowed only when
            // attachToParent is false.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemListPickerBinding bind(@NonNull View rootView) {
        int id;
        // Each failed null check breaks out of this block, which skips the return and falls
        // through to the throw with id still set to the failing lookup.
        missingId: {
            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.explorer;
            ImageView explorer = ViewBindings.findChildViewById(rootView, id);
            if (explorer == null) {
                break missingId;
            }

            id = R.id.itemList;
            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            // This line is reached only after all three lookups succeed; the cast throws
            // ClassCastException if the root is not a LinearLayout.
            return new ItemListPickerBinding((LinearLayout) rootView, titleText, explorer, itemList);
        }
        // Example: a layout lacking explorer reports the resource name of R.id.explorer, and
        // itemList is then never searched for.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
