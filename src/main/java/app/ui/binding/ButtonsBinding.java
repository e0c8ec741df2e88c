/*
 * Binds a layout with a ConstraintLayout root that holds two MaterialButtons and a message
 * TextView. bind searches under the root for each child by resource ID in a fixed order and throws
 * at the first one not found. inflate creates the layout detached, adds it to the parent only on
 * request, and then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonsBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under ViewIds.leadingButton.
   */
  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final TextView messageText;

  /**
   * Found under ViewIds.trailingButton.
   */
  @NonNull
  public final MaterialButton secondaryButton;

  private ButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton primaryButton, @NonNull TextView messageText,
      @NonNull MaterialButton secondaryButton) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.messageText = messageText;
    this.secondaryButton = secondaryButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonsBinding bind(@NonNull View rootView) {
    // id always holds the ID being looked up, so when a lookup returns null the exception names
    // that exact view; if the leading button is found but the message text is not, the message
    // names buttonsMessage.
    int id;
    missingId:
    {
      id = ViewIds.leadingButton;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton != null) {
        id = ViewIds.buttonsMessage;
        TextView messageText = ViewBindings.findChildViewById(rootView, id);
        if (messageText != null) {
          id = ViewIds.trailingButton;
          MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
          if (secondaryButton != null) {
            // The root is cast to ConstraintLayout, so a layout with a different root type throws
            // ClassCastException here.
            return new ButtonsBinding((ConstraintLayout) rootView, primaryButton, messageText,
                secondaryButton);
          }
        }
      }
    }
    // Reached only after a lookup returned null; getResourceName turns the failing ID into its
    // resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static ButtonsBinding inflate(@NonNull LayoutInflater inflater,
                                       @Nullable ViewGroup root, boolean attachToParent) {
    // Same detached inflate as the other bindings; root must be non-null when attachToParent is
    // true.
    View view = inflater.inflate(LayoutIds.buttons, root, false);
    if (attachToParent) {
      root.addView(view);
    }
    return ButtonsBinding.bind(view);
  }
}
