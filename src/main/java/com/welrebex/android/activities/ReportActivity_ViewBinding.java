/*
 * Wires ReportActivity's views and click handlers. The constructor looks up four required views in
 * the given source, the window's decor view by default, and stores them in the activity's fields.
 * It then attaches debouncing click listeners that call onClickSend and onClickCancel. unbind()
 * reverses this once, clearing the fields and listeners, and throws if called again.
 */
package com.welrebex.android.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class ReportActivity_ViewBinding implements Unbinder {
	private ReportActivity target;

	/**
	 * view7f090098 holds the cancel button and view7f0902f1 the send button, kept so unbind() can
	 * remove their listeners.
	 */
	private View view7f090098;
	private View view7f0902f1;

	public ReportActivity_ViewBinding(ReportActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public ReportActivity_ViewBinding(final ReportActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType fails with an error naming the field when the view is missing or
		// of another type.
		target.reportContainer = Utils.findRequiredViewAsType(source, R.id.report_list_container, "field 'reportContainer'", ViewGroup.class);
		target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", EditText.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
		view = Utils.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'onClickSend'");
		target.sendButton = Utils.castView(view, R.id.send_button, "field 'sendButton'", Button.class);
		view7f0902f1 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickSend();
			}
		});
		view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancel'");
		view7f090098 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickCancel();
			}
		});
	}

	@Override
	public void unbind() {
		ReportActivity target = this.target;
		// Nulling target before clearing anything makes a second unbind() throw instead of running
		// twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.reportContainer = null;
		target.comment = null;
		target.progressBar = null;
		target.sendButton = null;

		view7f0902f1.setOnClickListener(null);
		view7f0902f1 = null;
		view7f090098.setOnClickListener(null);
		view7f090098 = null;
	}
}
