package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.resources.LayoutIds;

/**
 * {@link ViewBinding} for a layout whose root is a single {@link TextView}.
 */
public final class TextViewBinding2 implements ViewBinding {
	@NonNull
	private final TextView root;

	@NonNull
	public final TextView text;

	private TextViewBinding2(@NonNull final TextView root, @NonNull final TextView text) {
		this.root = root;
		this.text = text;
	}

	@NonNull
	/**
	 * Returns the root view of this {@link ViewBinding}.
	 *
	 * @return The root view of this {@link ViewBinding}.
	 */
	@Override
	public TextView getRoot() {
		return this.root;
	}

	/**
	 * Binds the given {@link View} to a new {@link TextViewBinding2}.
	 *
	 * @param view The {@link View} to bind.
	 * @return The {@link ViewBinding} that was bound to the given {@link View}.
	 * @throws NullPointerException If the given {@link View} is null.
	 */
	@NonNull
	public static TextViewBinding2 bind(@NonNull final View view) {
		// @NonNull is not checked at run time, so null is rejected here before the cast.
		if (view == null) {
			throw new NullPointerException("rootView");
		}

		// The layout root is the TextView itself. A view of any other type throws
		// ClassCastException. root and text become the same instance.
		final TextView textView = (TextView) view;
		return new TextViewBinding2(textView, textView);
	}

	@NonNull
	public static TextViewBinding2 inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
		final View view = inflater.inflate(LayoutIds.widget_base_text_view, parent, false);
		// parent must be non-null when attachToParent is true.
		if (attachToParent) {
			parent.addView(view);
		}

		return bind(view);
	}
}
