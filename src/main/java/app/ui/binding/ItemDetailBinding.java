/*
 * Binds a detail row that has a divider, leading, trailing and action icons, and title, subtitle,
 * value and caption texts. inflate creates the row from its layout and optionally adds it to a
 * parent. bind then resolves the eight children in a fixed order and either builds the binding or
 * throws with the resource name of the first missing ID.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.google.android.material.divider.MaterialDivider;

public final class ItemDetailBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialDivider divider;

  public final TextView titleText;

  public final ImageView leadingIcon;

  public final TextView subtitleText;

  public final ImageView trailingIcon;

  public final ImageView actionIcon;

  public final TextView valueText;

  public final TextView captionText;

  private ItemDetailBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialDivider divider,
      @NonNull TextView titleText, @NonNull ImageView leadingIcon, @NonNull TextView subtitleText,
      @NonNull ImageView trailingIcon, @NonNull ImageView actionIcon, @NonNull TextView valueText,
      @NonNull TextView captionText) {
    this.rootView = rootView;
    this.divider = divider;
    this.titleText = titleText;
    this.leadingIcon = leadingIcon;
    this.subtitleText = subtitleText;
    this.trailingIcon = trailingIcon;
    this.actionIcon = actionIcon;
    this.valueText = valueText;
    this.captionText = captionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false, so parent only provides layout parameters; the explicit addView
      // then attaches the row, which needs parent to be non-null when attachToParent is true.
      View rootView = inflater.inflate(LayoutIds.itemDetail, parent, false);
       if (attachToParent) {
         parent.addView(rootView);
       }
      return bind(rootView);
  }

  @NonNull
  public static ItemDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The titleText field comes from the detailTitleText ID.
      id = ViewIds.detailTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.leadingIcon;
      ImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (leadingIcon == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.trailingIcon;
      ImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
      if (trailingIcon == null) {
        break missingId;
      }

      id = ViewIds.actionIcon;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      // The valueText field is filled from the titleText ID, while the titleText field above used
      // detailTitleText; if the layout IDs change, update both lookups together.
      id = ViewIds.titleText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ViewIds.captionText;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout occurs only after all eight children are found; the
      // constructor receives them in the same order they were looked up.
      return new ItemDetailBinding((ConstraintLayout) rootView, divider, titleText, leadingIcon,
          subtitleText, trailingIcon, actionIcon, valueText, captionText);
    }
    // For example, if only actionIcon is absent, the first five lookups succeed, id is left at
    // ViewIds.actionIcon, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
