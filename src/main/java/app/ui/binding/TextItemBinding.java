/*
 * Binds a layout holding one label text view. inflate attaches the layout to the given parent and
 * binds against that parent, while bind works on any tree that contains a view with the label ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class TextItemBinding implements ViewBinding {
    public final TextView label;
    /**
     * With inflate this is the parent, so getRoot returns the container rather than the root of
     * the inflated layout.
     */
    private final View rootView;

    private TextItemBinding(@NonNull View rootView, @NonNull TextView label) {
        this.rootView = rootView;
        this.label = label;
    }

    @NonNull
    public static TextItemBinding bind(@NonNull View rootView) {
        // id keeps the view ID being looked up, so a missing view can be reported by name.
        int id;
        missingId:
        {
            id = ViewIds.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // No cast is applied, so rootView may be any View.
            return new TextItemBinding(rootView, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
        
    
    
    /**
     * A null parent is rejected before inflation, because bind then runs on parent itself.
     */
    public static TextItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException( "parent" );
        }
        inflater.inflate(LayoutIds.text_item, parent);
        return bind(parent);
    }


    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
