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
 * Binding for the root view of the layout file
 */
public final class ConstraintImageBinding implements ViewBinding {
	/**
	 * The root view of the layout file
	 */
	@NonNull
	private final ConstraintLayout root;

	/**
	 * The root ConstraintLayout, exposed as a field
	 */
	@NonNull
	public final ConstraintLayout contentLayout;

	/**
	 * The ImageView that displays the icon
	 */
	@NonNull
	public final ImageView imageView;

	/**
	 * The TextView in the layout
	 */
	@NonNull
	public final TextView textView;

	/**
	 * The first button in the layout
	 */
	@NonNull
	public final MaterialButton primaryButton;

	/**
	 * The second button in the layout
	 */
	@NonNull
	public final MaterialButton secondaryButton;

	/**
	 * Constructor for the ConstraintImageBinding class
	 *
	 * @param root The root view of the layout file
	 * @param contentLayout The root ConstraintLayout, exposed as a field
	 * @param imageView The ImageView that displays the icon
	 * @param textView The TextView in the layout
	 * @param primaryButton The first button in the layout
	 * @param secondaryButton The second button in the layout
	 */
	private ConstraintImageBinding(
			@NonNull final ConstraintLayout root,
			@NonNull final ConstraintLayout contentLayout,
			@NonNull final ImageView imageView,
			@NonNull final TextView textView,
			@NonNull final MaterialButton primaryButton,
			@NonNull final MaterialButton secondaryButton) {
		this.root = root;
		this.contentLayout = contentLayout;
		this.imageView = imageView;
		this.textView = textView;
		this.primaryButton = primaryButton;
		this.secondaryButton = secondaryButton;
	}

	/**
	 * Gets the root view of the layout file
	 *
	 * @return The root view
	 */
	@NonNull
	@Override
	public ConstraintLayout getRoot() {
		return this.root;
	}

	/**
	 * Returns a ConstraintImageBinding instance for the given view
	 *
	 * @param view The view to bind to
	 * @return A ConstraintImageBinding instance
	 * @throws NullPointerException If any of the required views are missing
	 */
	@NonNull
	public static ConstraintImageBinding bind(@NonNull final View view) {
		// The root is cast before any lookup, so a wrong root type throws ClassCastException
		// before any missing-view check.
		ConstraintLayout root = (ConstraintLayout) view;

		// iconImageId is the same ID that ImageTextBinding2 binds to its iconImage.
		int id = ViewIds.iconImageId;
		ImageView imageView = ViewBindings.findChildViewById(view, id);
		if (imageView != null) {
			// id is reassigned before each lookup so the exception names the first view not found.
			id = ViewIds.textOneId;
			TextView textView = ViewBindings.findChildViewById(view, id);
			if (textView != null) {
				id = ViewIds.primaryButtonId;
				MaterialButton primaryButton = ViewBindings.findChildViewById(view, id);
				if (primaryButton != null) {
					// secondaryButtonTwoId differs from the secondaryButtonId that
					// DialogCardsBinding looks up.
					id = ViewIds.secondaryButtonTwoId;
					MaterialButton secondaryButton = ViewBindings.findChildViewById(view, id);
					if (secondaryButton != null) {
						// root is passed twice, so getRoot() and contentLayout always return the
						// same instance.
						return new ConstraintImageBinding(root, root, imageView, textView, primaryButton, secondaryButton);
					}
				}
			}
		}

		// If any of the required views are missing, throw an exception
		String missingId = view.getResources().getResourceName(id);
		// getResourceName throws Resources.NotFoundException if id is not a known resource.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
