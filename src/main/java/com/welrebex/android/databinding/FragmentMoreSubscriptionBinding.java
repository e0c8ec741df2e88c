/*
 * Holds a LinearLayout root and four child views, all looked up once in bind and kept in final
 * fields so callers reach them without searching again. Because Java evaluates constructor
 * arguments left to right, bind casts the root first. It then looks up the two texts and the two
 * logos by id through RequiredViews.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.welrebex.android.R;

/**
 * The current plan (layout fragment_more_subscription): its logo, title and end date.
 */
public final class FragmentMoreSubscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView logoExplorer;

  @NonNull
  public final ImageView logoPro;

  private FragmentMoreSubscriptionBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull ImageView logoExplorer, @NonNull ImageView logoPro) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.logoExplorer = logoExplorer;
    this.logoPro = logoPro;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A root that is not a LinearLayout fails with ClassCastException at the cast, before any of the
   * four lookups runs.
   */
  @NonNull
  public static FragmentMoreSubscriptionBinding bind(@NonNull View rootView) {
    return new FragmentMoreSubscriptionBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.titleText),
        RequiredViews.find(rootView, R.id.subtitleText),
        RequiredViews.find(rootView, R.id.logoExplorer),
        RequiredViews.find(rootView, R.id.logoPro));
  }
}
