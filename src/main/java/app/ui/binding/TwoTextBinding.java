package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Simple container that binds views and provides access to them.
 */
public final class TwoTextBinding implements ViewBinding {
	/**
	 * Stores the root view of the binding.
	 */
	private final ConstraintLayout rootView;
	
	/**
	 * Stores the title text view.
	 */
	public final TextView titleText,
	
	/**
	 * Stores the subtitle text view.
	 */
	subtitleText;
	
	/**
	 * Creates a new binding instance.
	 *
	 * @param rootView The root view of the binding.
	 * @param titleText The title text view.
	 * @param subtitleText The subtitle text view.
	 */
	private TwoTextBinding(final ConstraintLayout rootView, final TextView titleText,
	                      final TextView subtitleText) {
		this.rootView = rootView;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
	}
	
	/**
	 * Gets the root view of the binding.
	 *
	 * @return The root view of the binding.
	 */
	@Override
	public ConstraintLayout getRoot() {
		return this.rootView;
	}
	
	/**
	 * Inflates the layout and binds it, optionally attaching the layout to the given parent.
	 *
	 * @param inflater The LayoutInflater used to inflate the layout.
	 * @param parent The parent to attach the inflated layout to.
	 * @param attachToParent Whether or not to attach the inflated layout to the parent.
	 * @return A new binding instance.
	 */
	@NonNull
	public static TwoTextBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		// inflate is called with false so that it returns the layout root, which bind needs.
		// parent still supplies the layout params.
		final View root = inflater.inflate(LayoutIds.widget_list_two_text, parent, false);
		if(attachToParent) {
			// parent must be non-null when attachToParent is true.
			parent.addView(root);
		}
		return bind(root);
	}
	
	/**
	 * Binds the given view to a new binding.
	 *
	 * @param view The view to bind to the binding.
	 * @return A new binding instance.
	 */
	@NonNull
	public static TwoTextBinding bind(@NonNull final View view) {
		// titleText is found under sharedTextId. ImageTextBinding2 puts that ID into valueText and
		// ButtonRowBinding into textView.
		int id = ViewIds.sharedTextId;
		final TextView titleText = ViewBindings.findChildViewById(view, id);
		if(titleText != null) {
			id = ViewIds.subtitleTextTwoId;
			final TextView subtitleText = ViewBindings.findChildViewById(view, id);
			if(subtitleText != null) {
				// The root is cast only after both text views are found. A non-ConstraintLayout
				// root throws ClassCastException.
				return new TwoTextBinding((ConstraintLayout) view, titleText, subtitleText);
			}
		}
		// id is the first ID whose lookup failed. getResourceName throws
		// Resources.NotFoundException for an unknown ID.
		final String missingId = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
