/*
 * Binds the terms layout. inflate builds the view tree and passes its root to bind, which fetches
 * the legal links list and the deny and accept buttons through RequiredViews.find and keeps them
 * in final fields. getRoot returns the LinearLayout root.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The terms screen (layout terms): the list of legal links and the refuse and accept buttons.
 */
public final class TermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton denyButton;

  @NonNull
  public final MaterialButton acceptButton;

  private TermsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull MaterialButton denyButton, @NonNull MaterialButton acceptButton) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.denyButton = denyButton;
    this.acceptButton = acceptButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TermsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root, not the parent. When
    // attachToParent is true the root is added by hand, so parent must then be non-null.
    View root = inflater.inflate(R.layout.terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TermsBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout for this cast to succeed.
    return new TermsBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.recyclerView),
        RequiredViews.find(rootView, R.id.denyButton),
        RequiredViews.find(rootView, R.id.acceptButton));
  }
}
