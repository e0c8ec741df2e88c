/*
 * A toggle button that ties full-screen mode to its selected state. A click flips the selection,
 * and every setSelected call, not only clicks, forwards the new state to the linked fragment's
 * hosting activity. That activity enters full screen when the button is selected and leaves it
 * otherwise.
 */
package com.welrebex.android.views.mapButtons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrebex.android.activities.MapSwitchFullscreenActivity;

public class WelreBexMapFullscreenImageButton extends WelreBexMapImageButton {

	public WelreBexMapFullscreenImageButton(@NonNull Context context) {
		super(context);
	}

	public WelreBexMapFullscreenImageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public WelreBexMapFullscreenImageButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);

		if (mapFragment != null) {
			// The fragment must be hosted by a MapSwitchFullscreenActivity or the cast throws.
			// getActivity() can return null, in which case only the selected state changes.
			MapSwitchFullscreenActivity activity =
					(MapSwitchFullscreenActivity) mapFragment.getActivity();
			if (activity != null) {
				if (isSelected()) {
					activity.goFullscreen();
				}
				else {
					activity.exitFullscreen();
				}
			}
		}
	}

	@Override
	public boolean performClick() {
		// Full-screen switching happens inside the overridden setSelected, before normal click
		// handling runs.
		setSelected(!isSelected());
		return super.performClick();
	}

}
