/*
 * Binds an already inflated downloads summary and exposes its seven child views together with the
 * root. bind looks up each view once in a fixed order, and the first one missing stops the search.
 * It then throws a NullPointerException naming that view, so callers only ever receive a binding
 * in which every field is set.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;
import com.welrebex.android.ui.common.widget.ExplorerCard;

/**
 * The downloads summary: header, tips, explorer card, the list with its title and the new-download button.
 */
public final class DialogDownloadSummaryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout header;

    @NonNull
    public final MaterialCardView tipsCard;

    @NonNull
    public final ExplorerCard explorerCard;

    @NonNull
    public final TextView listTitle;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final MaterialButton button;

    @NonNull
    public final ImageView buttonIconExplorer;

    private DialogDownloadSummaryBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout header, @NonNull MaterialCardView tipsCard, @NonNull ExplorerCard explorerCard, @NonNull TextView listTitle, @NonNull RecyclerView list, @NonNull MaterialButton button, @NonNull ImageView buttonIconExplorer) {
        this.rootView = rootView;
        this.header = header;
        this.tipsCard = tipsCard;
        this.explorerCard = explorerCard;
        this.listTitle = listTitle;
        this.list = list;
        this.button = button;
        this.buttonIconExplorer = buttonIconExplorer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDownloadSummaryBinding bind(@NonNull View rootView) {
        // id lives outside the labeled block so the error path can report the last id tried.
        int id;
        missingId: {
            // The lookup order is header, tipsCard, explorerCard, listTitle, list, button,
            // buttonIconExplorer. For example, if only listTitle is absent, the first three are
            // found. The block then breaks with id set to R.id.listTitle, and the last three views
            // are never searched.
            id = R.id.header;
            // Only descendants of rootView are searched; the root itself never matches.
            DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.tipsCard;
            MaterialCardView tipsCard = ViewBindings.findChildViewById(rootView, id);
            if (tipsCard == null) {
                break missingId;
            }

            id = R.id.explorerCard;
            ExplorerCard explorerCard = ViewBindings.findChildViewById(rootView, id);
            if (explorerCard == null) {
                break missingId;
            }

            id = R.id.listTitle;
            TextView listTitle = ViewBindings.findChildViewById(rootView, id);
            if (listTitle == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.button;
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.buttonIconExplorer;
            // buttonIconExplorer is looked up last, so it is reported only when every other view
            // was found.
            ImageView buttonIconExplorer = ViewBindings.findChildViewById(rootView, id);
            if (buttonIconExplorer == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order. The cast assumes a LinearLayout
            // root, and any other root throws a ClassCastException.
            return new DialogDownloadSummaryBinding((LinearLayout) rootView, header, tipsCard, explorerCard, listTitle, list, button, buttonIconExplorer);
        }
        // Reached only by a break, so id always names a view that bind failed to find.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
