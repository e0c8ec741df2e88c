/*
 * A reset-to-north button that mirrors its visibility onto an optional compass text view. A click
 * while the button is rotated zeroes that rotation and moves the camera to bearing zero at the
 * same target and zoom. It also drops the my-location button from path to follow, then hides
 * itself.
 */
package com.welrebex.android.views.mapButtons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;

public class WelreBexMapNorthImageButton extends WelreBexMapImageButton {
    protected TextView compass;

    public WelreBexMapNorthImageButton(@NonNull Context context) {
        super(context);
    }

    public WelreBexMapNorthImageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelreBexMapNorthImageButton(@NonNull Context context,
                                         @Nullable AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The compass follows every visibility change of the button, including the hide after a
        // reset.
        if (compass != null) {
            compass.setVisibility(visibility);
        }
    }

    @Override
    public boolean performClick() {
        // Only a rotated button acts; at zero rotation a click just runs normal click handling.
        if (getRotation() != 0) {
            setRotation(0);
            // Needs a linked fragment with its map and myLocation button, since none is
            // null-checked here.
            mapFragment.map.moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                            (new CameraPosition.Builder())
                                    .target(mapFragment.map.getCameraPosition().target)
                                    .zoom(mapFragment.map.getCameraPosition().zoom)
                                    .bearing(0)
                                    .build())
            );
            // Follow builds its camera with no bearing and so keeps north up, while path would set
            // the bearing from the location again.
            if (mapFragment.myLocation.getState().equals(WelreBexMapMyLocationImageButton.STATE_FOLLOW_PATH)) {
                mapFragment.myLocation.setState(WelreBexMapMyLocationImageButton.STATE_FOLLOW);
            }
            setVisibility(GONE);
        }

        return super.performClick();
    }

    public void setCompass(TextView compass) {
        this.compass = compass;
        // Copies the button's current visibility onto the compass at once; a null compass throws
        // here.
        this.compass.setVisibility(getVisibility());
    }
}
