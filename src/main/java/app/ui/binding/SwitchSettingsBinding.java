/*
 * Wraps a ConstraintLayout root holding two MaterialDivider and two MaterialSwitch children. bind
 * resolves them in a fixed order, top divider first. It either returns a holder with all four set
 * or throws a NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * ViewBinding implementation for the layout: {@code androidx.constraintlayout.widget.ConstraintLayout}.
 */
public final class SwitchSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialDivider topDivider;

  @NonNull
  public final MaterialDivider bottomDivider;

  @NonNull
  public final MaterialSwitch firstSwitch;

  @NonNull
  public final MaterialSwitch secondSwitch;

  private SwitchSettingsBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final MaterialDivider topDivider,
      @NonNull final MaterialDivider bottomDivider,
      @NonNull final MaterialSwitch firstSwitch, @NonNull final MaterialSwitch secondSwitch) {
    this.rootView = rootView;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.firstSwitch = firstSwitch;
    this.secondSwitch = secondSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parameter is named root here but plays the same part as rootView elsewhere: the layout
   * root whose descendants must hold all four IDs, with each match assigned as the variable's
   * class.
   */
  @NonNull
  public static SwitchSettingsBinding bind(@NonNull final View root) {
    int id;
    // Any failed check falls out of the nested ifs to the throw below with id still holding the
    // last ID tried. If both dividers exist but first_switch does not, the message names
    // first_switch.
    missingId:
    {
      id = ViewIds.top_divider;
      final MaterialDivider topDivider = ViewBindings.findChildViewById(root, id);
      if (topDivider != null) {
        id= ViewIds.bottom_divider;
        final MaterialDivider bottomDivider = ViewBindings.findChildViewById(root, id);
        if (bottomDivider != null) {
          id = ViewIds.first_switch;
          final MaterialSwitch firstSwitch = ViewBindings.findChildViewById(root, id);
          if (firstSwitch != null) {
            id = ViewIds.second_switch;
            final MaterialSwitch secondSwitch = ViewBindings.findChildViewById(root, id);
            if (secondSwitch != null) {
              // The root cast runs only after all four children are found, so a root that is not a
              // ConstraintLayout throws ClassCastException.
              return new SwitchSettingsBinding((ConstraintLayout) root, topDivider, bottomDivider,
                  firstSwitch, secondSwitch);
            }
          }
        }
      }
      final String name = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
  }
}
