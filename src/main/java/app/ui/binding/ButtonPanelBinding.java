/*
 * Wraps an already-inflated ConstraintLayout and finds five required child views in it by id,
 * exposing them as final fields. bind is the only way to get an instance. It looks each view up in
 * a fixed order, then either returns a binding holding all five or throws, naming the first id it
 * could not find. Nothing changes after construction.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

/**
 * 视图绑定类
 */
public final class ButtonPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Private, so every instance comes from bind, and all five arguments have been found before they
   * are stored.
   */
  private ButtonPanelBinding(@NonNull ConstraintLayout root, @NonNull MaterialButton actionButton,
      @NonNull ImageView iconImage, @NonNull MaterialButton secondaryButton,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.root = root;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.secondaryButton = secondaryButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ButtonPanelBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. It is assigned before each search, so after a break
    // it still names the view that came back null.
    int id;
    missingId: {
      id = ViewIds.mainButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.panelIcon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.secondaryButton;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // If rootView is not a ConstraintLayout, the cast throws ClassCastException, even when all
      // five children were found.
      return new ButtonPanelBinding((ConstraintLayout) rootView, actionButton, iconImage,
          secondaryButton, titleText, subtitleText);
    }
    // Reached only through a break. Example: if actionButton and iconImage are found but
    // secondaryButton is not, id still holds ViewIds.secondaryButton, and the message ends with
    // that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
