/*
 * Gives typed access to the 25 required views of a card layout whose root is a MaterialCardView.
 * inflate builds the tree from LayoutIds.cardGrid, attaches it to the parent if asked, and passes
 * it to bind. bind can also be called directly on a tree inflated elsewhere. bind searches for
 * each child in a fixed order, then either builds a binding from all of them or throws, naming the
 * first id it could not find. Many of these ids, such as chipGroup, topCard, contentLayout,
 * shimmerLayout and cornerNumber, are also looked up by CardItemBinding2, so changing one in
 * ViewIds affects both bindings.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.imageview.ShapeableImageView;
import com.welrebex.android.ui.common.widget.CornerNumber;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * 视图绑定类
 */
public final class CardGridBinding implements ViewBinding {
  /**
   * The rootView given to bind, cast to MaterialCardView. getRoot returns it, and every other
   * field is a view inside it.
   */
  @NonNull
  private final MaterialCardView root;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ChipGroup chipGroup;

  /**
   * Bound from ViewIds.topCard. The other card fields come from ViewIds.secondCard (card2),
   * ViewIds.thirdCard (card3) and ViewIds.footerCard (card4).
   */
  @NonNull
  public final MaterialCardView topCard;

  @NonNull
  public final CornerNumber cornerNumber;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Flow is a ConstraintLayout helper, but it is looked up like any other view, so a missing Flow
   * makes bind fail just as a missing visible view would. flowBottom follows the same rule.
   */
  @NonNull
  public final Flow flowTop;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final MaterialButton actionButton;

  /**
   * Bound from ViewIds.iconImage. CardItemBinding2 binds its iconImage from ViewIds.cardIcon
   * instead.
   */
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final MaterialCheckBox firstCheckBox;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final ShapeableImageView avatarImage;

  /**
   * Bound from ViewIds.secondCard.
   */
  @NonNull
  public final MaterialCardView card2;

  @NonNull
  public final Flow flowBottom;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final MaterialCheckBox secondCheckBox;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ShapeableImageView thumbnailImage;

  /**
   * Bound from ViewIds.thirdCard.
   */
  @NonNull
  public final MaterialCardView card3;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  /**
   * Bound from ViewIds.footerCard.
   */
  @NonNull
  public final MaterialCardView card4;

  /**
   * Private, so instances come only from bind. The parameters follow the lookup order in bind, not
   * the field order above. Several parameters share a type: seven TextViews and four
   * MaterialCardViews besides root. Because arguments are matched by position, swapping two of the
   * same type still compiles and silently stores the wrong view in a field.
   */
  private CardGridBinding(@NonNull MaterialCardView root, @NonNull TextView titleText,
      @NonNull ChipGroup chipGroup, @NonNull MaterialCardView topCard,
      @NonNull ConstraintLayout contentLayout, @NonNull ShimmerFrameLayout shimmerLayout,
      @NonNull CornerNumber cornerNumber, @NonNull Flow flowTop, @NonNull MaterialCardView card2,
      @NonNull TextView captionText, @NonNull Flow flowBottom, @NonNull MaterialCardView card3,
      @NonNull ImageView iconImage, @NonNull MaterialButton actionButton,
      @NonNull TextView labelOne, @NonNull TextView labelTwo,
      @NonNull MaterialCheckBox firstCheckBox, @NonNull MaterialCheckBox secondCheckBox,
      @NonNull TextView summaryText, @NonNull MaterialCardView card4, @NonNull ViewPager2 viewPager,
      @NonNull TextView footerText, @NonNull FrameLayout containerLayout,
      @NonNull ShapeableImageView avatarImage, @NonNull ShapeableImageView thumbnailImage,
      @NonNull TextView badgeText) {
    this.root = root;
    this.titleText = titleText;
    this.chipGroup = chipGroup;
    this.topCard = topCard;
    this.contentLayout = contentLayout;
    this.shimmerLayout = shimmerLayout;
    this.cornerNumber = cornerNumber;
    this.flowTop = flowTop;
    this.card2 = card2;
    this.captionText = captionText;
    this.flowBottom = flowBottom;
    this.card3 = card3;
    this.iconImage = iconImage;
    this.actionButton = actionButton;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.firstCheckBox = firstCheckBox;
    this.secondCheckBox = secondCheckBox;
    this.summaryText = summaryText;
    this.card4 = card4;
    this.viewPager = viewPager;
    this.footerText = footerText;
    this.containerLayout = containerLayout;
    this.avatarImage = avatarImage;
    this.thumbnailImage = thumbnailImage;
    this.badgeText = badgeText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return root;
  }

