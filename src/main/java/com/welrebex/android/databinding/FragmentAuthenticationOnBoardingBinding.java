/*
 * Gives typed access to the onboarding carousel screen under a ConstraintLayout root. It holds a
 * ViewPager2 with its DotsIndicator, a content block of icon, logo, title and subtitle, the log-in
 * and register buttons, and a version text. bind casts the root and fetches the ten children
 * through RequiredViews.find, in argument order. The private constructor stores them, and getRoot
 * returns the cast root.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.button.MaterialButton;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.welrebex.android.R;

/**
 * The welcome carousel of the second sign-in flow (layout fragment_authentication_on_boarding).
 */
public final class FragmentAuthenticationOnBoardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  /**
   * A widget from a third-party dots indicator library. The binding only stores it next to pager,
   * and whatever links the two is not done here.
   */
  @NonNull
  public final DotsIndicator indicator;

  @NonNull
  public final MaterialButton login;

  @NonNull
  public final MaterialButton register;

  @NonNull
  public final TextView version;

  private FragmentAuthenticationOnBoardingBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 pager, @NonNull LinearLayout content, @NonNull ImageView icon, @NonNull ImageView logo, @NonNull TextView title, @NonNull TextView subtitle, @NonNull DotsIndicator indicator, @NonNull MaterialButton login, @NonNull MaterialButton register, @NonNull TextView version) {
    this.rootView = rootView;
    this.pager = pager;
    this.content = content;
    this.icon = icon;
    this.logo = logo;
    this.title = title;
    this.subtitle = subtitle;
    this.indicator = indicator;
    this.login = login;
    this.register = register;
    this.version = version;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthenticationOnBoardingBinding bind(@NonNull View rootView) {
    // Left-to-right evaluation applies the ConstraintLayout cast before any lookup. The ten
    // children are then looked up in the order of the fields, from pager to version.
    return new FragmentAuthenticationOnBoardingBinding((ConstraintLayout) rootView,
        RequiredViews.find(rootView, R.id.pager),
        RequiredViews.find(rootView, R.id.content),
        RequiredViews.find(rootView, R.id.icon),
        RequiredViews.find(rootView, R.id.logo),
        RequiredViews.find(rootView, R.id.title),
        RequiredViews.find(rootView, R.id.subtitle),
        RequiredViews.find(rootView, R.id.indicator),
        RequiredViews.find(rootView, R.id.login),
        RequiredViews.find(rootView, R.id.register),
        RequiredViews.find(rootView, R.id.version));
  }
}
