/*
 * Wraps the one MaterialSwitch of a row layout. inflate builds the row and hands its root to bind,
 * which finds the switch by id and throws with the id's name if it is absent.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.welrebex.android.R;

/**
 * A filter that is on or off.
 */
public final class ItemCheckedBinding implements ViewBinding {
    /**
     * The inflated or passed-in root, cast to LinearLayout; getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialSwitch checkedText;

    private ItemCheckedBinding(@NonNull LinearLayout rootView, @NonNull MaterialSwitch checkedText) {
        this.rootView = rootView;
        this.checkedText = checkedText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCheckedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false still lets parent supply layout params from the root's
        // XML attributes, but leaves adding the view to the next step. When attachToParent is
        // true, the caller must pass a non-null parent.
        View root = inflater.inflate(R.layout.item_checked, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCheckedBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.checkedText;
            MaterialSwitch checkedText = ViewBindings.findChildViewById(rootView, id);
            if (checkedText == null) {
                break missingId;
            }

            // Reached only when the switch exists; the cast then fails with ClassCastException if
            // the root is not a LinearLayout.
            return new ItemCheckedBinding((LinearLayout) rootView, checkedText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
