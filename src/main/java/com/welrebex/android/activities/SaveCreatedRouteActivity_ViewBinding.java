/*
 * Binds SaveCreatedRouteActivity's valid button from the source view into its validButton field
 * and sends clicks through a debouncing listener to onClickValid. unbind() clears the field and
 * listener and throws if the bindings were already cleared.
 */
package com.welrebex.android.activities;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class SaveCreatedRouteActivity_ViewBinding implements Unbinder {
	private SaveCreatedRouteActivity target;

	/**
	 * The valid button, held so unbind() can remove its click listener.
	 */
	private View view2131297236;

	public SaveCreatedRouteActivity_ViewBinding(SaveCreatedRouteActivity target) {
		// Without an explicit source, the activity's decor view is searched.
		this(target, target.getWindow().getDecorView());
	}

	public SaveCreatedRouteActivity_ViewBinding(final SaveCreatedRouteActivity target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.valid_button, "field 'validButton' and method 'onClickValid'");
		target.validButton = Utils.castView(view, R.id.valid_button, "field 'validButton'", Button.class);
		view2131297236 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickValid();
			}
		});
	}

	@Override
	public void unbind() {
		SaveCreatedRouteActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.validButton = null;

		view2131297236.setOnClickListener(null);
		view2131297236 = null;
	}
}
