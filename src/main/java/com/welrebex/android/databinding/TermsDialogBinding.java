/*
 * Binds the terms_dialog layout: inflate creates the view tree, and bind takes its LinearLayout
 * root and finds the single conditions text view with RequiredViews.find.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.welrebex.android.R;

/**
 * The terms to accept before a registration through a social network (layout terms_dialog).
 */
public final class TermsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView conditionsText;

  private TermsDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView conditionsText) {
    this.rootView = rootView;
    this.conditionsText = conditionsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TermsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is built detached so that root is the layout's own root. With attachToParent true
    // it is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.terms_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TermsDialogBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout for this cast to succeed.
    return new TermsDialogBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.conditionsText));
  }
}
