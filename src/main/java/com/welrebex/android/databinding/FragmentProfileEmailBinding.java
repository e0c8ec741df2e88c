/*
 * Binds a MaterialButton inside a container ViewGroup and uses that container as the root, because
 * inflate adds the layout's views directly into the given parent.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The older e-mail screen's resend button (layout fragment_profile_email, a merge added to the
 * preference screen's container).
 */
public final class FragmentProfileEmailBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final MaterialButton submitButton;

  private FragmentProfileEmailBinding(@NonNull ViewGroup rootView, @NonNull MaterialButton submitButton) {
    this.rootView = rootView;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  /**
   * The two-argument inflate attaches the inflated views to parent, so its return value is not
   * needed and bind runs on parent itself. As a result, getRoot returns that parent rather than a
   * newly created view.
   */
  @NonNull
  public static FragmentProfileEmailBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.fragment_profile_email, parent);
    return bind(parent);
  }

  @NonNull
  public static FragmentProfileEmailBinding bind(@NonNull View rootView) {
    return new FragmentProfileEmailBinding((ViewGroup) rootView, RequiredViews.find(rootView, R.id.submitButton));
  }
}
