/*
 * Binds an already inflated settings sheet and exposes its root and its header layout. bind is the
 * only entry point. The caller inflates the layout first, and the header comes from
 * RequiredViews.find.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * The planner's settings sheet (layout dialog_create_route_settings).
 */
public final class DialogCreateRouteSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DialogHeaderLayout headerLayout;

  private DialogCreateRouteSettingsBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout headerLayout) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateRouteSettingsBinding bind(@NonNull View rootView) {
    // The cast assumes the sheet's root is a LinearLayout; any other root throws a
    // ClassCastException.
    return new DialogCreateRouteSettingsBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.headerLayout));
  }
}
