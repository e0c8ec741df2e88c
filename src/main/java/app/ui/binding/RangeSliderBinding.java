/*
 * Gives typed access to a card that holds a RangeSlider with a title and subtitle, rooted at a
 * ConstraintLayout. inflate builds the view from LayoutIds.rangeSlider and hands the root to bind,
 * and bind can also take a root inflated elsewhere. bind resolves five children in order. At the
 * first ID that yields null it throws NullPointerException naming that ID; otherwise the private
 * constructor keeps all five views.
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
import com.google.android.material.slider.RangeSlider;

/**
 * Range slider card.
 */
public final class RangeSliderBinding implements ViewBinding {
    /**
     * Bound from ViewIds.slider, the same ID that SliderDialogBinding and SliderItemBinding use
     * for a single-value Slider. Here the field type is RangeSlider, so this layout must hold a
     * RangeSlider under that ID, or the assignment in bind throws ClassCastException.
     */
    public final RangeSlider rangeSlider;

    public final ConstraintLayout contentLayout;

    public final MaterialCardView cardView;

    public final TextView titleText;

    public final TextView subtitleText;

    private final ConstraintLayout rootView;

    private RangeSliderBinding(
            final ConstraintLayout rootView,
            final RangeSlider rangeSlider,
            final ConstraintLayout contentLayout,
            final MaterialCardView cardView,
            final TextView titleText,
            final TextView subtitleText) {
        this.rootView = rootView;
        this.rangeSlider = rangeSlider;
        this.contentLayout = contentLayout;
        this.cardView = cardView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public static RangeSliderBinding bind(final View view) {
        final RangeSlider rangeSlider;
        final ConstraintLayout contentLayout;
        final MaterialCardView cardView;
        final TextView titleText;
        final TextView subtitleText;

        int id;
        missingId:
        {
            rangeSlider = ViewBindings.findChildViewById(view, id = ViewIds.slider);
            if (rangeSlider == null) {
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

            // titleText uses ViewIds.labelText and subtitleText uses ViewIds.messageText. Both IDs
            // are shared with other layouts in this package, and the lookups stay within the given
            // root.
            titleText = ViewBindings.findChildViewById(view, id = ViewIds.labelText);
            if (titleText == null) {
                break missingId;
            }

            subtitleText = ViewBindings.findChildViewById(view, id = ViewIds.messageText);
            if (subtitleText == null) {
                break missingId;
            }
            return new RangeSliderBinding(
                    (ConstraintLayout) view,
                    rangeSlider,
                    contentLayout,
                    cardView,
                    titleText,
                    subtitleText);
        }

        // Missing view
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflating with attachToRoot false returns the layout root itself rather than parent, which
     * bind needs for its cast. When attachToParent is true, the root is added with addView before
     * binding.
     */
    public static RangeSliderBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(LayoutIds.rangeSlider, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
