/*
 * Binds the widget_dialog_header merge layout, whose close button, title and header button become
 * children of the ViewGroup they are inflated into, so that ViewGroup serves as the binding's
 * root. bind looks the three views up in order under that root and throws on the first one
 * missing, naming its resource.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * DialogHeaderLayout's content (a merge layout): close button, title and action button (its own id:
 * a dialog's binding that looks up its own "button" under the header found the header's hidden one).
 */
public final class WidgetDialogHeaderBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final TextView title;

    @NonNull
    public final MaterialButton button;

    private WidgetDialogHeaderBinding(@NonNull View rootView, @NonNull ImageButton closeButton, @NonNull TextView title, @NonNull MaterialButton button) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.title = title;
        this.button = button;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetDialogHeaderBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A merge layout can only be inflated into a parent, so this two-argument call attaches.
        // bind then searches the parent itself rather than a new root.
        inflater.inflate(R.layout.widget_dialog_header, parent);
        return bind(parent);
    }

    @NonNull
    public static WidgetDialogHeaderBinding bind(@NonNull View rootView) {
        // Keeps the id being looked up, so the message after a break names the missing view, such
        // as headerButton.
        int id;
        missingId: {
            id = R.id.closeButton;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.headerButton;
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // No cast is made, because the root may be any View that holds the merged children.
            return new WidgetDialogHeaderBinding(rootView, closeButton, title, button);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
