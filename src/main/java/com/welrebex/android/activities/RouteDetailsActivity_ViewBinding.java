/*
 * Binds RouteDetailsActivity's no-result text and report button from the source view and routes
 * report-button clicks through a debouncing listener to onClickReport. unbind() clears both fields
 * and the listener, and throws on a second call.
 */
package com.welrebex.android.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class RouteDetailsActivity_ViewBinding implements Unbinder {
	private RouteDetailsActivity target;

	/**
	 * The report button, kept so unbind() can detach its listener.
	 */
	private View view2131296917;

	public RouteDetailsActivity_ViewBinding(RouteDetailsActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public RouteDetailsActivity_ViewBinding(final RouteDetailsActivity target, View source) {
		this.target = target;

		View view;
		target.noResult = Utils.findRequiredViewAsType(source, R.id.no_result, "field 'noResult'", TextView.class);
		// One lookup serves both the reportButton field and the click binding.
		view = Utils.findRequiredView(source, R.id.report_button, "field 'reportButton' and method 'onClickReport'");
		target.reportButton = Utils.castView(view, R.id.report_button, "field 'reportButton'", Button.class);
		view2131296917 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickReport();
			}
		});
	}

	@Override
	public void unbind() {
		RouteDetailsActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.noResult = null;
		target.reportButton = null;

		view2131296917.setOnClickListener(null);
		view2131296917 = null;
	}
}
