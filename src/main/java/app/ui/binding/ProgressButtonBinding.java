/*
 * Gives typed access to a button group with a primary button, a circular progress indicator and a
 * secondary button. inflate attaches the layout to a given parent and then calls bind on that
 * parent, so the parent becomes the binding root. bind also works on a tree inflated elsewhere.
 * Lookups stop at the first missing view and raise a NullPointerException with its resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ProgressButtonBinding implements ViewBinding {
    public final MaterialButton primaryButton;
    public final CircularProgressIndicator progressIndicator;
    public final MaterialButton secondaryButton;
    /**
     * Typed as plain View because bind performs no cast on the root, unlike the bindings rooted in
     * a ConstraintLayout.
     */
    private final View rootView;

    private ProgressButtonBinding(@NonNull View rootView,
            @NonNull MaterialButton primaryButton,
            @NonNull CircularProgressIndicator progressIndicator,
            @NonNull MaterialButton secondaryButton) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.progressIndicator = progressIndicator;
        this.secondaryButton = secondaryButton;
    }

    @NonNull
    public static ProgressButtonBinding bind(@NonNull View rootView) {
        // id keeps the view ID being looked up, so a missing view can be reported by name.
        int id;
        // Example: if the progress indicator is absent, id holds ViewIds.progress_indicator when
        // the break runs, and the secondary button is never searched.
        missingId:
        {
            id = ViewIds.progress_primary_button;
            MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = ViewIds.progress_indicator;
            CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

            id = ViewIds.progress_secondary_button;
            MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            return new ProgressButtonBinding(rootView, primaryButton, progressIndicator,
                    secondaryButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
        
    
    
    /**
     * A null parent is rejected first, because the views must be attached to parent for
     * bind(parent) to find them.
     */
    public static ProgressButtonBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException( "parent" );
        }
        inflater.inflate(LayoutIds.progress_button_layout, parent);
        return bind(parent);
    }


    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
