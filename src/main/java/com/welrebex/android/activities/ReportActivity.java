/*
 * Lets the user report a route, or one media item of a route when a media id is passed, by picking
 * one cause from a list and adding an optional comment. onCreate fills reportContainer with one
 * row per configured cause and stores each Map.Entry as that row's tag. A row click clears every
 * row's selection and check mark, then selects the clicked row, and validate() enables sending and
 * shows the check on the first selected row. onClickSend reads the selected entry back from the
 * tags and posts it. The progress bar's visibility doubles as the in-flight flag that blocks a
 * second send, and onStop disposes the request.
 */
package com.welrebex.android.activities;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.R;
import com.welrebex.android.api.ApiClient;
import com.welrebex.android.api.models.Report;
import com.welrebex.android.utils.ConfigUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class ReportActivity extends ColorEdgeActivity {
	public final static String KEY_ROUTE_ID = "routeId";
	public final static String KEY_MEDIA_ID = "mediaId";

	private String routeId;
	private String mediaId;

	@BindView(R.id.report_list_container)
	ViewGroup reportContainer;

	@BindView(R.id.comment)
	EditText comment;

	@BindView(R.id.progress_bar)
	ProgressBar progressBar;

	@BindView(R.id.send_button)
	Button sendButton;

	ApiClient apiClient;
	private Disposable disposable;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_report);

		apiClient = ApiClient.getClient(this);
		ButterKnife.bind(this);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Both extras may be absent; an empty or missing media id selects route mode for the
		// title, the cause list and the API call alike.
		routeId = getIntent().getStringExtra(KEY_ROUTE_ID);
		mediaId = getIntent().getStringExtra(KEY_MEDIA_ID);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_actionbar_back);

			TextView headerbarText = findViewById(R.id.headerbar_text);
			if (TextUtils.isEmpty(mediaId)) {
				headerbarText.setText(R.string.route_report_cta);
			} else {
				headerbarText.setText(R.string.route_reportpicture_cta);
			}
		}

		// Route and media reports use separate cause maps; each value is the text shown in a row
		// and each key is what gets sent in the Report.
		Map<String, String> reportCause;
		if (TextUtils.isEmpty(mediaId)) {
			reportCause = ConfigUtils.getInstance(this).getConfig().getRouteReportCause();
		} else {
			reportCause = ConfigUtils.getInstance(this).getConfig().getMediaReportCause();
		}
		for (Map.Entry<String, String> reportCauseEntry : reportCause.entrySet()) {
			View view = LayoutInflater.from(this)
					.inflate(R.layout.view_report_item, reportContainer, false);

			((TextView) view.findViewById(R.id.report)).setText(reportCauseEntry.getValue());
			// The whole entry is kept as the tag so onClickSend can recover the key from the
			// selected row alone.
			view.setTag(reportCauseEntry);

			// Only one row is selected at a time: every row is cleared first, and validate()
			// re-shows the check mark that this loop just hid.
			view.setOnClickListener(view1 -> {
				for (int i = 0; i < reportContainer.getChildCount(); i++) {
					reportContainer.getChildAt(i).setSelected(false);
					reportContainer.getChildAt(i).findViewById(R.id.check).setVisibility(View.GONE);
				}

				view1.setSelected(true);

				validate();
			});

			reportContainer.addView(view);
		}


		// Tints the spinner with the primary colour; SRC_IN keeps the drawable's shape and
		// replaces its colour.
		progressBar.getIndeterminateDrawable().setColorFilter(
				ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary),
				PorterDuff.Mode.SRC_IN);

		progressBar.setVisibility(View.GONE);

		// With no row selected yet, this leaves the send button disabled.
		validate();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Re-syncs the send button and check mark with whatever rows are selected after restore.
		validate();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@OnClick(R.id.cancel_button)
	void onClickCancel() {
		finish();
	}

	@OnClick(R.id.send_button)
	void onClickSend() {

		// A visible progress bar means a request is in flight, so repeated taps are ignored.
		if (progressBar.getVisibility() == View.VISIBLE) {
			return;
		}

		Map.Entry<String, String> reportCauseEntry = null;
		// The loop keeps the last selected row; with none selected reportCauseEntry stays null and
		// nothing is sent.
		for (int i = 0; i < reportContainer.getChildCount(); i++) {
			if (reportContainer.getChildAt(i).isSelected()) {
				reportCauseEntry = (Map.Entry<String, String>) reportContainer.getChildAt(i).getTag();
			}
		}

		if (reportCauseEntry != null) {
			progressBar.setVisibility(View.VISIBLE);

			Report report = new Report(reportCauseEntry.getKey(), comment.getText().toString());
			// A non-empty media id picks the media endpoint, which also logs an analytics event on
			// completion; otherwise the route endpoint is used. Both are observed on the main
			// thread so the callbacks can touch views.
			disposable = (!TextUtils.isEmpty(mediaId) ?
					apiClient.getRxApiInterface()
							.reportRouteMedia(routeId, mediaId, report)
							.doOnComplete(() -> {
								WelreBexApplication application = (WelreBexApplication) getApplicationContext();
								Tracker tracker = application.getDefaultTracker();
								tracker.send(new HitBuilders.EventBuilder()
										.setCategory("Photo parcours")
										.setAction("Signalement")
										.setLabel("signale une photo associée à un parcours")
										.build());
							})
					: apiClient.getRxApiInterface().reportRoute(routeId, report))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(() -> {
						// The success dialog closes the activity whether it is confirmed or
						// cancelled.
						progressBar.setVisibility(View.GONE);
						new MaterialDialog.Builder(ReportActivity.this)
								.content(R.string.route_report_success)
								.positiveText(R.string.global_ok)
								.onPositive((dialog, which) -> {
									dialog.dismiss();

									finish();
								})
								.cancelListener(dialog -> {
									dialog.dismiss();

									finish();
								})
								.show();
					}, e -> {
						// On failure the user stays on the screen with the selection kept and can
						// send again once the progress bar is hidden.
						new MaterialDialog.Builder(ReportActivity.this)
								.title(R.string.global_error_title)
								.content(R.string.global_error_message)
								.positiveText(R.string.global_ok)
								.show();

						progressBar.setVisibility(View.GONE);
					});

		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (disposable != null) {
			disposable.dispose();
			// Neither callback runs after dispose, so the in-flight marker is cleared here.
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Disabling first and enabling only on a selected row means that clearing all selections also
	 * disables sending.
	 */
	private void validate() {
		sendButton.setEnabled(false);

		for (int i = 0; i < reportContainer.getChildCount(); i++) {
			if (reportContainer.getChildAt(i).isSelected()) {
				sendButton.setEnabled(true);

				reportContainer.getChildAt(i).findViewById(R.id.check).setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
