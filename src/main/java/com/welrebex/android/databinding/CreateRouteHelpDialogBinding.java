/*
 * Inflates the help alert's layout and exposes its root and the switch that turns the help off.
 * inflate is the only way in. It always builds the view itself, with no parent, and fetches the
 * switch through RequiredViews.find.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import com.welrebex.android.R;

/**
 * The other generation's planner help alert (createRoute.CreateRouteHelpDialog, layout create_route_help_dialog).
 */
public final class CreateRouteHelpDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat noDisplayHelpSwitch;

  private CreateRouteHelpDialogBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat noDisplayHelpSwitch) {
    this.rootView = rootView;
    this.noDisplayHelpSwitch = noDisplayHelpSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateRouteHelpDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent layout params. The cast in the next statement
    // assumes the layout's root is a LinearLayout.
    View root = inflater.inflate(R.layout.create_route_help_dialog, null, false);
    return new CreateRouteHelpDialogBinding((LinearLayout) root,
        RequiredViews.find(root, R.id.noDisplayHelpSwitch));
  }
}
