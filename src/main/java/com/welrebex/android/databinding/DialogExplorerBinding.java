/*
 * Wraps an already inflated explorer layout so callers reach its child views through typed public
 * fields instead of repeated lookups. bind finds six children by resource ID in a fixed order; the
 * first lookup that returns null ends the search and throws a NullPointerException naming that ID,
 * so a binding only exists once every field is non-null. The root must be a LinearLayout, because
 * bind casts it.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * The explorer offer: header, feature carousel, compare list and the subscribe row.
 */
public final class DialogExplorerBinding implements ViewBinding {
    /**
     * The root handed to bind; callers reach it only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout header;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final LinearLayout subscribeContainer;

    @NonNull
    public final TextView label;

    @NonNull
    public final MaterialButton actionButton;

    /**
     * Private, so instances only come from bind after all six lookups succeeded.
     */
    private DialogExplorerBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout header, @NonNull ViewPager2 pager, @NonNull RecyclerView list, @NonNull LinearLayout subscribeContainer, @NonNull TextView label, @NonNull MaterialButton actionButton) {
        this.rootView = rootView;
        this.header = header;
        this.pager = pager;
        this.list = list;
        this.subscribeContainer = subscribeContainer;
        this.label = label;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogExplorerBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, the code below the block knows which ID
        // failed.
        int id;
        // Labeled block: any failed lookup breaks straight to the error path, and reaching the
        // return means all six views were found.
        missingId: {
            id = R.id.header;
            DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.subscribeContainer;
            LinearLayout subscribeContainer = ViewBindings.findChildViewById(rootView, id);
            if (subscribeContainer == null) {
                break missingId;
            }

            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.actionButton;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // Throws ClassCastException if the view passed in is not a LinearLayout.
            return new DialogExplorerBinding((LinearLayout) rootView, header, pager, list, subscribeContainer, label, actionButton);
        }
        // Turns the numeric ID into its full resource name, so the message shows the layout's ID
        // name rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
