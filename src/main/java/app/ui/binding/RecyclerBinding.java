/*
 * Binds a list panel made of an image, a RecyclerView and a text view under a ConstraintLayout
 * root. inflate creates it from LayoutIds.recycler and calls bind. bind resolves the three
 * children in order and throws NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Recycler list panel.
 */
public final class RecyclerBinding implements ViewBinding {
    public final ImageView imageView;

    /**
     * Only located here; this class sets no adapter or layout manager on it.
     */
    public final RecyclerView listView;

    public final TextView emptyText;

    private final ConstraintLayout rootView;

    private RecyclerBinding(
            final ConstraintLayout rootView,
            final ImageView imageView,
            final RecyclerView listView,
            final TextView emptyText) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.listView = listView;
        this.emptyText = emptyText;
    }

    public static RecyclerBinding bind(final View view) {
        final ImageView imageView;
        final RecyclerView listView;
        final TextView emptyText;

        int id;
        missingId:
        {
            imageView = ViewBindings.findChildViewById(view, id = ViewIds.listImage);
            if (imageView == null) {
                break missingId;
            }

            listView = ViewBindings.findChildViewById(view, id = ViewIds.listView);
            if (listView == null) {
                break missingId;
            }

            // emptyText is found under ViewIds.headlineText, the ID that ActionsBinding binds to
            // valueText and SliderDialogBinding to titleText. The ID, not the field name, picks
            // the view.
            emptyText = ViewBindings.findChildViewById(view, id = ViewIds.headlineText);
            if (emptyText == null) {
                break missingId;
            }
            return new RecyclerBinding(
                    (ConstraintLayout) view,
                    imageView,
                    listView,
                    emptyText);
        }

        // Missing view
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * attachToRoot false makes inflate return the layout root for bind. With attachToParent true,
     * the root is then added to parent explicitly.
     */
    public static RecyclerBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(LayoutIds.recycler, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
