/*
 * Gives typed access to the views of a card that holds a button, an icon, a title and a subtitle
 * inside a constraint layout. As with other merged layouts, inflate attaches the layout's views
 * directly to the caller's parent and bind then searches that parent. bind looks the five views up
 * in a fixed order and builds the binding only if all of them are found, or else throws for the
 * first one missing.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Bindings for the button card layout.
 */
public final class ButtonCardBinding implements ViewBinding {
    /**
     * The view passed to bind. When created through inflate this is the parent ViewGroup, which is
     * why it is typed as a plain View.
     */
    private final View root;

    public final MaterialButton button;
    public final ImageView iconView;
    public final TextView titleText;
    public final ConstraintLayout cardLayout;
    public final TextView subtitleText;

    private ButtonCardBinding(View root, MaterialButton button, ImageView iconView, TextView titleText, ConstraintLayout cardLayout, TextView subtitleText) {
        this.root = root;
        this.button = button;
        this.iconView = iconView;
        this.titleText = titleText;
        this.cardLayout = cardLayout;
        this.subtitleText = subtitleText;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ButtonCardBinding bind(View view) {
        // Each lookup runs only if the one before it succeeded, and id keeps the last ID tried. If
        // cardButton and iconImage are found but titleText is not, id is still titleText when the
        // error message is built.
        int id = ViewIds.cardButton;
        MaterialButton button = ViewBindings.findChildViewById(view, id);
        if (button != null) {
            id = ViewIds.iconImage;
            ImageView iconView = ViewBindings.findChildViewById(view, id);
            if (iconView != null) {
                id = ViewIds.titleText;
                TextView titleText = ViewBindings.findChildViewById(view, id);
                if (titleText != null) {
                    id = ViewIds.cardLayout;
                    ConstraintLayout cardLayout = ViewBindings.findChildViewById(view, id);
                    if (cardLayout != null) {
                        id = ViewIds.subtitleText;
                        TextView subtitleText = ViewBindings.findChildViewById(view, id);
                        if (subtitleText != null) {
                            return new ButtonCardBinding(view, button, iconView, titleText, cardLayout, subtitleText);
                        }
                    }
                }
            }
        }
        // The resource name of the failing ID goes into the message, so the exception identifies
        // the absent view by name rather than by number.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * A null parent is rejected up front because the views are inflated into parent and parent is
     * what bind receives as the root.
     */
    public static ButtonCardBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        } else {
            // The two-argument inflate with a non-null root attaches the inflated views to parent,
            // so no separate addView call is needed here.
            inflater.inflate(LayoutIds.buttonCard, parent);
            return bind(parent);
        }
    }
}
