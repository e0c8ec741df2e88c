/*
 * A button that zooms the linked map fragment in on each click, unless the fragment reports that
 * it is locked.
 */
package com.welrebex.android.views.mapButtons;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WelreBexMapZoomInImageButton extends WelreBexMapImageButton {

    public WelreBexMapZoomInImageButton(@NonNull Context context) {
        super(context);
    }

    public WelreBexMapZoomInImageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelreBexMapZoomInImageButton(@NonNull Context context,
                                          @Nullable AttributeSet attrs,
                                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        // Normal click handling runs first, so click listeners fire even when the map is locked or
        // no fragment is linked; only the zoom is skipped then.
        boolean result = super.performClick();
        if (mapFragment != null) {
            if (!mapFragment.isLock()) {
                mapFragment.zoomIn();
            }
        }
        return result;
    }

}
