/*
 * Binds a layout whose only required child is a MaterialSwitch under a ConstraintLayout root. The
 * root is created by inflate from LayoutIds.switchItem or passed straight to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * Switch layout
 */
public final class SwitchBinding implements ViewBinding {
    public final MaterialSwitch toggleSwitch;

    private final ConstraintLayout rootView;

    private SwitchBinding(
            final ConstraintLayout rootView,
            final MaterialSwitch toggleSwitch) {
        this.rootView = rootView;
        this.toggleSwitch = toggleSwitch;
    }

    /**
     * With one child there is no labeled block. A null lookup throws at once, using the id
     * captured in the lookup call, and the root is cast only after the switch is found.
     */
    public static SwitchBinding bind(final View view) {

        int id;
        final MaterialSwitch toggleSwitch = ViewBindings.findChildViewById(view, id = ViewIds.toggleSwitch);
        if (toggleSwitch == null) {
            final String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new SwitchBinding(
                (ConstraintLayout) view,
                toggleSwitch);
    }

    public static SwitchBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent,
            final boolean attachToParent) {
        // attachToRoot false returns the root itself for bind; addView attaches it only when
        // attachToParent is true.
        final View root = inflater.inflate(LayoutIds.switchItem, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
