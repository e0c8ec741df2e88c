/*
 * Holds final, typed references to the views of a layout rooted at a LinearLayout: three buttons
 * named neutral, positive and negative, a nested header binding, a cancel button and a plain view.
 * bind casts the root, finds the six children by id in a fixed order and passes them to the
 * private constructor, which only stores them. getRoot returns the cast root.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The planner's first-use screen (layout fragment_create_route_on_boarding): one button per
 * routing mode.
 */
public final class FragmentCreateRouteOnBoardingBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, typed LinearLayout by bind's cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three buttons in this group are stored exactly as found; nothing here ties them together
   * or limits which one may be used.
   */
  @NonNull
  public final MaterialButton neutralButton;

  @NonNull
  public final MaterialButton positiveButton;

  @NonNull
  public final MaterialButton negativeButton;

  /** The other generation's onboarding (createRoute.CreateRouteOnBoardingFragment). */
  @NonNull
  public final WidgetHeaderBinding widgetHeader;

  @NonNull
  public final MaterialButton cancelButton;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View capabilityView;

  /**
   * Parameter order here is the order bind supplies its lookups; the header arrives as an already
   * built nested binding, not a view.
   */
  private FragmentCreateRouteOnBoardingBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton neutralButton,
      @NonNull MaterialButton positiveButton, @NonNull MaterialButton negativeButton,
      @NonNull WidgetHeaderBinding widgetHeader, @NonNull MaterialButton cancelButton, @NonNull View capabilityView) {
    this.rootView = rootView;
    this.neutralButton = neutralButton;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.widgetHeader = widgetHeader;
    this.cancelButton = cancelButton;
    this.capabilityView = capabilityView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateRouteOnBoardingBinding bind(@NonNull View rootView) {
    // Arguments run left to right, so the root cast comes before any lookup. The widgetHeader
    // child is passed through WidgetHeaderBinding.bind and only the resulting binding is kept.
    return new FragmentCreateRouteOnBoardingBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.neutralButton),
        RequiredViews.find(rootView, R.id.positiveButton),
        RequiredViews.find(rootView, R.id.negativeButton),
        WidgetHeaderBinding.bind(RequiredViews.find(rootView, R.id.widgetHeader)),
        RequiredViews.find(rootView, R.id.cancelButton),
        RequiredViews.find(rootView, R.id.capabilityView));
  }
}
