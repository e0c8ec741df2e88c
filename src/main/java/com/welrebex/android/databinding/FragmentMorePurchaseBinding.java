/*
 * Binds a layout rooted at a LinearLayout: a nested header binding, several LinearLayout
 * containers with the texts and buttons they hold, and a close button. bind casts the root, finds
 * the fourteen children by id, builds the header binding from its view and passes everything in
 * order to the private constructor, which only stores them. getRoot returns the cast root. The
 * binding exposes the containers but does not decide which of them is visible.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The purchase history of the older More screens (layout fragment_more_purchase).
 */
public final class FragmentMorePurchaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The nested binding built from the widgetHeader child; its views are reached through this
   * object rather than through fields of this class.
   */
  @NonNull
  public final WidgetHeaderBinding widgetHeader;

  /**
   * Typed LinearLayout, as are explorerPackContainer, explorerPackInProgressContainer and
   * explorerPackDetailsContainer. Because the containers are kept as fields, code can show or hide
   * a whole block with one visibility call on the container.
   */
  @NonNull
  public final LinearLayout proInProgressContainer;

  @NonNull
  public final TextView proInProgressText;

  @NonNull
  public final LinearLayout explorerPackContainer;

  /**
   * The two price texts start with whatever the layout sets; the binding writes no text to them.
   */
  @NonNull
  public final TextView explorerPackPricePerMonth;

  @NonNull
  public final TextView explorerPackPricing;

  @NonNull
  public final MaterialButton explorerPackDetailsButton;

  @NonNull
  public final MaterialButton explorerPackBuyButton;

  @NonNull
  public final LinearLayout explorerPackInProgressContainer;

  /**
   * Two separate text views bound side by side, so code using the binding can fill either one.
   */
  @NonNull
  public final TextView explorerInProgressDate;

  @NonNull
  public final TextView explorerInProgressDateSoon;

  @NonNull
  public final MaterialButton explorerPackInProgressButton;

  @NonNull
  public final LinearLayout explorerPackDetailsContainer;

  @NonNull
  public final MaterialButton closeButton;

  /**
   * Fifteen parameters stored as given; their order must match the argument list in bind, because
   * several neighbouring parameters share a type.
   */
  private FragmentMorePurchaseBinding(@NonNull LinearLayout rootView, @NonNull WidgetHeaderBinding widgetHeader, @NonNull LinearLayout proInProgressContainer, @NonNull TextView proInProgressText, @NonNull LinearLayout explorerPackContainer, @NonNull TextView explorerPackPricePerMonth, @NonNull TextView explorerPackPricing, @NonNull MaterialButton explorerPackDetailsButton, @NonNull MaterialButton explorerPackBuyButton, @NonNull LinearLayout explorerPackInProgressContainer, @NonNull TextView explorerInProgressDate, @NonNull TextView explorerInProgressDateSoon, @NonNull MaterialButton explorerPackInProgressButton, @NonNull LinearLayout explorerPackDetailsContainer, @NonNull MaterialButton closeButton) {
    this.rootView = rootView;
    this.widgetHeader = widgetHeader;
    this.proInProgressContainer = proInProgressContainer;
    this.proInProgressText = proInProgressText;
    this.explorerPackContainer = explorerPackContainer;
    this.explorerPackPricePerMonth = explorerPackPricePerMonth;
    this.explorerPackPricing = explorerPackPricing;
    this.explorerPackDetailsButton = explorerPackDetailsButton;
    this.explorerPackBuyButton = explorerPackBuyButton;
    this.explorerPackInProgressContainer = explorerPackInProgressContainer;
    this.explorerInProgressDate = explorerInProgressDate;
    this.explorerInProgressDateSoon = explorerInProgressDateSoon;
    this.explorerPackInProgressButton = explorerPackInProgressButton;
    this.explorerPackDetailsContainer = explorerPackDetailsContainer;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMorePurchaseBinding bind(@NonNull View rootView) {
    // Arguments run left to right: the root cast first, then each lookup in the order shown.
    // Because many neighbouring parameters share a type (TextView or MaterialButton), two ids
    // swapped here would still fit and would put the wrong view in a field without any error, so
    // changes must keep this list and the parameter list in the same order.
    return new FragmentMorePurchaseBinding((LinearLayout) rootView,
        WidgetHeaderBinding.bind(RequiredViews.find(rootView, R.id.widgetHeader)),
        RequiredViews.find(rootView, R.id.proInProgressContainer),
        RequiredViews.find(rootView, R.id.proInProgressText),
        RequiredViews.find(rootView, R.id.explorerPackContainer),
        RequiredViews.find(rootView, R.id.explorerPackPricePerMonth),
        RequiredViews.find(rootView, R.id.explorerPackPricing),
        RequiredViews.find(rootView, R.id.explorerPackDetailsButton),
        RequiredViews.find(rootView, R.id.explorerPackBuyButton),
        RequiredViews.find(rootView, R.id.explorerPackInProgressContainer),
        RequiredViews.find(rootView, R.id.explorerInProgressDate),
        RequiredViews.find(rootView, R.id.explorerInProgressDateSoon),
        RequiredViews.find(rootView, R.id.explorerPackInProgressButton),
        RequiredViews.find(rootView, R.id.explorerPackDetailsContainer),
        RequiredViews.find(rootView, R.id.closeButton));
  }
}
