/*
 * Final step of creating a route: the user names the route and sets activity, visibility and
 * description through a settings fragment backed by the default SharedPreferences, then saves it
 * to the server. The valid button is enabled only when the name field is non-empty and an activity
 * preference is set. Both the text watcher and the preference listener re-run that check.
 * onClickValid copies the field and preferences into the route taken from the intent and posts it;
 * success records an analytics event and returns RESULT_OK. Every finish() resets the three
 * preferences so the next creation starts from the defaults.
 */
package com.welrebex.android.activities;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.R;
import com.welrebex.android.api.ApiClient;
import com.welrebex.android.api.models.route.SaveRouteContainer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class SaveCreatedRouteActivity extends SubscriberActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener, TextWatcher {

	public static final String EXTRA_TRACE = "extra_trace";

	private SaveRouteContainer route;

	@BindView(R.id.valid_button)
	Button validButton;

	private EditText input;

	private SharedPreferences sharedPreferences;
	private ApiClient apiClient;
	private Disposable disposable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_created_route);

		apiClient = ApiClient.getClient(this);

		if (route == null) {
			// The route to save comes from the starting intent under EXTRA_TRACE.
			route = getIntent().getParcelableExtra(EXTRA_TRACE);
		}

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Registered here and unregistered in onDestroy, so preference edits update the button
		// while the activity lives.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);

		TextView headerbarText = findViewById(R.id.headerbar_text);
		if (headerbarText != null) {
			headerbarText.setText(R.string.createroute_info_headerbar_title);
		}

		input = findViewById(R.id.name_input);
		input.addTextChangedListener(this);

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment,
				SettingsActivity.SettingsSaveCreatedRouteFragment.newInstance(R.xml.settings_save_created_route));
		transaction.commit();

		checkValidButton();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onRestoreInstanceState(savedInstanceState, persistentState);

		checkValidButton();
	}

	@OnClick(R.id.valid_button)
	void onClickValid() {

		if (input != null) {
			String name = input.getText().toString().trim();
			// A blank or whitespace-only name falls back to the hint text.
			if (name.equals("")) {
				name = input.getHint().toString();
			}

			route.getRoute().setName(name);
		}

		// Preferences hold strings that are parsed to ints, with "-1" meaning no activity chosen;
		// for example a stored "1" under pref_create_save_public marks the route private.
		int activity = Integer.parseInt(sharedPreferences.getString("pref_create_save_activity", "-1"));
		route.getRoute().setActivity(activity);

		int privacy = Integer.parseInt(sharedPreferences.getString("pref_create_save_public", "1"));
		route.getRoute().set_private(privacy == 1);

		// Without an activity nothing is sent and the user is asked to choose one; the name,
		// activity and privacy already set on route stay for the next attempt.
		if (activity == -1) {
			new MaterialDialog.Builder(this)
					.title(R.string.record_choose_activity)
					.positiveText(R.string.global_ok)
					.show();
		} else {
			route.getRoute().setDescription(sharedPreferences.getString("pref_create_save_description", ""));

			// A non-cancelable wait dialog blocks further taps until the request ends.
			progressDialog = new MaterialDialog.Builder(this)
					.progress(true, 1)
					.content(R.string.global_dialog_wait)
					.cancelable(false)
					.canceledOnTouchOutside(false)
					.show();

			disposable = apiClient.getRxApiInterface()
					.saveRoute(route)
					.observeOn(AndroidSchedulers.mainThread())
					.doOnDispose(() -> {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					})
					.subscribe(this::goRoute, e -> {
						new MaterialDialog.Builder(this)
								.title(R.string.global_error_title)
								.content(R.string.global_error_message)
								.positiveText(R.string.global_ok)
								.show();

						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving the screen cancels a pending save; the user has to press the button again on
		// return.
		if (disposable != null) {
			disposable.dispose();
		}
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

	@Override
	public void finish() {
		// Runs before super.finish() on every exit path: back arrow, success, or any other
		// finish() call.
		deletePrefs();

		super.finish();
	}

	@Override
	protected void onDestroy() {
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	private void goRoute(String routeId) {
		WelreBexApplication application = (WelreBexApplication) getApplicationContext();
		Tracker tracker = application.getDefaultTracker();
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Création parcours")
				.setAction("Fin")
				.build());

		// RESULT_OK tells the caller the route was saved.
		setResult(Activity.RESULT_OK);

		finish();
	}

	private void deletePrefs() {

		sharedPreferences.edit()
				.remove("pref_create_save_activity")
				.putString("pref_create_save_public", "1")
				.remove("pref_create_save_description")
				.apply();
	}

	private void checkValidButton() {
		// Compares the stored string with the "-1" default rather than parsing it.
		validButton.setEnabled(!TextUtils.isEmpty(input.getText().toString()) &&
				!sharedPreferences.getString("pref_create_save_activity", "-1").equals("-1"));
	}

	/*
	 *
	 * Implements Shared Preference & Text changed listeners
	 *
	 */

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// Only the activity preference affects the button, so other keys are ignored.
		if (key.equals("pref_create_save_activity")) {
			checkValidButton();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Each edit of the name re-evaluates the button.
		checkValidButton();
	}
}
