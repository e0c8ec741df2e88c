package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * {@link ViewBinding} for a dialog layout with a header and six cards
 **/
public final class DialogCardsBinding implements ViewBinding {
	/**
	 * The fields are grouped by type. The constructor and bind instead take the views in lookup
	 * order, so the two orders differ.
	 */
	private final ConstraintLayout root;
	public final LinearLayout secondLayout, thirdLayout, fourthLayout, fifthLayout, firstLayout, sixthLayout;
	public final MaterialCardView secondCard, thirdCard, fourthCard, fifthCard, firstCard, sixthCard;
	public final TextView titleText, subtitleText, captionText;
	public final MaterialButton actionButton, secondaryButton;
	public final DialogHeaderLayout headerLayout;
	public final NestedScrollView scrollView;
	
	/**
	 * Constructs a new {@link DialogCardsBinding} instance.
	 *
	 * @param root The root layout.
	 * @param firstLayout The first layout.
	 * @param firstCard The first card.
	 * @param secondLayout The second layout.
	 * @param secondCard The second card.
	 * @param thirdLayout The third layout.
	 * @param thirdCard The third card.
	 * @param headerLayout The header layout.
	 * @param actionButton The action button.
	 * @param fourthLayout The fourth layout.
	 * @param fourthCard The fourth card.
	 * @param titleText The title text view.
	 * @param scrollView The scroll view.
	 * @param secondaryButton The secondary button.
	 * @param fifthLayout The fifth layout.
	 * @param fifthCard The fifth card.
	 * @param subtitleText The subtitle text view.
	 * @param captionText The caption text view.
	 * @param sixthLayout The sixth layout.
	 * @param sixthCard The sixth card.
	 */
	private DialogCardsBinding(final ConstraintLayout root, final LinearLayout firstLayout,
	                          final MaterialCardView firstCard, final LinearLayout secondLayout, final MaterialCardView secondCard,
	                          final LinearLayout thirdLayout, final MaterialCardView thirdCard, final DialogHeaderLayout headerLayout,
	                          final MaterialButton actionButton, final LinearLayout fourthLayout, final MaterialCardView fourthCard,
	                          final TextView titleText, final NestedScrollView scrollView, final MaterialButton secondaryButton,
	                          final LinearLayout fifthLayout, final MaterialCardView fifthCard, final TextView subtitleText,
	                          final TextView captionText, final LinearLayout sixthLayout, final MaterialCardView sixthCard) {
		// The assignments follow the parameter order. Each field is set exactly once, from the
		// argument of the same name.
		this.root = root;
		this.firstLayout = firstLayout;
		this.firstCard = firstCard;
		this.secondLayout = secondLayout;
		this.secondCard = secondCard;
		this.thirdLayout = thirdLayout;
		this.thirdCard = thirdCard;
		this.headerLayout = headerLayout;
		this.actionButton = actionButton;
		this.fourthLayout = fourthLayout;
		this.fourthCard = fourthCard;
		this.titleText = titleText;
		this.scrollView = scrollView;
		this.secondaryButton = secondaryButton;
		this.fifthLayout = fifthLayout;
		this.fifthCard = fifthCard;
		this.subtitleText = subtitleText;
		this.captionText = captionText;
		this.sixthLayout = sixthLayout;
		this.sixthCard = sixthCard;
	}
	
	@NonNull
	@Override
	public ConstraintLayout getRoot() {
		return this.root;
	}
	