  @NonNull
  public static CardGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot means the inflater uses parent only to build layout params.
    // Attaching happens through the explicit addView below. parent must be non-null whenever
    // attachToParent is true, because addView is called on it directly.
    View root = inflater.inflate(LayoutIds.cardGrid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView. If a required view is missing, the tree has already been added to
    // parent when bind throws.
    return bind(root);
  }

  @NonNull
  public static CardGridBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so when a lookup returns null and the block is left, id still
    // identifies that view for the error message.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several are missing. The
      // break leaves the block at the first null, so only that one is named. Example: if both
      // chipGroup and badgeText are absent, the exception names chipGroup.
      id = ViewIds.cardTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = ViewIds.topCard;
      MaterialCardView topCard = ViewBindings.findChildViewById(rootView, id);
      if (topCard == null) {
        break missingId;
      }

      id = ViewIds.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.shimmerLayout;
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = ViewIds.cornerNumber;
      CornerNumber cornerNumber = ViewBindings.findChildViewById(rootView, id);
      if (cornerNumber == null) {
        break missingId;
      }

      id = ViewIds.flowTop;
      Flow flowTop = ViewBindings.findChildViewById(rootView, id);
      if (flowTop == null) {
        break missingId;
      }

      id = ViewIds.secondCard;
      MaterialCardView card2 = ViewBindings.findChildViewById(rootView, id);
      if (card2 == null) {
        break missingId;
      }

      id = ViewIds.captionText;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = ViewIds.flowBottom;
      Flow flowBottom = ViewBindings.findChildViewById(rootView, id);
      if (flowBottom == null) {
        break missingId;
      }

      id = ViewIds.thirdCard;
      MaterialCardView card3 = ViewBindings.findChildViewById(rootView, id);
      if (card3 == null) {
        break missingId;
      }

      id = ViewIds.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.actionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.labelOne;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = ViewIds.labelTwo;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = ViewIds.firstCheckBox;
      MaterialCheckBox firstCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (firstCheckBox == null) {
        break missingId;
      }

      id = ViewIds.secondCheckBox;
      MaterialCheckBox secondCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (secondCheckBox == null) {
        break missingId;
      }

      id = ViewIds.summaryText;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = ViewIds.footerCard;
      MaterialCardView card4 = ViewBindings.findChildViewById(rootView, id);
      if (card4 == null) {
        break missingId;
      }

      id = ViewIds.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = ViewIds.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ViewIds.containerLayout;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = ViewIds.avatarImage;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ViewIds.thumbnailImage;
      ShapeableImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = ViewIds.badgeText;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      // The cast to MaterialCardView comes only after all 25 lookups succeed. A root of another
      // type therefore fails with ClassCastException, not the missing-view exception.
      return new CardGridBinding((MaterialCardView) rootView, titleText, chipGroup, topCard,
          contentLayout, shimmerLayout, cornerNumber, flowTop, card2, captionText, flowBottom,
          card3, iconImage, actionButton, labelOne, labelTwo, firstCheckBox, secondCheckBox,
          summaryText, card4, viewPager, footerText, containerLayout, avatarImage, thumbnailImage,
          badgeText);
    }
    // getResourceName turns the integer id into its full "package:type/entry" name for the
    // message. If the id is not a known resource, that call throws Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
