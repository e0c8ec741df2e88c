/*
 * Holds typed references to the five required children of an actions layout whose root is a
 * ConstraintLayout. bind looks each child up by ID in a fixed order and stops at the first one
 * that is absent. In that case it throws a NullPointerException naming that ID's resource.
 * Otherwise the private constructor stores the root and all five views, and getRoot returns the
 * same root that was passed to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;

/**
 * Actions layout
 */
public final class ActionsBinding implements ViewBinding {
    public final MaterialButton actionButton;

    public final TextView titleText;

    public final TextView detailText;

    public final TextView valueText;

    public final TextView captionText;

    private final ConstraintLayout rootView;

    private ActionsBinding(
            final ConstraintLayout rootView,
            final MaterialButton actionButton,
            final TextView titleText,
            final TextView detailText,
            final TextView valueText,
            final TextView captionText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.detailText = detailText;
        this.valueText = valueText;
        this.captionText = captionText;
    }

    /**
     * Precondition: view must be the layout root itself and a ConstraintLayout, since it is cast
     * at the end. A missing child is detected before the cast, so that case throws
     * NullPointerException rather than ClassCastException.
     */
    public static ActionsBinding bind(final View view) {
        final MaterialButton actionButton;
        final TextView titleText;
        final TextView detailText;
        final TextView valueText;
        final TextView captionText;

        // Set inside each lookup call, so after any break it names the ID that came back null. The
        // labeled block lets every failure share one throw.
        int id;
        missingId:
        {
            actionButton = ViewBindings.findChildViewById(view, id = ViewIds.actionButton);
            if (actionButton == null) {
                break missingId;
            }

            // titleText is looked up under ViewIds.headerView, and valueText below under
            // ViewIds.headlineText. The ID, not the field name, decides which child is bound.
            titleText = ViewBindings.findChildViewById(view, id = ViewIds.headerView);
            if (titleText == null) {
                break missingId;
            }

            detailText = ViewBindings.findChildViewById(view, id = ViewIds.detailText);
            if (detailText == null) {
                break missingId;
            }

            valueText = ViewBindings.findChildViewById(view, id = ViewIds.headlineText);
            if (valueText == null) {
                break missingId;
            }

            captionText = ViewBindings.findChildViewById(view, id = ViewIds.captionText);
            if (captionText == null) {
                break missingId;
            }
            return new ActionsBinding(
                    (ConstraintLayout) view,
                    actionButton,
                    titleText,
                    detailText,
                    valueText,
                    captionText);
        }

        // Missing view
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
