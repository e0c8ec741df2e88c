/*
 * Wraps a NestedScrollView dialog root and five children: a title, a message and three
 * MaterialButtons. bind is the only way to build one. It resolves the children in a fixed order
 * and throws a NullPointerException naming the first ID it cannot find, so a returned instance
 * never holds a null view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;

/**
 * ViewBinding implementation for the layout: {@code androidx.core.widget.NestedScrollView}
 */
public final class ScrollDialogBinding implements ViewBinding {
  /**
   * Stored with its NestedScrollView type so getRoot needs no cast at the call site.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton positiveButton;

  @NonNull
  public final MaterialButton negativeButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final MaterialButton neutralButton;

  private ScrollDialogBinding(@NonNull final NestedScrollView rootView,
      @NonNull final MaterialButton positiveButton,
      @NonNull final MaterialButton negativeButton, @NonNull final TextView titleText,
      @NonNull final TextView messageText, @NonNull final MaterialButton neutralButton) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.titleText = titleText;
    this.messageText = messageText;
    this.neutralButton = neutralButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollDialogBinding bind(@NonNull final View rootView) {
    int id;
    // The label is never broken to; each failed check falls through to the throw with id left at
    // the ID just tried. For example, the message names dialog_title when both buttons resolved
    // but the title did not.
    missingId:
    {
      id = ViewIds.positive_button;
      final MaterialButton positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton != null) {
        id = ViewIds.negative_button;
        final MaterialButton negativeButton = ViewBindings.findChildViewById(rootView, id);
        if (negativeButton != null) {
          id = ViewIds.dialog_title;
          final TextView titleText = ViewBindings.findChildViewById(rootView, id);
          if (titleText != null) {
            id = ViewIds.message_text;
            final TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText != null) {
              // neutral_button is checked last, so its absence is reported only when the other
              // four views resolved.
              id = ViewIds.neutral_button;
              final MaterialButton neutralButton = ViewBindings.findChildViewById(rootView, id);
              if (neutralButton != null) {
                // rootView is cast only after all five children are found; a root that is not a
                // NestedScrollView fails with ClassCastException.
                return new ScrollDialogBinding((NestedScrollView) rootView, positiveButton,
                    negativeButton, titleText, messageText, neutralButton);
              }
            }
          }
        }
      }
      final String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
  }
}
