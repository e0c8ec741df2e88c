/*
 * Gives typed access to fourteen child views of a ConstraintLayout-rooted layout. They are an
 * input field with its card and hint, a save button, several TextViews, an inner ConstraintLayout
 * and six option buttons. bind resolves them in declaration order and throws on the first absent
 * id. The private constructor only stores what bind found. With no inflate method present, the
 * caller inflates the layout elsewhere and calls bind on its root.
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
import com.google.android.material.textfield.TextInputEditText;

public final class InputButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText inputField;

  @NonNull
  public final MaterialCardView inputCard;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final MaterialButton saveButton;

  /**
   * Bound from ViewIds.description, the same id that ButtonBarBinding stores as captionText and
   * ToolbarScrollBinding as titleText.
   */
  @NonNull
  public final TextView labelText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView statusText;

  /**
   * The six option buttons map in order to ViewIds.optionButtonOne through
   * ViewIds.optionButtonSix, so field number and id number agree.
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
  public final MaterialButton buttonSix;

  /**
   * Bound from ViewIds.title.
   */
  @NonNull
  public final TextView footerText;

  private InputButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText inputField, @NonNull MaterialCardView inputCard,
      @NonNull TextView hintText, @NonNull MaterialButton saveButton, @NonNull TextView labelText,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView statusText,
      @NonNull MaterialButton buttonOne, @NonNull MaterialButton buttonTwo,
      @NonNull MaterialButton buttonThree, @NonNull MaterialButton buttonFour,
      @NonNull MaterialButton buttonFive, @NonNull MaterialButton buttonSix,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.inputField = inputField;
    this.inputCard = inputCard;
    this.hintText = hintText;
    this.saveButton = saveButton;
    this.labelText = labelText;
    this.contentLayout = contentLayout;
    this.statusText = statusText;
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
    this.buttonThree = buttonThree;
    this.buttonFour = buttonFour;
    this.buttonFive = buttonFive;
    this.buttonSix = buttonSix;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputButtonsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Fourteen checks run in field order, and the first gap decides what is reported. For example,
    // with both saveButton and buttonSix absent, only ViewIds.saveButton is named, because the
    // search stops at the fourth lookup.
    missingId: {
      id = ViewIds.inputField;
      TextInputEditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = ViewIds.inputCard;
      MaterialCardView inputCard = ViewBindings.findChildViewById(rootView, id);
      if (inputCard == null) {
        break missingId;
      }

      id = ViewIds.inputHint;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = ViewIds.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = ViewIds.description;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ViewIds.formContent;
      // A view of another type under ViewIds.formContent fails this assignment with
      // ClassCastException instead of reaching the missing-id path.
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.formStatus;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ViewIds.optionButtonOne;
      MaterialButton buttonOne = ViewBindings.findChildViewById(rootView, id);
      if (buttonOne == null) {
        break missingId;
      }

      id = ViewIds.optionButtonTwo;
      MaterialButton buttonTwo = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwo == null) {
        break missingId;
      }

      id = ViewIds.optionButtonThree;
      MaterialButton buttonThree = ViewBindings.findChildViewById(rootView, id);
      if (buttonThree == null) {
        break missingId;
      }

      id = ViewIds.optionButtonFour;
      MaterialButton buttonFour = ViewBindings.findChildViewById(rootView, id);
      if (buttonFour == null) {
        break missingId;
      }

      id = ViewIds.optionButtonFive;
      MaterialButton buttonFive = ViewBindings.findChildViewById(rootView, id);
      if (buttonFive == null) {
        break missingId;
      }

      id = ViewIds.optionButtonSix;
      MaterialButton buttonSix = ViewBindings.findChildViewById(rootView, id);
      if (buttonSix == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Most of them share the
      // MaterialButton or TextView type, so swapping two of them would compile and bind the wrong
      // views.
      return new InputButtonsBinding((ConstraintLayout) rootView, inputField, inputCard, hintText,
          saveButton, labelText, contentLayout, statusText, buttonOne, buttonTwo, buttonThree,
          buttonFour, buttonFive, buttonSix, footerText);
    }
    // id still holds the value from the failed lookup, and getResourceName resolves it to
    // package:type/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
