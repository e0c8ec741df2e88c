/*
 * Gives typed access to one row of the export and share target list: a logo, two texts and an add
 * icon under a LinearLayout root. inflate always inflates without attaching and adds the row
 * itself only when asked. It then binds against the new row. bind casts the root and fetches each
 * child through RequiredViews.find, in argument order.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.welrebex.android.R;

/**
 * One row of ExportShareTargetDialog (layout export_share_target_item): the target's logo, title,
 * description and the add icon.
 */
public final class ExportShareTargetItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView addIcon;

  private ExportShareTargetItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView logo, @NonNull TextView title, @NonNull TextView description, @NonNull ImageView addIcon) {
    this.rootView = rootView;
    this.logo = logo;
    this.title = title;
    this.description = description;
    this.addIcon = addIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExportShareTargetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the parent supply the root's LayoutParams. Adding
    // the row is left to the next step.
    View root = inflater.inflate(R.layout.export_share_target_item, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds the row's own root, not parent. Lookups stay inside this row even after it has been
    // added to a parent holding other rows with the same IDs.
    return bind(root);
  }

  @NonNull
  public static ExportShareTargetItemBinding bind(@NonNull View rootView) {
    // Arguments run left to right. The root cast comes first, then logo, title, description and
    // addIcon are looked up in that order.
    return new ExportShareTargetItemBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.logo),
        RequiredViews.find(rootView, R.id.title),
        RequiredViews.find(rootView, R.id.description),
        RequiredViews.find(rootView, R.id.addIcon));
  }
}
