/*
 * Binds an already inflated download area dialog and exposes its root and its header. bind looks
 * the header up once among the root's descendants. It then either returns the binding or throws a
 * NullPointerException that names the missing view.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * The download area dialog's header.
 */
public final class DialogDownloadAreaBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout headerLayout;

    private DialogDownloadAreaBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout headerLayout) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDownloadAreaBinding bind(@NonNull View rootView) {
        int id;
        // With only one lookup the labeled block just routes the failure to the shared error path,
        // keeping the same shape as the bindings with several views.
        missingId: {
            id = R.id.headerLayout;
            DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            // The cast assumes a LinearLayout root; another root type throws a ClassCastException
            // instead of the missing-view error.
            return new DialogDownloadAreaBinding((LinearLayout) rootView, headerLayout);
        }
        // getResourceName gives the package:type/name form of the id, so the message reads as a
        // view name and not a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
