/*
 * Binds an inflated POI-dialog layout to its header and ViewPager2. bind finds header and then
 * pager by resource ID, and throws a NullPointerException naming the first one that is absent.
 * Otherwise it casts the root to LinearLayout and returns the holder.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.ui.common.widget.DialogHeaderLayout;
import com.welrebex.android.R;

/**
 * The POI dialog: its header and the pager of its three steps.
 */
public final class DialogPoiBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout header;

    /**
     * Typed as ViewPager2; this class sets no adapter, so its pages come from whatever the caller
     * attaches.
     */
    @NonNull
    public final ViewPager2 pager;

    private DialogPoiBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout header, @NonNull ViewPager2 pager) {
        this.rootView = rootView;
        this.header = header;
        this.pager = pager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPoiBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out here, with id naming the missing view.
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

            // Reached only when both lookups succeeded.
            return new DialogPoiBinding((LinearLayout) rootView, header, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
