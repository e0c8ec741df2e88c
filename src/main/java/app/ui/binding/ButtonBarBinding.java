/*
 * Holds typed references to eight child views of a layout whose root is a ConstraintLayout, so
 * callers reach them through final fields instead of repeated lookups. The static bind method is
 * the only factory. It searches the given root for each child by id in a fixed order, and throws
 * at the first child that is absent. Otherwise it casts the root and passes the root and every
 * found view to the private constructor. getRoot hands back that same root object.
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

public final class ButtonBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MaterialButton leftButton;

  @NonNull
  public final ImageView thumbnail;

  /**
   * Bound from ViewIds.description rather than from an id that matches the field name.
   */
  @NonNull
  public final TextView captionText;

  @NonNull
  public final MaterialButton actionButtonOne;

  @NonNull
  public final MaterialButton actionButtonTwo;

  @NonNull
  public final MaterialButton actionButtonThree;

  /**
   * Bound from ViewIds.title, an id that other bindings here also read into fields with different
   * names.
   */
  @NonNull
  public final TextView footerText;

  private ButtonBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull MaterialButton leftButton, @NonNull ImageView thumbnail,
      @NonNull TextView captionText, @NonNull MaterialButton actionButtonOne,
      @NonNull MaterialButton actionButtonTwo, @NonNull MaterialButton actionButtonThree,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.icon = icon;
    this.leftButton = leftButton;
    this.thumbnail = thumbnail;
    this.captionText = captionText;
    this.actionButtonOne = actionButtonOne;
    this.actionButtonTwo = actionButtonTwo;
    this.actionButtonThree = actionButtonThree;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBarBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each failed check breaks out of this labelled block while id still holds the id of the view
    // that was not found, so the code after the block can name that view. Reaching the return
    // means all eight lookups succeeded.
    missingId: {
      id = ViewIds.icon;
      // findChildViewById searches the views below rootView, not rootView itself. A view found
      // under this id but of another class fails this assignment with ClassCastException instead
      // of producing null.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.leftButton;
      MaterialButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = ViewIds.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = ViewIds.description;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = ViewIds.actionButtonOne;
      MaterialButton actionButtonOne = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonOne == null) {
        break missingId;
      }

      id = ViewIds.actionButtonTwo;
      MaterialButton actionButtonTwo = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonTwo == null) {
        break missingId;
      }

      id = ViewIds.actionButtonThree;
      MaterialButton actionButtonThree = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonThree == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The cast runs only after every child is found, so a root that is not a ConstraintLayout
      // raises ClassCastException rather than the missing-view error.
      return new ButtonBarBinding((ConstraintLayout) rootView, icon, leftButton, thumbnail,
          captionText, actionButtonOne, actionButtonTwo, actionButtonThree, footerText);
    }
    // getResourceName turns the numeric id into its package:type/name form, which makes the
    // message readable. For an id that the resources don't know, it throws
    // Resources.NotFoundException itself.
    String missingId = rootView.getResources().getResourceName(id);
    // On any missing child the caller gets this exception, never a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
