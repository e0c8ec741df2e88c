/*
 * Wraps a single Material action button found under a root view. bind checks that one lookup, and
 * inflate adds the button-panel layout into a parent before binding that parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ButtonPanelBinding2 implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final MaterialButton actionButton;

    private ButtonPanelBinding2(@NonNull View rootView, @NonNull MaterialButton actionButton) {
        this.rootView = rootView;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonPanelBinding2 bind(@NonNull View rootView) {
        // Keeps the looked-up id so that, if the button is missing, the exception after the block
        // can name it.
        int id;
        missingId: {
            id = ViewIds.actionButton;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            return new ButtonPanelBinding2(rootView, actionButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ButtonPanelBinding2 inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A null parent fails here with the message parent, before the inflater is used.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Inflating into parent attaches the layout's views to it, so bind receives parent and
        // searches it for the action button.
        inflater.inflate(LayoutIds.buttonPanel, parent);
        return bind(parent);
    }
}
