/*
 * Binds a slider card with a label and two more text views, rooted at a ConstraintLayout. inflate
 * creates it from LayoutIds.sliderItem and passes the root to bind. bind looks up six children in
 * order and throws NullPointerException naming the first missing ID. On success the private
 * constructor keeps the root and all six views for getRoot and the public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;

/**
 * Slider WITH text view
 */
public final class SliderItemBinding implements ViewBinding {
    /**
     * Found under ViewIds.sliderLabelText, while valueText below uses ViewIds.labelText. The ID
     * decides which text view each field gets.
     */
    public final TextView labelText;

    public final Slider slider;

    public final ConstraintLayout contentLayout;

    public final MaterialCardView cardView;

    public final TextView valueText;

    public final TextView captionText;

    private final ConstraintLayout rootView;

    private SliderItemBinding(
            final ConstraintLayout rootView,
            final TextView labelText,
            final Slider slider,
            final ConstraintLayout contentLayout,
            final MaterialCardView cardView,
            final TextView valueText,
            final TextView captionText) {
        this.rootView = rootView;
        this.labelText = labelText;
        this.slider = slider;
        this.contentLayout = contentLayout;
        this.cardView = cardView;
        this.valueText = valueText;
        this.captionText = captionText;
    }

    /**
     * Shares the slider, content layout and card IDs with SliderDialogBinding, and the content
     * layout and card IDs with RangeSliderBinding. Each lookup searches only below the given root,
     * so the same ID in another inflated layout does not clash.
     */
    public static SliderItemBinding bind(final View view) {
        final TextView labelText;
        final Slider slider;
        final ConstraintLayout contentLayout;
        final MaterialCardView cardView;
        final TextView valueText;
        final TextView captionText;

        // Set by each lookup before its null check, so the throw reports the step that failed.
        int id;
        missingId:
        {
            labelText = ViewBindings.findChildViewById(view, id = ViewIds.sliderLabelText);
            if (labelText == null) {
                break missingId;
            }

            slider = ViewBindings.findChildViewById(view, id = ViewIds.slider);
            if (slider == null) {
                break missingId;
            }

            contentLayout = ViewBindings.findChildViewById(view, id = ViewIds.sliderContentLayout);
            if (contentLayout == null) {
                break missingId;
            }

            cardView = ViewBindings.findChildViewById(view, id = ViewIds.sliderCard);
            if (cardView == null) {
                break missingId;
            }

            valueText = ViewBindings.findChildViewById(view, id = ViewIds.labelText);
            if (valueText == null) {
                break missingId;
            }

            // captionText is bound to ViewIds.messageText, the ID that SliderDialogBinding uses
            // for its messageText.
            captionText = ViewBindings.findChildViewById(view, id = ViewIds.messageText);
            if (captionText == null) {
                break missingId;
            }
            return new SliderItemBinding(
                    (ConstraintLayout) view,
                    labelText,
                    slider,
                    contentLayout,
                    cardView,
                    valueText,
                    captionText);
        }

        // Missing view
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Passing parent with attachToRoot false lets the inflater use parent's layout params while
     * still returning the root to bind. Attaching is then done with addView, only when
     * attachToParent is true.
     */
    public static SliderItemBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(LayoutIds.sliderItem, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
