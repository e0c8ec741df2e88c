/*
 * Gives typed access to the 20 required views of a card layout inflated from LayoutIds.cardItem,
 * rooted at a MaterialCardView. inflate builds and optionally attaches the tree, then calls bind.
 * bind checks each id in a fixed order and either returns the binding or throws, naming the first
 * missing id. Several field names differ from the ids they are bound to, for example cardTop from
 * headerCard, cardMiddle from topCard and labelText from summaryText. Always check bind to see
 * which id feeds a field. Many ids are shared with CardGridBinding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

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
public final class CardItemBinding2 implements ViewBinding {
  /**
   * The rootView given to bind, cast to MaterialCardView and returned by getRoot.
   */
  @NonNull
  private final MaterialCardView root;

  @NonNull
  public final TextView titleText;

  /**
   * Bound from ViewIds.headerCard, not from ViewIds.topCard. cardMiddle is the field that holds
   * ViewIds.topCard.
   */
  @NonNull
  public final MaterialCardView cardTop;

  /**
   * A ConstraintLayout Barrier is a layout helper, yet it is still a required lookup, and bind
   * fails if it is absent.
   */
  @NonNull
  public final Barrier barrier;

  /**
   * Typed as a plain View, so any view carrying ViewIds.divider satisfies the lookup, with no cast
   * to a narrower type.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ChipGroup chipGroup;

  /**
   * Bound from ViewIds.topCard, the id CardGridBinding stores in its topCard field.
   */
  @NonNull
  public final MaterialCardView cardMiddle;

  @NonNull
  public final CornerNumber cornerNumber;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Bound from ViewIds.flowTop. This layout binds only that one Flow.
   */
  @NonNull
  public final Flow flow;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final MaterialButton actionButton;

  /**
   * Bound from ViewIds.cardIcon, unlike CardGridBinding, which uses ViewIds.iconImage for its
   * field of the same name.
   */
  @NonNull
  public final ImageView iconImage;

  /**
   * Bound from ViewIds.firstCheckBox.
   */
  @NonNull
  public final MaterialCheckBox checkBox;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final ShapeableImageView avatarImage;

  /**
   * Bound from ViewIds.secondCard.
   */
  @NonNull
  public final MaterialCardView cardBottom;

  /**
   * Bound from ViewIds.summaryText.
   */
  @NonNull
  public final TextView labelText;

  @NonNull
  public final ShapeableImageView thumbnailImage;

  @NonNull
  public final MaterialCardView footerCard;

  @NonNull
  public final TextView badgeText;

  /**
   * Private, so instances come only from bind. Arguments are matched by position, and there are
   * four TextView and four MaterialCardView parameters besides root. Reordering any two of the
   * same type compiles but stores views in the wrong fields.
   */
  private CardItemBinding2(@NonNull MaterialCardView root, @NonNull TextView titleText,
      @NonNull MaterialCardView cardTop, @NonNull Barrier barrier, @NonNull View divider,
      @NonNull ChipGroup chipGroup, @NonNull MaterialCardView cardMiddle,
      @NonNull ConstraintLayout contentLayout, @NonNull ShimmerFrameLayout shimmerLayout,
      @NonNull CornerNumber cornerNumber, @NonNull Flow flow, @NonNull MaterialCardView cardBottom,
      @NonNull TextView captionText, @NonNull MaterialButton actionButton,
      @NonNull ImageView iconImage, @NonNull MaterialCheckBox checkBox,
      @NonNull TextView labelText, @NonNull MaterialCardView footerCard,
      @NonNull ShapeableImageView avatarImage, @NonNull ShapeableImageView thumbnailImage,
      @NonNull TextView badgeText) {
    this.root = root;
    this.titleText = titleText;
    this.cardTop = cardTop;
    this.barrier = barrier;
    this.divider = divider;
    this.chipGroup = chipGroup;
    this.cardMiddle = cardMiddle;
    this.contentLayout = contentLayout;
    this.shimmerLayout = shimmerLayout;
    this.cornerNumber = cornerNumber;
    this.flow = flow;
    this.cardBottom = cardBottom;
    this.captionText = captionText;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.checkBox = checkBox;
    this.labelText = labelText;
    this.footerCard = footerCard;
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
  public static CardItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot means parent only supplies layout params. The explicit
    // addView does the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.cardItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Called after addView, so a missing view throws only after the tree has been added to parent.
    return bind(root);
  }

  @NonNull
  public static CardItemBinding2 bind(@NonNull View rootView) {
    // Set before every lookup. After a break it holds the id whose lookup returned null, which the
    // message below reports.
    int id;
    missingId: {
      // Only the first missing id in this order is reported. Example: with both barrier and
      // badgeText absent, the message names barrier.
      id = ViewIds.cardTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.headerCard;
      MaterialCardView cardTop = ViewBindings.findChildViewById(rootView, id);
      if (cardTop == null) {
        break missingId;
      }

      id = ViewIds.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = ViewIds.topCard;
      MaterialCardView cardMiddle = ViewBindings.findChildViewById(rootView, id);
      if (cardMiddle == null) {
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
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = ViewIds.secondCard;
      MaterialCardView cardBottom = ViewBindings.findChildViewById(rootView, id);
      if (cardBottom == null) {
        break missingId;
      }

      id = ViewIds.captionText;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = ViewIds.actionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.cardIcon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.firstCheckBox;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = ViewIds.summaryText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ViewIds.footerCard;
      MaterialCardView footerCard = ViewBindings.findChildViewById(rootView, id);
      if (footerCard == null) {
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

      // The MaterialCardView cast runs only after all 20 lookups succeed. A root of another type
      // throws ClassCastException at this point.
      return new CardItemBinding2((MaterialCardView) rootView, titleText, cardTop, barrier, divider,
          chipGroup, cardMiddle, contentLayout, shimmerLayout, cornerNumber, flow, cardBottom,
          captionText, actionButton, iconImage, checkBox, labelText, footerCard, avatarImage,
          thumbnailImage, badgeText);
    }
    // Converts the integer id to its full resource name for the message. This is reached only
    // through a break out of the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
