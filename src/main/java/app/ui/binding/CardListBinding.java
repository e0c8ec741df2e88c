package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * A binding class for a layout that contains:
 * - A ConstraintLayout as its root view
 * - A MaterialCardView
 * - A RecyclerView for displaying a list of items
 * - A MaterialButton
 */
public final class CardListBinding implements ViewBinding {
	/**
	 * The root view of the layout.
	 */
	@NonNull
	private final ConstraintLayout root;
	
	/**
	 * The MaterialCardView in the layout.
	 */
	@NonNull
	public final MaterialCardView cardView;
	
	/**
	 * The RecyclerView that displays the list of items.
	 */
	@NonNull
	public final RecyclerView recyclerView;
	
	/**
	 * The MaterialButton in the layout.
	 */
	@NonNull
	public final MaterialButton actionButton;
	
	/**
	 * Private constructor to prevent direct instantiation of the binding class.
	 *
	 * @param root The root view of the layout.
	 * @param cardView The MaterialCardView in the layout.
	 * @param recyclerView The RecyclerView that displays the list of items.
	 * @param actionButton The MaterialButton in the layout.
	 */
	private CardListBinding(@NonNull final ConstraintLayout root, @NonNull final MaterialCardView cardView,
	                        @NonNull final RecyclerView recyclerView, @NonNull final MaterialButton actionButton) {
		this.root = root;
		this.cardView = cardView;
		this.recyclerView = recyclerView;
		this.actionButton = actionButton;
	}
	
	/**
	 * Returns the root view of the layout.
	 *
	 * @return The root view of the layout.
	 */
	@NonNull
	@Override
	public ConstraintLayout getRoot() {
		return this.root;
	}
	
	/**
	 * Creates a new instance of the CardListBinding class from the given view.
	 *
	 * @param view The view to bind to.
	 * @return A new instance of the CardListBinding class.
	 */
	@NonNull
	public static CardListBinding bind(@NonNull View view) {
		// id tracks the current lookup. When a view is absent, the exception names the first one
		// missing in this order.
		int id = ViewIds.cardViewId;
		final MaterialCardView cardView = ViewBindings.findChildViewById(view, id);
		if(cardView != null) {
			// The RecyclerView is found under contentId. CollapsingHeaderScrollBinding casts the
			// same ID to a NestedScrollView, so the ID alone does not fix the view type.
			id = ViewIds.contentId;
			final RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
			if(recyclerView != null) {
				id = ViewIds.actionButtonId;
				final MaterialButton actionButton = ViewBindings.findChildViewById(view, id);
				if(actionButton != null) {
					// The root is cast last. A root that is not a ConstraintLayout throws
					// ClassCastException even when all three children exist.
					return new CardListBinding((ConstraintLayout) view, cardView, recyclerView, actionButton);
				}
			}
		}
		// An ID missing from the resources makes getResourceName throw
		// Resources.NotFoundException.
		final String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
