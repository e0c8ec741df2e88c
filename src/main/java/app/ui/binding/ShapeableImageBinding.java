package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.resources.LayoutIds;

/**
 * The {@link ViewBinding} for the widget_shapeable_image layout
 */
public final class ShapeableImageBinding implements ViewBinding {
	/**
	 * The root view for this binding
	 */
	@NonNull
	private final ShapeableImageView root;
	
	/**
	 * The {@link ShapeableImageView} widget in this binding
	 */
	@NonNull
	public final ShapeableImageView image;
	
	/**
	 * Constructor for the {@link ShapeableImageBinding} class
	 *
	 * @param root The root view for this binding
	 * @param image The {@link ShapeableImageView} widget in this binding
	 */
	private ShapeableImageBinding(@NonNull final ShapeableImageView root, @NonNull final ShapeableImageView image) {
		this.root = root;
		this.image = image;
	}
	
	/**
	 * Gets the root view for this binding
	 *
	 * @return The root view for this binding
	 */
	@NonNull
	@Override
	public ShapeableImageView getRoot() {
		return this.root;
	}
	
	/**
	 * Binds to a view and creates a {@link ShapeableImageBinding}
	 *
	 * @param rootView The view to bind to
	 * @return A {@link ShapeableImageBinding} for the given view
	 */
	@NonNull
	public static ShapeableImageBinding bind(@NonNull final View rootView) {
		// The binding can only bind to a ShapeableImageView
		if(rootView == null) {
			// @NonNull is not enforced at run time, so a null argument is rejected here instead of
			// failing at the cast.
			throw new NullPointerException("rootView");
		}
		// The layout's root is the image itself, so this cast is the only check. Any other view
		// type throws ClassCastException. root and image become the same instance.
		ShapeableImageView image = (ShapeableImageView) rootView;
		// Create a new binding to the given view and return it
		return new ShapeableImageBinding(image, image);
	}
	
	/**
	 * Inflates a new instance of this binding from a layout
	 *
	 * @param inflater The {@link LayoutInflater} to use
	 * @param parent The parent view for the new view
	 * @param attachToParent Whether to attach the new view to the parent
	 * @return A new {@link ShapeableImageBinding} for the given layout
	 */
	@NonNull
	public static ShapeableImageBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		// Inflate the layout and get the root view
		final View rootView = inflater.inflate(LayoutIds.widget_shapeable_image, parent, false);
		// If attachToParent is true, add the new view to the parent
		if(attachToParent) {
			// parent must be non-null when attachToParent is true. inflate ran with false so that
			// it returns the image rather than parent.
			parent.addView(rootView);
		}
		// Create a new binding to the inflated view and return it
		return bind(rootView);
	}
}
