/*
 * Binds a merged layout in which a constraint layout Flow helper arranges a text view. inflate
 * attaches the layout's views straight to the caller's parent and binds that parent, so the parent
 * becomes the root. bind needs both the Flow and the text view and throws naming whichever is
 * missing first.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class FlowTextBinding implements ViewBinding {
    private final View root;

    /**
     * Flow is a constraint layout helper, so bind expects it under the same parent as the text it
     * arranges.
     */
    public final Flow flow;
    public final TextView textView;

    private FlowTextBinding(View root, Flow flow, TextView textView) {
        this.root = root;
        this.flow = flow;
        this.textView = textView;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /**
     * The Flow is looked up first. If it is absent, id stays flow and the text view is not
     * searched.
     */
    public static FlowTextBinding bind(View view) {
        int id = ViewIds.flow;
        Flow flow = ViewBindings.findChildViewById(view, id);
        if (flow != null) {
            id = ViewIds.flowText;
            TextView textView = ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                return new FlowTextBinding(view, flow, textView);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * A null parent is rejected because the layout is inflated into parent and parent is then
     * passed to bind as the root.
     */
    public static FlowTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        } else {
            inflater.inflate(LayoutIds.flowText, parent);
            return bind(parent);
        }
    }
}
