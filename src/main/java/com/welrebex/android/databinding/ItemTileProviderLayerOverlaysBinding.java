/*
 * Binds the item_tile_provider_layer_overlays layout: a LinearLayout holding one RecyclerView,
 * list. inflate builds the row, and bind looks up list, throwing a NullPointerException with its
 * resource name when it is absent.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * The row of a provider's overlays, a grid of its own.
 */
public final class ItemTileProviderLayerOverlaysBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Nested inside a row; no adapter or layout manager is set in this class, so whoever holds the
     * binding must configure it.
     */
    @NonNull
    public final RecyclerView list;

    private ItemTileProviderLayerOverlaysBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list) {
        this.rootView = rootView;
        this.list = list;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTileProviderLayerOverlaysBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached, with parent for layout params; attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.item_tile_provider_layer_overlays, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTileProviderLayerOverlaysBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // Only one child is required, so the labeled block has a single exit.
            return new ItemTileProviderLayerOverlaysBinding((LinearLayout) rootView, list);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
