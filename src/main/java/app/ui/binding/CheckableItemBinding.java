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

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * ViewBinding for the checkable item layout
 * Provides direct access to UI elements without findViewById calls
 */
public final class CheckableItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Checkbox for selecting the item
     */
    @NonNull
    public final MaterialCheckBox checkBox;

    /**
     * Icon representing the item
     */
    @NonNull
    public final ShapeableImageView iconImage;

    /**
     * Title text for the item
     */
    @NonNull
    public final TextView itemTitle;

    /**
     * Subtitle text providing additional information
     */
    @NonNull
    public final TextView itemSubtitle;

    /**
     * Constructor to initialize the binding with the required views
     *
     * @param rootView The root view of the layout
     * @param checkBox The checkbox view
     * @param itemTitle The title text view
     * @param iconImage The icon image view
     * @param itemSubtitle The subtitle text view
     */
    private CheckableItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialCheckBox checkBox,
            @NonNull TextView itemTitle,
            @NonNull ShapeableImageView iconImage,
            @NonNull TextView itemSubtitle) {
        // itemTitle and itemSubtitle share a type. Swapping those two arguments in bind would
        // still compile and would silently exchange the views.
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.iconImage = iconImage;
        this.itemTitle = itemTitle;
        this.itemSubtitle = itemSubtitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Factory method to inflate the layout and create a binding instance
     *
     * @param inflater The LayoutInflater to use
     * @param parent An optional parent view to attach to
     * @param attachToParent Whether to attach the inflated hierarchy to parent
     * @return A new CheckableItemBinding instance
     */
    @NonNull
    public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false lets parent supply the root's layout params. inflate then
        // returns the inflated root rather than parent, which is the view bind must receive.
        View root = inflater.inflate(LayoutIds.widget_list_checkable_item, parent, false);
        // parent must be non-null whenever attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a view to this ViewBinding
     *
     * @param view The view to bind
     * @return A new CheckableItemBinding instance
     */
    @NonNull
    public static CheckableItemBinding bind(@NonNull View view) {
        // The lookups run in this order and stop at the first null. id is left on that lookup's ID
        // so the exception can name it.
        int id = ViewIds.checkBoxId;
        MaterialCheckBox checkBox = ViewBindings.findChildViewById(view, id);
        if (checkBox != null) {
            id = ViewIds.itemTitleId;
            TextView itemTitle = ViewBindings.findChildViewById(view, id);
            if (itemTitle != null) {
                id = ViewIds.iconImageId;
                ShapeableImageView iconImage = ViewBindings.findChildViewById(view, id);
                if (iconImage != null) {
                    id = ViewIds.itemSubtitleId;
                    TextView itemSubtitle = ViewBindings.findChildViewById(view, id);
                    if (itemSubtitle != null) {
                        // The root is cast only after every child is found. A root of another type
                        // throws ClassCastException here, not the missing-view exception.
                        return new CheckableItemBinding((ConstraintLayout) view, checkBox,
                                itemTitle, iconImage, itemSubtitle);
                    }
                }
            }
        }
        // getResourceName throws Resources.NotFoundException for an ID that is not in the
        // resources.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
