/*
 * Resolves the header, message and photo list of a LinearLayout root in one bind call, checking
 * each lookup in order and stopping at the first absent view. The header is also wrapped in its
 * own WidgetHeaderBinding, so callers reach its inner views through widgetHeader rather than
 * through a raw View.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * Choosing photos: the header, the message and the photos grid.
 */
public final class FragmentPhotoChooserBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final WidgetHeaderBinding widgetHeader;

    @NonNull
    public final TextView message;

    @NonNull
    public final RecyclerView photoList;

    private FragmentPhotoChooserBinding(@NonNull LinearLayout rootView, @NonNull WidgetHeaderBinding widgetHeader, @NonNull TextView message, @NonNull RecyclerView photoList) {
        this.rootView = rootView;
        this.widgetHeader = widgetHeader;
        this.message = message;
        this.photoList = photoList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPhotoChooserBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block serves as an early exit: each break jumps past the constructor to the
        // throw below. Since id still holds the id last tried, the message names the first absent
        // view; for example, when only the message view is absent, the text ends with
        // ":id/message".
        missingId: {
            id = R.id.widgetHeader;
            View widgetHeaderView = ViewBindings.findChildViewById(rootView, id);
            if (widgetHeaderView == null) {
                break missingId;
            }
            WidgetHeaderBinding widgetHeader = WidgetHeaderBinding.bind(widgetHeaderView);

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.photoList;
            RecyclerView photoList = ViewBindings.findChildViewById(rootView, id);
            if (photoList == null) {
                break missingId;
            }

            return new FragmentPhotoChooserBinding((LinearLayout) rootView, widgetHeader, message, photoList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
