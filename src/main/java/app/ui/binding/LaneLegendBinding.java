/*
 * Binds an already inflated legend layout whose ConstraintLayout root contains an icon, a lane
 * types legend, a card and a label. bind checks each child in that order and builds the binding
 * once all four are found. The root is cast to ConstraintLayout, so a view of another type fails
 * with ClassCastException.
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

import com.google.android.material.card.MaterialCardView;
import com.welrebex.android.ui.common.widget.LaneTypesLegend;

public final class LaneLegendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LaneTypesLegend legend;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView label;

  private LaneLegendBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull LaneTypesLegend legend, @NonNull MaterialCardView card, @NonNull TextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.legend = legend;
    this.card = card;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LaneLegendBinding bind(@NonNull View view) {
    int id;
    missingId: {
      id = ViewIds.laneIcon;
      ImageView icon = ViewBindings.findChildViewById(view, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.legend;
      LaneTypesLegend legend = ViewBindings.findChildViewById(view, id);
      if (legend == null) {
        break missingId;
      }

      id = ViewIds.card;
      MaterialCardView card = ViewBindings.findChildViewById(view, id);
      if (card == null) {
        break missingId;
      }

      // The label field is read from the view identifier title, so the error message for a missing
      // label names title.
      id = ViewIds.title;
      TextView label = ViewBindings.findChildViewById(view, id);
      if (label == null) {
        break missingId;
      }

      return new LaneLegendBinding((ConstraintLayout) view, icon, legend, card, label);
    }
    // getResourceName turns the numeric identifier into its full resource name for the exception
    // message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