	/**
	 * Binds the given {@link View} to a new {@link DialogCardsBinding} instance.
	 *
	 * @param view The {@link View} to bind.
	 * @return A new {@link DialogCardsBinding} instance.
	 * @throws NullPointerException If any of the required {@link View}s are missing.
	 */
	@NonNull
	public static DialogCardsBinding bind(@NonNull final View view) {
		// Twenty lookups run in this order, each reassigning id first. The first null stops the
		// chain, and only that view is reported.
		int id = ViewIds.firstLayoutId;
		final LinearLayout firstLayout = ViewBindings.findChildViewById(view, id);
		if(firstLayout != null) {
			id = ViewIds.firstCardId;
			final MaterialCardView firstCard = ViewBindings.findChildViewById(view, id);
			if(firstCard != null) {
				id = ViewIds.secondLayoutId;
				final LinearLayout secondLayout = ViewBindings.findChildViewById(view, id);
				if(secondLayout != null) {
					id = ViewIds.secondCardId;
					final MaterialCardView secondCard = ViewBindings.findChildViewById(view, id);
					if(secondCard != null) {
						id = ViewIds.thirdLayoutId;
						final LinearLayout thirdLayout = ViewBindings.findChildViewById(view, id);
						if(thirdLayout != null) {
							id = ViewIds.thirdCardId;
							final MaterialCardView thirdCard = ViewBindings.findChildViewById(view, id);
							if(thirdCard != null) {
								// The same headerLayoutId is cast to CollapsingHeaderLayout in
								// CollapsingHeaderBinding. Here it must be a DialogHeaderLayout,
								// or this cast throws ClassCastException.
								id = ViewIds.headerLayoutId;
								final DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(view, id);
								if(headerLayout != null) {
									id = ViewIds.dialogActionId;
									final MaterialButton actionButton = ViewBindings.findChildViewById(view, id);
									if(actionButton != null) {
										id = ViewIds.fourthLayoutId;
										final LinearLayout fourthLayout = ViewBindings.findChildViewById(view, id);
										if(fourthLayout != null) {
											id = ViewIds.fourthCardId;
											final MaterialCardView fourthCard = ViewBindings.findChildViewById(view, id);
											if(fourthCard != null) {
												// titleTextThirdId and subtitleTextThirdId are
												// separate IDs from the ones the other bindings use
												// for their title and subtitle.
												id = ViewIds.titleTextThirdId;
												final TextView titleText = ViewBindings.findChildViewById(view, id);
												if(titleText != null) {
													// scrollViewId is also used by
													// CollapsingHeaderBinding for its NestedScrollView.
													id = ViewIds.scrollViewId;
													final NestedScrollView scrollView = ViewBindings.findChildViewById(view, id);
													if(scrollView != null) {
														id = ViewIds.secondaryButtonId;
														final MaterialButton secondaryButton = ViewBindings.findChildViewById(view, id);
														if(secondaryButton != null) {
															id = ViewIds.fifthLayoutId;
															final LinearLayout fifthLayout = ViewBindings.findChildViewById(view, id);
															if(fifthLayout != null) {
																id = ViewIds.fifthCardId;
																final MaterialCardView fifthCard = ViewBindings.findChildViewById(view, id);
																if(fifthCard != null) {
																	id = ViewIds.subtitleTextThirdId;
																	final TextView subtitleText = ViewBindings.findChildViewById(view, id);
																	if(subtitleText != null) {
																		id = ViewIds.captionTextId;
																		final TextView captionText = ViewBindings.findChildViewById(view, id);
																		if(captionText != null) {
																			id = ViewIds.sixthLayoutId;
																			final LinearLayout sixthLayout = ViewBindings.findChildViewById(view, id);
																			if(sixthLayout != null) {
																				id = ViewIds.sixthCardId;
																				final MaterialCardView sixthCard = ViewBindings.findChildViewById(view, id);
																				if(sixthCard != null) {
																					// The arguments follow lookup order. The six layouts
																					// share one type and the six cards another, so
																					// misplacing two of them compiles and silently swaps
																					// fields. The root is cast only after all twenty are
																					// found.
																					return new DialogCardsBinding((ConstraintLayout) view, firstLayout,
																							firstCard, secondLayout, secondCard, thirdLayout,
																							thirdCard, headerLayout, actionButton, fourthLayout,
																							fourthCard, titleText, scrollView, secondaryButton,
																							fifthLayout, fifthCard, subtitleText, captionText,
																							sixthLayout, sixthCard);
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Names the first missing view. An ID unknown to the resources makes getResourceName throw
		// Resources.NotFoundException.
		final String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
