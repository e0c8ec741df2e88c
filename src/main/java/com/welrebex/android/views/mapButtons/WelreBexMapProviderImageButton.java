/*
 * An image button for the map provider that adds only the three standard view constructors. Its
 * linked fragment field comes unchanged from the base map image button class, and it adds no click
 * behaviour.
 */
package com.welrebex.android.views.mapButtons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WelreBexMapProviderImageButton extends WelreBexMapImageButton {

    public WelreBexMapProviderImageButton(@NonNull Context context) {
        super(context);
    }

    public WelreBexMapProviderImageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelreBexMapProviderImageButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
