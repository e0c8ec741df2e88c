/*
 * A toggle button that locks or unlocks the linked map fragment. Each click flips the selected
 * state and runs the normal click handling, then calls lock() when selected and unlock()
 * otherwise. Without a linked fragment, only the selection changes.
 */
package com.welrebex.android.views.mapButtons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WelreBexMapLockImageButton extends WelreBexMapImageButton {
	public WelreBexMapLockImageButton(@NonNull Context context) {
		super(context);
	}

	public WelreBexMapLockImageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public WelreBexMapLockImageButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean performClick() {
		setSelected(!isSelected());
		boolean result = super.performClick();
		if (mapFragment != null) {
			if (isSelected()) {
				mapFragment.lock();
			}
			else {
				mapFragment.unlock();
			}
		}
		return result;
	}
}
