/*
 * Binds an already inflated help sheet and exposes its root and its header layout. bind is the
 * only entry point. The caller inflates the layout first, and the header is fetched through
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
 * The planner's help sheet (layout dialog_create_route_help).
 */
public final class DialogCreateRouteHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DialogHeaderLayout headerLayout;

  private DialogCreateRouteHelpBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout headerLayout) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateRouteHelpBinding bind(@NonNull View rootView) {
    // The cast assumes the sheet's root is a LinearLayout; any other root throws a
    // ClassCastException before the header is looked up.
    return new DialogCreateRouteHelpBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.headerLayout));
  }
}
