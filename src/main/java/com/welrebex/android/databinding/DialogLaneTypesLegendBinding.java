/*
 * Binds an inflated lane-types legend layout. bind looks up legendContainer and then legend, and
 * throws a NullPointerException naming the first one that is absent. Otherwise it casts the root
 * to ConstraintLayout and returns the holder.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.LaneTypesLegend;

/**
 * The lane types legend and its container.
 */
public final class DialogLaneTypesLegendBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout legendContainer;

    /**
     * Typed as LaneTypesLegend, so the view under this ID must be of that class, or the assignment
     * in bind throws ClassCastException.
     */
    @NonNull
    public final LaneTypesLegend legend;

    private DialogLaneTypesLegendBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout legendContainer, @NonNull LaneTypesLegend legend) {
        this.rootView = rootView;
        this.legendContainer = legendContainer;
        this.legend = legend;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLaneTypesLegendBinding bind(@NonNull View rootView) {
        int id;
        // The first null lookup breaks here and skips the rest; id then names the view that was
        // missing.
        missingId: {
            id = R.id.legendContainer;
            FrameLayout legendContainer = ViewBindings.findChildViewById(rootView, id);
            if (legendContainer == null) {
                break missingId;
            }

            id = R.id.legend;
            LaneTypesLegend legend = ViewBindings.findChildViewById(rootView, id);
            if (legend == null) {
                break missingId;
            }

            // Only reached once both lookups succeeded.
            return new DialogLaneTypesLegendBinding((ConstraintLayout) rootView, legendContainer, legend);
        }
        // Example: if only legend is absent, the message names R.id.legend's resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
