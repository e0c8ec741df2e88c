/*
 * Binds the route_filters layout, a ConstraintLayout with a list, a filter button, a circular
 * progress indicator and a clear button. inflate creates the form and optionally attaches it. bind
 * resolves the four children in argument order through RequiredViews.find, so the exception names
 * the first one missing among recyclerView, filterButton, progress and clearButton.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.welrebex.android.R;

/** The other generation's filters form in a sheet (layout route_filters): the list, the filter button, its progress and the clear button. */
public final class RouteFiltersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton filterButton;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final MaterialButton clearButton;

  private RouteFiltersBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull MaterialButton filterButton, @NonNull CircularProgressIndicator progress, @NonNull MaterialButton clearButton) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.filterButton = filterButton;
    this.progress = progress;
    this.clearButton = clearButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteFiltersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, with parent for params; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.route_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteFiltersBinding bind(@NonNull View rootView) {
    // The ConstraintLayout cast is the first argument and runs before any lookup, so a wrong root
    // type fails even when every child exists.
    return new RouteFiltersBinding((ConstraintLayout) rootView,
        RequiredViews.find(rootView, R.id.recyclerView),
        RequiredViews.find(rootView, R.id.filterButton),
        RequiredViews.find(rootView, R.id.progress),
        RequiredViews.find(rootView, R.id.clearButton));
  }
}
