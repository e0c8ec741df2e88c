/*
 * Collects eleven views of a LinearLayout root into final fields in one bind call: five
 * MaterialButtons, a rating error text, a card, an EditText with its own error text, and two plain
 * Buttons. bind looks each up by id in declaration order and throws at the first that is absent,
 * so a returned binding never holds a null field. The binding only stores these references; it
 * sets no listeners or text itself.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.welrebex.android.R;

/**
 * The feedback screen after a saved recording: five rating stars, the comment card, send and skip.
 */
public final class FragmentRecordingFeedbackBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The five MaterialButtons are separate fields found by distinct ids, so any code that treats
     * them as a group has to collect them itself.
     */
    @NonNull
    public final MaterialButton buttonOne;

    @NonNull
    public final MaterialButton buttonTwo;

    @NonNull
    public final MaterialButton buttonThree;

    @NonNull
    public final MaterialButton buttonFour;

    @NonNull
    public final MaterialButton buttonFive;

    @NonNull
    public final TextView ratingError;

    /**
     * inputCard and comment come from separate lookups over the whole tree under the root, so
     * comment is found wherever it sits relative to the card.
     */
    @NonNull
    public final MaterialCardView inputCard;

    @NonNull
    public final EditText comment;

    @NonNull
    public final TextView commentError;

    /**
     * buttonSix and saveButton are declared as Button, not MaterialButton, so only Button methods
     * are available through these fields without a cast.
     */
    @NonNull
    public final Button buttonSix;

    @NonNull
    public final Button saveButton;

    private FragmentRecordingFeedbackBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buttonOne, @NonNull MaterialButton buttonTwo, @NonNull MaterialButton buttonThree, @NonNull MaterialButton buttonFour, @NonNull MaterialButton buttonFive, @NonNull TextView ratingError, @NonNull MaterialCardView inputCard, @NonNull EditText comment, @NonNull TextView commentError, @NonNull Button buttonSix, @NonNull Button saveButton) {
        this.rootView = rootView;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonThree;
        this.buttonFour = buttonFour;
        this.buttonFive = buttonFive;
        this.ratingError = ratingError;
        this.inputCard = inputCard;
        this.comment = comment;
        this.commentError = commentError;
        this.buttonSix = buttonSix;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRecordingFeedbackBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each of the eleven lookups, so when a break leaves the block it
        // holds the id of the absent view. For example, with only ratingError absent, the
        // exception text ends with ":id/ratingError".
        missingId: {
            id = R.id.buttonOne;
            MaterialButton buttonOne = ViewBindings.findChildViewById(rootView, id);
            if (buttonOne == null) {
                break missingId;
            }

            id = R.id.buttonTwo;
            MaterialButton buttonTwo = ViewBindings.findChildViewById(rootView, id);
            if (buttonTwo == null) {
                break missingId;
            }

            id = R.id.buttonThree;
            MaterialButton buttonThree = ViewBindings.findChildViewById(rootView, id);
            if (buttonThree == null) {
                break missingId;
            }

            id = R.id.buttonFour;
            MaterialButton buttonFour = ViewBindings.findChildViewById(rootView, id);
            if (buttonFour == null) {
                break missingId;
            }

            id = R.id.buttonFive;
            MaterialButton buttonFive = ViewBindings.findChildViewById(rootView, id);
            if (buttonFive == null) {
                break missingId;
            }

            id = R.id.ratingError;
            TextView ratingError = ViewBindings.findChildViewById(rootView, id);
            if (ratingError == null) {
                break missingId;
            }

            id = R.id.inputCard;
            MaterialCardView inputCard = ViewBindings.findChildViewById(rootView, id);
            if (inputCard == null) {
                break missingId;
            }

            id = R.id.comment;
            EditText comment = ViewBindings.findChildViewById(rootView, id);
            if (comment == null) {
                break missingId;
            }

            id = R.id.commentError;
            TextView commentError = ViewBindings.findChildViewById(rootView, id);
            if (commentError == null) {
                break missingId;
            }

            id = R.id.buttonSix;
            Button buttonSix = ViewBindings.findChildViewById(rootView, id);
            if (buttonSix == null) {
                break missingId;
            }

            id = R.id.saveButton;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            // Reached only when all eleven lookups returned non-null. The LinearLayout cast
            // happens here, so a root of another class fails with ClassCastException after the
            // whole search has run.
            return new FragmentRecordingFeedbackBinding((LinearLayout) rootView, buttonOne, buttonTwo, buttonThree, buttonFour, buttonFive, ratingError, inputCard, comment, commentError, buttonSix, saveButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
