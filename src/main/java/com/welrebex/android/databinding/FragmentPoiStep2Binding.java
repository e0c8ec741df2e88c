/*
 * Resolves a title TextView and a RecyclerView under a LinearLayout root in one bind call and
 * keeps them in final fields. bind checks the title first and the list second, and throws at the
 * first one that is absent.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * The POI dialog's second step: a title and the family's symbols.
 */
public final class FragmentPoiStep2Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final RecyclerView list;

    private FragmentPoiStep2Binding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull RecyclerView list) {
        this.rootView = rootView;
        this.title = title;
        this.list = list;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPoiStep2Binding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // This step is reached only once the title has been found; id is overwritten here, so
            // if the list is absent the error names list rather than title.
            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // The LinearLayout cast runs only after both lookups succeed, so a wrong root type
            // shows up as ClassCastException rather than as the missing-view error.
            return new FragmentPoiStep2Binding((LinearLayout) rootView, title, list);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
