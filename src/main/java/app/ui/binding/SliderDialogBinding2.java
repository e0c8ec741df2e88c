/*
 * Binds a dialog layout below a ConstraintLayout root, with a header, an apply button, a range
 * slider, a nested ConstraintLayout, a card and a value text. bind resolves the six views in a
 * fixed order, stops at the first absent one and throws a NullPointerException naming it. The
 * constructor receives the views in lookup order, while the fields are declared in another order;
 * only their names link the two.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.RangeSlider;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

public final class SliderDialogBinding2 implements ViewBinding {
    public final MaterialButton applyButton;
    /**
     * Found through the slider_card ID.
     */
    public final MaterialCardView card;
    /**
     * A nested ConstraintLayout, distinct from rootView, found through slider_layout.
     */
    public final ConstraintLayout sliderLayout;
    public final DialogHeaderLayout headerLayout;
    /**
     * A RangeSlider rather than a single-value slider, so callers read and set a list of values.
     */
    public final RangeSlider rangeSlider;
    public final TextView valueText;
    private final ConstraintLayout rootView;

    private SliderDialogBinding2(@NonNull ConstraintLayout rootView,
            @NonNull DialogHeaderLayout headerLayout,
            @NonNull MaterialButton applyButton,
            @NonNull RangeSlider rangeSlider,
            @NonNull ConstraintLayout sliderLayout,
            @NonNull MaterialCardView card,
            @NonNull TextView valueText) {
        this.rootView = rootView;
        this.applyButton = applyButton;
        this.card = card;
        this.sliderLayout = sliderLayout;
        this.headerLayout = headerLayout;
        this.rangeSlider = rangeSlider;
        this.valueText = valueText;
    }

    @NonNull
    public static SliderDialogBinding2 bind(@NonNull View rootView) {
        // id keeps the view ID being looked up, so a missing view can be reported by name.
        int id;
        // Example: with the header, apply button and range slider present but no slider_layout, id
        // is ViewIds.slider_layout at the break, and the card and value text are never searched.
        missingId:
        {
            id = ViewIds.header_layout;
            DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ViewIds.apply_button;
            MaterialButton applyButton = ViewBindings.findChildViewById(rootView, id);
            if (applyButton == null) {
                break missingId;
            }

            id = ViewIds.range_slider;
            RangeSlider rangeSlider = ViewBindings.findChildViewById(rootView, id);
            if (rangeSlider == null) {
                break missingId;
            }

            id = ViewIds.slider_layout;
            ConstraintLayout sliderLayout = ViewBindings.findChildViewById(rootView, id);
            if (sliderLayout == null) {
                break missingId;
            }

            id = ViewIds.slider_card;
            MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = ViewIds.value_text;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            // rootView and sliderLayout are both ConstraintLayouts, so the arguments must match
            // the constructor's parameter order exactly; a swap would still compile.
            return new SliderDialogBinding2((ConstraintLayout) rootView, headerLayout, applyButton,
                    rangeSlider, sliderLayout, card, valueText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
