package com.welrebex.android.services;

import android.location.Location;

import com.welrebex.android.api.models.route.Route;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Hands the location service's updates (new fixes, recording started or stopped) on to the
 * screens that show them.
 */
public class WelreBexLocationManager {

    private static final WelreBexLocationManager instance = new WelreBexLocationManager();

    private final PublishSubject<LocationUpdate> locationUpdates = PublishSubject.create();

    public static WelreBexLocationManager getInstance() {
        return instance;
    }

    public Observable<LocationUpdate> getLocationUpdateObservable() {
        return locationUpdates;
    }

    public void newLocationUpdate(LocationUpdate locationUpdate) {
        locationUpdates.onNext(locationUpdate);
    }

    /**
     * A fix with the recording state, or (without a fix) a change of the recording state.
     * alert is set on the fix that left the followed route.
     */
    public static class LocationUpdate {
        public final Location location;
        public final boolean recording;
        public final boolean pausedRecording;
        public final Route fromRoute;
        public final boolean alert;

        public LocationUpdate(Location location, boolean recording, boolean pausedRecording, Route fromRoute, boolean alert) {
            this.location = location;
            this.recording = recording;
            this.pausedRecording = pausedRecording;
            this.fromRoute = fromRoute;
            this.alert = alert;
        }

        public LocationUpdate(boolean recording, Route fromRoute) {
            this(null, recording, false, fromRoute, false);
        }
    }
}
