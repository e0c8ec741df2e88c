/*
 * A three-state my-location button that switches the map camera between free movement, following
 * the user and following the user's path with bearing. performClick picks the next state and calls
 * setState. setState sets the drawable level, recentres the camera, starts or stops following on
 * the linked fragment, and then asks it to recheck the pin offset. The disableFollowPath flag
 * removes the path state from the cycle, so clicks alternate between free and follow.
 */
package com.welrebex.android.views.mapButtons;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class WelreBexMapMyLocationImageButton extends WelreBexMapImageButton {

    /**
     * Lint checks that State-annotated strings are one of the three constants below; at run time
     * any string can still be passed.
     */
    @StringDef({
            STATE_FREE,
            STATE_FOLLOW,
            STATE_FOLLOW_PATH
    })
    public @interface State {}

    public static final String STATE_FREE = "free";
    public static final String STATE_FOLLOW = "follow";
    public static final String STATE_FOLLOW_PATH = "path";

    /**
     * Starts as free. setState changes it, and performClick reads it to choose the next state.
     */
    @State
    private String state = STATE_FREE;

    /**
     * Disable follow path function
     */
    private boolean disableFollowPath = false;

    public WelreBexMapMyLocationImageButton(@NonNull Context context) {
        super(context);
    }

    public WelreBexMapMyLocationImageButton(@NonNull Context context,
                                              @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelreBexMapMyLocationImageButton(@NonNull Context context,
                                              @Nullable AttributeSet attrs,
                                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public @State String getState() {
        return state;
    }

    public void setState(@State String state) {
        // While path is disabled, a request for it is downgraded to follow, so state is never path
        // with the flag set. state must be non-null for the equals call.
        if (disableFollowPath && state.equals(STATE_FOLLOW_PATH)) {
            state = STATE_FOLLOW;
        }

        this.state = state;
        // The drawable must be a LevelListDrawable, with levels 0, 1 and 2 for free, follow and
        // path. With no drawable, the state is still stored but the camera and following are left
        // as they are.
        LevelListDrawable myLocationDrawable = (LevelListDrawable) getDrawable();
        if (myLocationDrawable != null) {
            switch (state) {
                case STATE_FREE:
                    myLocationDrawable.setLevel(0);
                    // Unlike performClick, setState has no null check, so a fragment must be
                    // linked before it is called.
                    mapFragment.stopFollowUser();
                    break;

                case STATE_FOLLOW:
                    myLocationDrawable.setLevel(1);

                    // Moves the camera at once to the last known location at the current zoom.
                    // With no location, it rebuilds the current target and zoom. In both cases the
                    // builder leaves bearing and tilt at zero, so follow mode turns the map back
                    // to north.
                    if (mapFragment.getLocation() != null) {
                        mapFragment.map.moveCamera(
                                CameraUpdateFactory.newCameraPosition(
                                        (new CameraPosition.Builder())
                                                .target(new LatLng(
                                                        mapFragment.getLocation().getLatitude(),
                                                        mapFragment.getLocation().getLongitude())
                                                ).zoom(
                                                        mapFragment.map.getCameraPosition().zoom
                                                ).build()));
                    } else {
                        mapFragment.map.moveCamera(
                                CameraUpdateFactory.newCameraPosition(
                                        (new CameraPosition.Builder())
                                                .target(mapFragment.map.getCameraPosition().target)
                                                .zoom(mapFragment.map.getCameraPosition().zoom)
                                                .build())
                        );

                    }
                    mapFragment.startFollowUser();
                    break;

                case STATE_FOLLOW_PATH:
                    myLocationDrawable.setLevel(2);

                    // Same move as follow, but the camera takes the location's bearing, so the map
                    // turns toward the direction of travel. Without a location, the current
                    // bearing is kept.
                    if (mapFragment.getLocation() != null) {
                        mapFragment.map.moveCamera(
                                CameraUpdateFactory.newCameraPosition(
                                        (new CameraPosition.Builder())
                                                .target(new LatLng(
                                                        mapFragment.getLocation().getLatitude(),
                                                        mapFragment.getLocation().getLongitude())
                                                ).zoom(
                                                        mapFragment.map.getCameraPosition().zoom
                                                ).bearing(mapFragment.getLocation().getBearing())
                                                .build()));
                    } else {
                        mapFragment.map.moveCamera(
                                CameraUpdateFactory.newCameraPosition(
                                        (new CameraPosition.Builder())
                                                .target(mapFragment.map.getCameraPosition().target)
                                                .zoom(mapFragment.map.getCameraPosition().zoom)
                                                .bearing(mapFragment.map.getCameraPosition().bearing)
                                                .build())
                        );
                    }
                    mapFragment.startFollowUser();
                    break;
            }
        }

        // Runs for every state, even when there is no drawable.
        mapFragment.checkPinOffset();
    }

    @Override
    public boolean performClick() {
        if (mapFragment != null) {
            // Free and path both go to follow; follow goes to path, or to free when path is
            // disabled. With path enabled, clicks run free, follow, path, follow, path. Without a
            // linked fragment, a click changes nothing.
            switch (state) {
                case STATE_FREE:
                case STATE_FOLLOW_PATH:
                    setState(STATE_FOLLOW);
                    break;

                case STATE_FOLLOW:
                    if (disableFollowPath) {
                        setState(STATE_FREE);
                    } else {
                        setState(STATE_FOLLOW_PATH);
                    }
                    break;
            }
        }
        return super.performClick();
    }

    /**
     * Disable Follow path state
     *
     * @param disable Disable state if true
     */
    public void disableFollowPath(boolean disable) {
        this.disableFollowPath = disable;
        // Leaving path at once keeps the rule that state is never path while the flag is set.
        // Re-enabling does not restore path.
        if (disable && state.equals(STATE_FOLLOW_PATH)) {
            setState(STATE_FOLLOW);
        }
    }
}
