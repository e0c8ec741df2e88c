/*
 * Gives typed access to thirteen child views of a layout whose root is a NestedScrollView. bind is
 * the sole factory. It resolves each child by id in field order and aborts with the first
 * unresolved id. Otherwise it calls the private constructor, which only stores the references.
 * There is no inflate method here, so the caller inflates the layout and passes its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

public final class EditFormBinding2 implements ViewBinding {
  /**
   * Typed as NestedScrollView, so getRoot returns the scroll container itself and not a
   * ConstraintLayout.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final TextInputEditText inputField;

  @NonNull
  public final MaterialCardView inputCard;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ImageView avatar;

  /**
   * This ConstraintLayout is an ordinary child found by id, separate from the scrolling root.
   */
  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final MaterialCardView summaryCard;

  @NonNull
  public final TextView summaryTitle;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView footerText;

  private EditFormBinding2(@NonNull NestedScrollView rootView, @NonNull MaterialButton cancelButton,
      @NonNull MaterialButton confirmButton, @NonNull TextInputEditText inputField,
      @NonNull MaterialCardView inputCard, @NonNull TextView hintText, @NonNull TextView valueText,
      @NonNull TextView labelText, @NonNull ImageView avatar,
      @NonNull ConstraintLayout infoLayout, @NonNull MaterialCardView summaryCard,
      @NonNull TextView summaryTitle, @NonNull TextView summaryText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.inputField = inputField;
    this.inputCard = inputCard;
    this.hintText = hintText;
    this.valueText = valueText;
    this.labelText = labelText;
    this.avatar = avatar;
    this.infoLayout = infoLayout;
    this.summaryCard = summaryCard;
    this.summaryTitle = summaryTitle;
    this.summaryText = summaryText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EditFormBinding2 bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Thirteen checks run in sequence, and id is overwritten before each lookup, so on a break it
    // names the view that failed. For example, if editHint is absent, id equals ViewIds.editHint
    // and the eight later lookups never run.
    missingId: {
      id = ViewIds.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = ViewIds.confirmButton;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // Uses ViewIds.editInputField, which is a different id from the ViewIds.inputField that
      // InputButtonsBinding binds.
      id = ViewIds.editInputField;
      TextInputEditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = ViewIds.editInputCard;
      MaterialCardView inputCard = ViewBindings.findChildViewById(rootView, id);
      if (inputCard == null) {
        break missingId;
      }

      id = ViewIds.editHint;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = ViewIds.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ViewIds.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ViewIds.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = ViewIds.infoLayout;
      // A view under ViewIds.infoLayout that is not a ConstraintLayout fails this assignment with
      // ClassCastException rather than taking the missing-id path.
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ViewIds.summaryCard;
      MaterialCardView summaryCard = ViewBindings.findChildViewById(rootView, id);
      if (summaryCard == null) {
        break missingId;
      }

      id = ViewIds.summaryTitle;
      TextView summaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (summaryTitle == null) {
        break missingId;
      }

      id = ViewIds.summaryText;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      // footerText comes from ViewIds.editFooter, not from the ViewIds.title id that other
      // bindings use for their footer fields.
      id = ViewIds.editFooter;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView last, so a wrongly typed root is detected only once
      // every child exists. The argument order must match the constructor's parameters. Many of
      // them are TextViews, so a swapped pair would still compile.
      return new EditFormBinding2((NestedScrollView) rootView, cancelButton, confirmButton,
          inputField, inputCard, hintText, valueText, labelText, avatar, infoLayout, summaryCard,
          summaryTitle, summaryText, footerText);
    }
    // Reached only through a break. getResourceName gives the package:type/name string for the
    // failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
