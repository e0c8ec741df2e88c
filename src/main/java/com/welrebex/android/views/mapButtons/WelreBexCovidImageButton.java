/*
 * An image button for the map that opens CovidActivity on each click.
 */
package com.welrebex.android.views.mapButtons;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrebex.android.activities.CovidActivity;

public class WelreBexCovidImageButton extends WelreBexMapImageButton {

	public WelreBexCovidImageButton(@NonNull Context context) {
		super(context);
	}

	public WelreBexCovidImageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public WelreBexCovidImageButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean performClick() {
		// The intent is built and started from the button's own context, and only then does the
		// normal click handling run, so any click listener fires after the start has been
		// requested.
		Intent covidActivityIntent = new Intent(getContext(), CovidActivity.class);
		getContext().startActivity(covidActivityIntent);
		return super.performClick();
	}
}
