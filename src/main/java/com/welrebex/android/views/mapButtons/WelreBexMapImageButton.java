package com.welrebex.android.views.mapButtons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import com.welrebex.android.fragments.WelreBexMapFragment;

/**
 * Base class for map image buttons. It holds the linked fragment that subclass click handlers act
 * on.
 */
public abstract class WelreBexMapImageButton extends AppCompatImageButton {
	/**
	 * Reference to an {@link WelreBexMapFragment}.
	 */
	protected WelreBexMapFragment mapFragment;

	public WelreBexMapImageButton(@NonNull Context context) {
		super(context);
	}

	public WelreBexMapImageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public WelreBexMapImageButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * @return The {@link WelreBexMapFragment} that this buton is linked to.
	 */
	public WelreBexMapFragment getMapFragment() {
		return this.mapFragment;
	}

	/**
	 * @param mapFragment The {@link WelreBexMapFragment} that this button will be linked to.
	 */
	public void setMapFragment(WelreBexMapFragment mapFragment) {
		// Until this is called, mapFragment is null. Subclasses that check for null then leave the
		// map untouched.
		this.mapFragment = mapFragment;
	}

}
