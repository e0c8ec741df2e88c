/*
 * Binds a layout that is inflated directly into a caller's parent, exposing a ConstraintLayout
 * container, an InformationCard, an icon, an action MaterialButton and a label. inflate adds the
 * layout's views to the parent and binds that parent, so the root is the caller's ViewGroup. bind
 * looks up the five children by ID in a fixed order and throws a NullPointerException naming the
 * first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ui.common.widget.InformationCard;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InformationCardBinding implements ViewBinding {

  /**
   * Typed as View because it is the parent passed to inflate or any view given to bind, not a view
   * created from this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final InformationCard card;

  /**
   * A child found under ViewIds.informationContainer, distinct from the root.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  /**
   * Parameters follow the lookup order in bind, not the field order.
   */
  private InformationCardBinding(@NonNull View rootView, @NonNull ConstraintLayout container,
      @NonNull InformationCard card, @NonNull ImageView icon, @NonNull MaterialButton actionButton,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.container = container;
    this.card = card;
    this.icon = icon;
    this.actionButton = actionButton;
    this.label = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static InformationCardBinding bind(@NonNull View rootView) {
    // Lookup order is informationContainer, informationCard, informationIcon, informationButton,
    // informationLabel; id holds the current one for the error message.
    int id;
    missingId:
    {
      id = ViewIds.informationContainer;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container != null) {
        id = ViewIds.informationCard;
        InformationCard card = ViewBindings.findChildViewById(rootView, id);
        if (card != null) {
          id = ViewIds.informationIcon;
          ImageView icon = ViewBindings.findChildViewById(rootView, id);
          if (icon != null) {
            id = ViewIds.informationButton;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton != null) {
              id = ViewIds.informationLabel;
              TextView label = ViewBindings.findChildViewById(rootView, id);
              if (label != null) {
                // No cast on the root, so any view containing all five children can be bound.
                return new InformationCardBinding(rootView, container, card, icon, actionButton, label);
              }
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null; the message gives that child's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static InformationCardBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup root) {
    // The layout is added directly into the parent, so a parent is required; null fails with the
    // message "parent".
    if (root == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root this call attaches the inflated views to it, which is why root, not the
    // return value, is bound next.
    inflater.inflate(LayoutIds.informationCard, root);
    return InformationCardBinding.bind(root);
  }
}
