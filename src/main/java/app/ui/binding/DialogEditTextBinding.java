/*
 * Collects sixteen typed views of a dialog from a root that must be a ConstraintLayout: a text
 * input, two cards, a header, several labels, six option buttons and a scroll container. bind
 * looks each view up in a fixed order and stops at the first one that is absent, throwing with
 * that view's resource name. Only when all sixteen are found does it cast the root and build the
 * object. This file has no inflate method, so callers must pass bind a view that is already
 * inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

import app.resources.ViewIds;

public final class DialogEditTextBinding implements ViewBinding {
    /**
     * Typed as ConstraintLayout, so getRoot returns that type and callers need no cast of their
     * own.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextInputEditText editText;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final TextView labelView;

    @NonNull
    public final DialogHeaderLayout headerLayout;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final MaterialCardView footerCard;

    @NonNull
    public final TextView footerTitleView;

    @NonNull
    public final MaterialButton firstButton;

    @NonNull
    public final MaterialButton secondButton;

    @NonNull
    public final MaterialButton thirdButton;

    @NonNull
    public final MaterialButton fourthButton;

    @NonNull
    public final MaterialButton fifthButton;

    @NonNull
    public final MaterialButton sixthButton;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * Filled from the view whose id is dialogTitle, so the field name and the id it comes from
     * differ.
     */
    @NonNull
    public final TextView statusView;

    /**
     * Private, so bind is the only way to create an instance, and it does so only after every
     * lookup has returned non-null.
     */
    private DialogEditTextBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextInputEditText editText, @NonNull MaterialCardView cardView,
            @NonNull TextView labelView, @NonNull DialogHeaderLayout headerLayout,
            @NonNull TextView subtitleView, @NonNull ConstraintLayout contentLayout,
            @NonNull MaterialCardView footerCard, @NonNull TextView footerTitleView,
            @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton,
            @NonNull MaterialButton thirdButton, @NonNull MaterialButton fourthButton,
            @NonNull MaterialButton fifthButton, @NonNull MaterialButton sixthButton,
            @NonNull NestedScrollView scrollView, @NonNull TextView statusView) {
        this.rootView = rootView;
        this.editText = editText;
        this.cardView = cardView;
        this.labelView = labelView;
        this.headerLayout = headerLayout;
        this.subtitleView = subtitleView;
        this.contentLayout = contentLayout;
        this.footerCard = footerCard;
        this.footerTitleView = footerTitleView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.sixthButton = sixthButton;
        this.scrollView = scrollView;
        this.statusView = statusView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogEditTextBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, which is what the error message reports if that
        // lookup fails.
        int id;
        // Each break leaves the block early and skips the remaining lookups, so only the first
        // missing id in this order is named even when several views are absent.
        missingId: {
            id = ViewIds.inputEditText;
            // The result type is taken from the assignment target. If a view with this id exists
            // but is not a TextInputEditText, the assignment throws ClassCastException instead of
            // giving the missing-view error.
            TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = ViewIds.inputCard;
            MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = ViewIds.inputLabel;
            TextView labelView = ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingId;
            }

            // The shared header id is read here as a DialogHeaderLayout. A view of another class
            // under that id fails at this assignment with a cast error.
            id = ViewIds.header;
            DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ViewIds.subtitleText;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = ViewIds.contentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.footerCard;
            MaterialCardView footerCard = ViewBindings.findChildViewById(rootView, id);
            if (footerCard == null) {
                break missingId;
            }

            id = ViewIds.footerTitle;
            TextView footerTitleView = ViewBindings.findChildViewById(rootView, id);
            if (footerTitleView == null) {
                break missingId;
            }

            // The six option buttons are checked one after another. If the fourth is missing, the
            // message names fourthOptionButton and the fifth and sixth are never looked up.
            id = ViewIds.firstOptionButton;
            MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIds.secondOptionButton;
            MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ViewIds.thirdOptionButton;
            MaterialButton thirdButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            id = ViewIds.fourthOptionButton;
            MaterialButton fourthButton = ViewBindings.findChildViewById(rootView, id);
            if (fourthButton == null) {
                break missingId;
            }

            id = ViewIds.fifthOptionButton;
            MaterialButton fifthButton = ViewBindings.findChildViewById(rootView, id);
            if (fifthButton == null) {
                break missingId;
            }

            id = ViewIds.sixthOptionButton;
            MaterialButton sixthButton = ViewBindings.findChildViewById(rootView, id);
            if (sixthButton == null) {
                break missingId;
            }

            // The scroll container is looked up by id like the other views, so it has to be a
            // descendant of the root and not the root itself.
            id = ViewIds.scrollView;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ViewIds.dialogTitle;
            TextView statusView = ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }

            // The cast to ConstraintLayout runs only after every lookup has succeeded. A root of
            // any other type therefore throws ClassCastException here, not the missing-view error.
            return new DialogEditTextBinding((ConstraintLayout) rootView, editText, cardView,
                    labelView, headerLayout, subtitleView, contentLayout, footerCard,
                    footerTitleView, firstButton, secondButton, thirdButton, fourthButton,
                    fifthButton, sixthButton, scrollView, statusView);
        }
        // The root's resources turn the failed numeric id into its resource name, which is added
        // to the end of the fixed message text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
