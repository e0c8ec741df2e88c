/*
 * Binds a card-rooted loader layout to three children, a title text, a loader and an action
 * button, looked up under the same ids as LoaderBarBinding. inflate builds the view from
 * LayoutIds.loaderCard, attaches it to the parent when asked and passes it to bind. bind returns
 * the binding or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.welrebex.android.ui.common.widget.Loader;

public final class LoaderCardBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final Loader loader;

    @NonNull
    public final TextView titleText;

    private LoaderCardBinding(@NonNull MaterialCardView rootView, @NonNull MaterialButton actionButton,
                              @NonNull Loader loader, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.loader = loader;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static LoaderCardBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block early means a required view is missing.
        missingId: {
            id = ViewIds.loaderTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.loader;
            Loader loader = ViewBindings.findChildViewById(rootView, id);
            if (loader == null) {
                break missingId;
            }

            id = ViewIds.loaderActionButton;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if bind is given a view that is not a
            // MaterialCardView, such as a ConstraintLayout root whose children match these ids.
            return new LoaderCardBinding((MaterialCardView) rootView, actionButton, loader, titleText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static LoaderCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater uses parent only for layout params here; the add happens in the next step,
        // which needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(LayoutIds.loaderCard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
