/*
 * Binds a loader bar layout, whose root is a ConstraintLayout, to its title text, loader widget
 * and action button. inflate creates the layout from LayoutIds.loaderBar, optionally adds it to a
 * parent, and hands the new root to bind. bind resolves the three children by id and throws naming
 * the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ui.common.widget.Loader;

public final class LoaderBarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final Loader loader;

    @NonNull
    public final TextView titleText;

    private LoaderBarBinding(@NonNull ConstraintLayout rootView,
                             @NonNull MaterialButton actionButton, @NonNull Loader loader,
                             @NonNull TextView titleText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.loader = loader;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoaderBarBinding bind(@NonNull View rootView) {
        // Holds the id currently being resolved; the labelled block below exits early on the first
        // null, leaving this value for the error message.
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

            return new LoaderBarBinding((ConstraintLayout) rootView, actionButton, loader, titleText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static LoaderBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets the parent supply layout params, while the
        // view is added below only when requested; passing attachToParent true requires a non-null
        // parent, since addView is then called on it.
        View root = inflater.inflate(LayoutIds.loaderBar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
