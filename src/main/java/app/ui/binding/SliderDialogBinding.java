/*
 * Binds a dialog layout rooted at a ConstraintLayout. It holds a DialogHeaderLayout header, an
 * action button, a Slider inside a card with its content layout, and two text views. bind resolves
 * the seven children in declaration order. At the first missing one it throws NullPointerException
 * with that ID's resource name; otherwise the private constructor stores all seven.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * Dialog with a header, a slider and an action button.
 */
public final class SliderDialogBinding implements ViewBinding {
    /**
     * Typed as DialogHeaderLayout and found under ViewIds.headerView, the same ID that
     * ActionsBinding binds to a TextView. The view this layout holds under that ID must be a
     * DialogHeaderLayout, or the assignment in bind fails with ClassCastException.
     */
    public final DialogHeaderLayout headerLayout;

    public final MaterialButton button;

    /**
     * A single-value Slider under ViewIds.slider; RangeSliderBinding binds a RangeSlider under the
     * same ID in its own layout.
     */
    public final Slider slider;

    public final ConstraintLayout contentLayout;

    public final MaterialCardView cardView;

    public final TextView titleText;

    public final TextView messageText;

    private final ConstraintLayout rootView;

    private SliderDialogBinding(
            final ConstraintLayout rootView,
            final DialogHeaderLayout headerLayout,
            final MaterialButton button,
            final Slider slider,
            final ConstraintLayout contentLayout,
            final MaterialCardView cardView,
            final TextView titleText,
            final TextView messageText) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.button = button;
        this.slider = slider;
        this.contentLayout = contentLayout;
        this.cardView = cardView;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    /**
     * Precondition: view is the dialog layout's root and a ConstraintLayout. The cast happens only
     * after all seven lookups succeed, so a missing child is reported before a wrong root type.
     */
    public static SliderDialogBinding bind(final View view) {
        final DialogHeaderLayout headerLayout;
        final MaterialButton button;
        final Slider slider;
        final ConstraintLayout contentLayout;
        final MaterialCardView cardView;
        final TextView titleText;
        final TextView messageText;

        // Each lookup assigns id before searching, so after a break it holds the ID that was not
        // found. The first lookup always assigns it, so it is set at the throw.
        int id;
        missingId:
        {
            headerLayout = ViewBindings.findChildViewById(view, id = ViewIds.headerView);
            if (headerLayout == null) {
                break missingId;
            }

            button = ViewBindings.findChildViewById(view, id = ViewIds.sliderButton);
            if (button == null) {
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

            // titleText comes from ViewIds.headlineText and messageText from ViewIds.messageText.
            // The slider, content layout and card IDs are the same ones SliderItemBinding uses.
            titleText = ViewBindings.findChildViewById(view, id = ViewIds.headlineText);
            if (titleText == null) {
                break missingId;
            }

            messageText = ViewBindings.findChildViewById(view, id = ViewIds.messageText);
            if (messageText == null) {
                break missingId;
            }
            return new SliderDialogBinding(
                    (ConstraintLayout) view,
                    headerLayout,
                    button,
                    slider,
                    contentLayout,
                    cardView,
                    titleText,
                    messageText);
        }

        // Missing view
        final String resourceName = view.getResources().getResourceName(id);
        // The message includes the resource name in package:type/entry form, so a log shows which
        // child the layout lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the root passed to bind, typed as ConstraintLayout.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
