/*
 * Holds typed references to a barrier, three Material buttons and a title text that sit under one
 * root view, and offers two ways to get them. bind looks the views up in an existing hierarchy.
 * inflate first adds the button-bar layout into a parent and then binds that parent. Every lookup
 * must succeed before the constructor runs, so an instance never carries a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ButtonBarBinding2 implements ViewBinding {
    /**
     * The view handed to bind. When the instance comes from inflate, this is the parent container,
     * because the layout's views were attached into it rather than returned as a new child.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final MaterialButton firstButton;

    @NonNull
    public final MaterialButton secondButton;

    @NonNull
    public final MaterialButton thirdButton;

    @NonNull
    public final TextView titleView;

    /**
     * Private, so instances come only from bind or inflate, which pass in views that were already
     * checked for null.
     */
    private ButtonBarBinding2(@NonNull View rootView, @NonNull Barrier barrier,
            @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton,
            @NonNull MaterialButton thirdButton, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonBarBinding2 bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. If a lookup fails, the error path after the
        // block reads this value to name the view that was absent.
        int id;
        // A break leaves this block and skips the return, so only the first missing view in lookup
        // order is reported. For example, if both the second button and the title are absent, the
        // message names secondBarButton and the title is never searched for.
        missingId: {
            id = ViewIds.barrier;
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = ViewIds.firstBarButton;
            MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIds.secondBarButton;
            MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ViewIds.thirdBarButton;
            MaterialButton thirdButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            id = ViewIds.titleText;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            return new ButtonBarBinding2(rootView, barrier, firstButton, secondButton, thirdButton,
                    titleView);
        }
        // Turns the numeric id into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ButtonBarBinding2 inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A null parent fails here with the message parent, before any inflation happens.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Because a non-null root is passed, LayoutInflater attaches the inflated views to parent.
        // That is why bind is then given parent and not a returned child view.
        inflater.inflate(LayoutIds.buttonBar, parent);
        return bind(parent);
    }
}
