/*
 * Binds an already inflated form layout with a ConstraintLayout root: an icon, an information
 * card, a text input field, an extended input layout, a submit button, a subtitle and a caption.
 * bind looks up the seven children in an order that differs from the constructor's parameter
 * order. It returns a binding only when every child is present. When one is missing it throws a
 * NullPointerException carrying that view's resource name, so the message reports the first gap in
 * lookup order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout;
import com.welrebex.android.ui.common.widget.InformationCard;

public final class InformationFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView caption;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final InformationCard infoCard;

  @NonNull
  public final TextInputEditText inputField;

  @NonNull
  public final ExtendedTextInputLayout inputLayout;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final TextView subtitle;

  private InformationFormBinding(@NonNull ConstraintLayout rootView, @NonNull TextView caption,
      @NonNull ImageView icon, @NonNull InformationCard infoCard,
      @NonNull TextInputEditText inputField, @NonNull ExtendedTextInputLayout inputLayout,
      @NonNull MaterialButton submitButton, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.caption = caption;
    this.icon = icon;
    this.infoCard = infoCard;
    this.inputField = inputField;
    this.inputLayout = inputLayout;
    this.submitButton = submitButton;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InformationFormBinding bind(@NonNull View view) {
    // id tracks the identifier being looked up, so the error path can name the view that failed.
    int id;
    missingId: {
      // Lookup begins with the icon and ends with the caption. For example, if the info card and
      // the caption are both absent, the message names only the infoCard identifier, because the
      // block exits at the second lookup.
      id = ViewIds.infoIcon;
      ImageView icon = ViewBindings.findChildViewById(view, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.infoCard;
      InformationCard infoCard = ViewBindings.findChildViewById(view, id);
      if (infoCard == null) {
        break missingId;
      }

      id = ViewIds.submitButton;
      MaterialButton submitButton = ViewBindings.findChildViewById(view, id);
      if (submitButton == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(view, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.inputField;
      TextInputEditText inputField = ViewBindings.findChildViewById(view, id);
      if (inputField == null) {
        break missingId;
      }

      id = ViewIds.inputLayout;
      ExtendedTextInputLayout inputLayout = ViewBindings.findChildViewById(view, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = ViewIds.caption;
      TextView caption = ViewBindings.findChildViewById(view, id);
      if (caption == null) {
        break missingId;
      }

      // Arguments are reordered here to match the constructor, which takes the caption first
      // although it was looked up last.
      return new InformationFormBinding((ConstraintLayout) view, caption, icon, infoCard, inputField, inputLayout, submitButton, subtitle);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
