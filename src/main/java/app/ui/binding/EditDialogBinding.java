/*
 * Gives typed access to the views of an edit dialog whose root is a ConstraintLayout: a header,
 * two text inputs, the layout around the name input, a card, a save button, a scroll container and
 * a text label. Callers pass the already inflated root to bind, which resolves each id in turn.
 * bind either returns a fully populated binding or throws, naming the first absent id. The only
 * state is the final fields, which the constructor sets once.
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
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout;

import app.resources.ViewIds;

public final class EditDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DialogHeaderLayout header;

  /**
   * Looked up separately from nameLayout. bind checks nameInput first, so if both are absent the
   * error names nameInput.
   */
  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final ExtendedTextInputLayout nameLayout;

  @NonNull
  public final TextInputEditText noteInput;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Bound to the secondaryText id.
   */
  @NonNull
  public final TextView titleText;

  /**
   * Reached only from bind, after all eight views have been found, so none of the arguments is
   * null.
   */
  private EditDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull DialogHeaderLayout header, @NonNull TextInputEditText nameInput,
      @NonNull ExtendedTextInputLayout nameLayout, @NonNull TextInputEditText noteInput,
      @NonNull MaterialCardView card, @NonNull MaterialButton saveButton,
      @NonNull NestedScrollView scrollView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.header = header;
    this.nameInput = nameInput;
    this.nameLayout = nameLayout;
    this.noteInput = noteInput;
    this.card = card;
    this.saveButton = saveButton;
    this.scrollView = scrollView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditDialogBinding bind(@NonNull View rootView) {
    // Tracks the id currently being resolved so the failure path can report it.
    int id;
    missingId: {
      id = ViewIds.dialogHeader;
      DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = ViewIds.nameInput;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = ViewIds.nameLayout;
      ExtendedTextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = ViewIds.noteInput;
      TextInputEditText noteInput = ViewBindings.findChildViewById(rootView, id);
      if (noteInput == null) {
        break missingId;
      }

      id = ViewIds.inputCard;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // A missing save button is reported only if the five lookups before it succeeded, because
      // each break ends the search.
      id = ViewIds.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = ViewIds.editScroll;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.secondaryText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only with all eight views found. Casting the root to ConstraintLayout throws
      // ClassCastException if the layout's root is another type.
      return new EditDialogBinding((ConstraintLayout) rootView, header, nameInput, nameLayout,
          noteInput, card, saveButton, scrollView, titleText);
    }
    // Resources.getResourceName throws Resources.NotFoundException for an id the resources do not
    // know. In that case that exception replaces the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
