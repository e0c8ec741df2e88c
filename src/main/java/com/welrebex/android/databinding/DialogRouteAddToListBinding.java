/*
 * Binds seven required views found under an inflated root to final fields. bind looks them up one
 * by one in declaration order inside a labeled block. The first lookup that returns null breaks
 * out of the block, and the code after it throws with that view's resource name. Only when all
 * seven are found does the block return a new binding from the private constructor.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;
import com.welrebex.android.ui.common.widget.EmptyState;
import com.welrebex.android.ui.common.widget.ExplorerCard;

/**
 * Adding routes to lists: header, progress, the lists or their empty state, the explorer card and the new list button.
 */
public final class DialogRouteAddToListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout headerLayout;

    @NonNull
    public final LinearProgressIndicator progressIndicator;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final EmptyState emptyState;

    @NonNull
    public final ExplorerCard explorerCard;

    @NonNull
    public final MaterialButton button;

    @NonNull
    public final ImageView createListButtonIconExplorer;

    private DialogRouteAddToListBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout headerLayout, @NonNull LinearProgressIndicator progressIndicator, @NonNull RecyclerView recyclerView, @NonNull EmptyState emptyState, @NonNull ExplorerCard explorerCard, @NonNull MaterialButton button, @NonNull ImageView createListButtonIconExplorer) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.progressIndicator = progressIndicator;
        this.recyclerView = recyclerView;
        this.emptyState = emptyState;
        this.explorerCard = explorerCard;
        this.button = button;
        this.createListButtonIconExplorer = createListButtonIconExplorer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRouteAddToListBinding bind(@NonNull View rootView) {
        // id always holds the most recently searched id, so after a break it is the id that was
        // not found, which the error message below reads.
        int id;
        // Leaving this block by break is the only way to reach the throw, since a full pass
        // returns from inside it.
        missingId: {
            id = R.id.headerLayout;
            // findChildViewById searches the root's children and their subtrees, not the root
            // itself, and returns null when nothing matches.
            DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.progressIndicator;
            LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.emptyState;
            EmptyState emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }

            id = R.id.explorerCard;
            ExplorerCard explorerCard = ViewBindings.findChildViewById(rootView, id);
            if (explorerCard == null) {
                break missingId;
            }

            id = R.id.button;
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.createListButtonIconExplorer;
            ImageView createListButtonIconExplorer = ViewBindings.findChildViewById(rootView, id);
            if (createListButtonIconExplorer == null) {
                break missingId;
            }

            // The cast needs the root to be a LinearLayout; any other root type throws
            // ClassCastException here even though every view was found.
            return new DialogRouteAddToListBinding((LinearLayout) rootView, headerLayout, progressIndicator, recyclerView, emptyState, explorerCard, button, createListButtonIconExplorer);
        }
        // getResourceName gives the id's full package:type/entry name. For example, when the
        // header was found but R.id.progressIndicator was not, the message names the progress
        // indicator and the views after it are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
