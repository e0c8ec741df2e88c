package com.welrebex.android.views.mapButtons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.welrebex.android.fragments.WelreBexMapFragment;

/**
 * Base class for text map buttons. mapFragment stays null until setMapFragment is called, so
 * subclasses must expect null until then.
 */
public abstract class WelreBexMapButton extends AppCompatButton {
	/**
	 * Reference to an {@link WelreBexMapFragment}.
	 */
	protected WelreBexMapFragment mapFragment;

	public WelreBexMapButton(@NonNull Context context) {
		super(context);
	}

	public WelreBexMapButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public WelreBexMapButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
		// Nothing is checked here, so passing null unlinks the button from any fragment.
		this.mapFragment = mapFragment;
	}

}
