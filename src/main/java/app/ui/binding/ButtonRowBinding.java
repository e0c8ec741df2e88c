package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;

/**
 * Binding for a layout with a ConstraintLayout root that contains
 * three buttons, an image view and a text view.
 */
public final class ButtonRowBinding implements ViewBinding {
	/**
	 * The root view of the layout.
	 */
	private final ConstraintLayout root;

	/**
	 * The first button in the row.
	 */
	public final MaterialButton firstButton,
	/**
	 * The second button in the row.
	 */
	secondButton,
	/**
	 * The third button in the row.
	 */
	thirdButton;

	/**
	 * The text view in the row.
	 */
	public final TextView textView;

	/**
	 * The image view in the row.
	 */
	public final ImageView imageView;

	/**
	 * Constructor for the ButtonRowBinding class.
	 *
	 * @param root The root view of the binding.
	 * @param firstButton The first button view.
	 * @param secondButton The second button view.
	 * @param imageView The image view.
	 * @param textView The text view.
	 * @param thirdButton The third button view.
	 */
	private ButtonRowBinding(final ConstraintLayout root, final MaterialButton firstButton,
	                         final MaterialButton secondButton, final ImageView imageView, final TextView textView,
	                         final MaterialButton thirdButton) {
		// The constructor takes thirdButton last, after imageView and textView, following the
		// lookup order in bind rather than the field order.
		this.root = root;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.imageView = imageView;
		this.textView = textView;
		this.thirdButton = thirdButton;
	}

	/**
	 * Getter for the root view of the binding.
	 *
	 * @return The root view of the binding.
	 */
	@Override
	public ConstraintLayout getRoot() {
		return this.root;
	}

	/**
	 * Binds the views of the given root view to a new binding.
	 *
	 * @param view The view to bind.
	 * @return The new binding.
	 * @throws NullPointerException If there is a missing required view with an ID.
	 */
	@NonNull
	public static ButtonRowBinding bind(@NonNull final View view) {
		// The lookups run in this order, with the image and text between the second and third
		// buttons. id names the first view missing.
		int id = ViewIds.firstButtonId;
		final MaterialButton firstButton = ViewBindings.findChildViewById(view, id);
		if(firstButton != null) {
			id = ViewIds.secondButtonId;
			final MaterialButton secondButton = ViewBindings.findChildViewById(view, id);
			if(secondButton != null) {
				id = ViewIds.imageViewId;
				final ImageView imageView = ViewBindings.findChildViewById(view, id);
				if(imageView != null) {
					// textView is found under sharedTextId, the ID TwoTextBinding uses for its
					// titleText.
					id = ViewIds.sharedTextId;
					final TextView textView = ViewBindings.findChildViewById(view, id);
					if(textView != null) {
						id = ViewIds.thirdButtonId;
						final MaterialButton thirdButton = ViewBindings.findChildViewById(view, id);
						if(thirdButton != null) {
							// The three buttons share a type, so swapping their arguments compiles
							// and exchanges the fields. The root is cast only once all five views
							// exist.
							return new ButtonRowBinding((ConstraintLayout) view, firstButton, secondButton, imageView, textView, thirdButton);
						}
					}
				}
			}
		}
		// getResourceName throws Resources.NotFoundException for an ID not in the resources.
		final String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
