/*
 * A toggle button on the map for offline map mode. Each click flips the selected state, saves it
 * as a boolean preference and shows a short toast. When offline mode has just been turned off, it
 * also asks the linked map fragment to refresh its provider.
 */
package com.welrebex.android.views.mapButtons;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrebex.android.R;

public class WelreBexMapConnectivityImageButton extends WelreBexMapImageButton {

	public WelreBexMapConnectivityImageButton(@NonNull Context context) {
		super(context);
	}

	public WelreBexMapConnectivityImageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public WelreBexMapConnectivityImageButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean performClick() {
		setSelected(!isSelected());
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The flipped selected state is stored under "pref_map_offline", so selected means offline
		// enabled; apply() writes the change in the background.
		sharedPrefs.edit().putBoolean("pref_map_offline", isSelected()).apply();

		Toast.makeText(getContext(), isSelected() ?
				R.string.map_offline_enabled :
				R.string.map_offline_disabled, Toast.LENGTH_SHORT).show();

		boolean result = super.performClick();
		if (mapFragment != null) {
			// Only switching offline mode off triggers a refresh. Without a linked fragment, the
			// preference and toast still happen.
			if (!isSelected()) {
				mapFragment.refreshProvider();
			}
		}
		return result;
	}

}
