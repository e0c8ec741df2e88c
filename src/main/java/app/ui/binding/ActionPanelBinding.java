/*
 * Holds typed references to eight descendant views of an action panel whose root is a
 * ConstraintLayout, so callers can reach each widget without doing their own id lookups. The
 * private constructor is reached only through the static bind method. bind looks up each child id
 * in a fixed order and hands the found views to the constructor. It stops at the first id it
 * cannot find and reports that id's resource name. getRoot hands back the root that was bound.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ui.common.widget.InformationCard;

import app.resources.ViewIds;

public final class ActionPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final ImageView iconFirst;

  @NonNull
  public final ImageView iconSecond;

  @NonNull
  public final InformationCard infoCard;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView bodyText;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private ActionPanelBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout buttonRow,
      @NonNull MaterialButton primaryButton, @NonNull MaterialButton secondaryButton,
      @NonNull ImageView iconFirst, @NonNull ImageView iconSecond,
      @NonNull InformationCard infoCard, @NonNull TextView titleText, @NonNull TextView bodyText) {
    this.rootView = rootView;
    this.buttonRow = buttonRow;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.infoCard = infoCard;
    this.titleText = titleText;
    this.bodyText = bodyText;
  }

  /**
   * Returns the same view that was passed to bind, narrowed to ConstraintLayout by the cast made
   * there.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionPanelBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. It is set before each search, so after a break it names the
    // view that was missing.
    int id;
    // Any failed lookup breaks out of this labelled block and falls through to the throw below.
    // Reaching the return means all eight views were found.
    missingId: {
      id = ViewIds.buttonRow;
      // The result is cast to the declared type on assignment. A view with this id but of another
      // class throws ClassCastException instead of producing null.
      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = ViewIds.primaryButton;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIds.secondaryButton;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ViewIds.firstIcon;
      ImageView iconFirst = ViewBindings.findChildViewById(rootView, id);
      if (iconFirst == null) {
        break missingId;
      }

      id = ViewIds.secondIcon;
      ImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
      if (iconSecond == null) {
        break missingId;
      }

      id = ViewIds.panelInfoCard;
      InformationCard infoCard = ViewBindings.findChildViewById(rootView, id);
      if (infoCard == null) {
        break missingId;
      }

      // The titleText field is filled from the primaryText id, not from an id with its own name.
      id = ViewIds.primaryText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.bodyText;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed. A root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new ActionPanelBinding((ConstraintLayout) rootView, buttonRow, primaryButton,
          secondaryButton, iconFirst, iconSecond, infoCard, titleText, bodyText);
    }
    // For example, if the third lookup fails, id still holds ViewIds.secondaryButton and that id's
    // resource name goes into the message. The five ids after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
