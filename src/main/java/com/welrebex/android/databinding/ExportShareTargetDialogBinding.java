/*
 * Gives typed access to the export and share target dialog: a FrameLayout root holding one
 * RecyclerView. inflate builds the layout detached and passes the new root to bind. bind casts the
 * root and fetches the list through RequiredViews.find.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.welrebex.android.R;

/**
 * The list of export and share targets in ExportShareTargetDialog (layout export_share_target_dialog).
 */
public final class ExportShareTargetDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  private ExportShareTargetDialogBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExportShareTargetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent yields a detached root. Its layout attributes become LayoutParams
    // only once some container adds it.
    return bind(inflater.inflate(R.layout.export_share_target_dialog, null, false));
  }

  @NonNull
  public static ExportShareTargetDialogBinding bind(@NonNull View rootView) {
    // The cast is evaluated before the lookup. A root that is not a FrameLayout fails before the
    // list ID is checked.
    return new ExportShareTargetDialogBinding((FrameLayout) rootView,
        RequiredViews.find(rootView, R.id.list));
  }
}
