/*
 * Carries one live-run sample for sending: the run id and action, a trace, a buffer id and index,
 * and device readings of battery, position, satellite count and accuracy. All fields are set by
 * the single constructor and stay mutable through setters. Success wraps the models Error type
 * together with an index, and failure uses the shared code-and-message shape.
 */
package com.welrebex.android.api.events;

import com.google.android.gms.maps.model.LatLng;
import com.welrebex.android.api.models.user.UserTrace;

public class LiveRunEvent extends BaseApiEvent {

    /**
     * Preset failure: code -1, custom code 0.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Live run unknown error", -1, 0);

    private String id;

    private String action;

    private UserTrace trace;

    private int bufferId;

    private int index;

    private float battery;

    private LatLng latLng;

    private int satelliteCount;

    private float accuracy;

    public LiveRunEvent(String id, String action, UserTrace trace, int bufferId, int index, float battery, LatLng latLng, int satelliteCount, float accuracy) {
        this.id = id;
        this.action = action;
        this.trace = trace;
        this.bufferId = bufferId;
        this.index = index;
        this.battery = battery;
        this.latLng = latLng;
        this.satelliteCount = satelliteCount;
        this.accuracy = accuracy;
    }

    public int getBufferId() {
        return bufferId;
    }

    public void setBufferId(int bufferId) {
        this.bufferId = bufferId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getBattery() {
        return battery;
    }

    public void setBattery(float battery) {
        this.battery = battery;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    public void setSatelliteCount(int satelliteCount) {
        this.satelliteCount = satelliteCount;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public UserTrace getTrace() {
        return trace;
    }

    public void setTrace(UserTrace trace) {
        this.trace = trace;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The models Error class is written out in full because a bare Error would name
     * java.lang.Error.
     */
    public static class OnSuccess extends _OnSuccess<com.welrebex.android.api.models.Error> {

        /**
         * Index passed in when the success is built, letting a handler tie the reply to the sample
         * index it answers.
         */
        private int indexSent;

        public OnSuccess(com.welrebex.android.api.models.Error response, int indexSent) {
            super(response);
            this.indexSent = indexSent;
        }

        public int getIndexSent() {
            return indexSent;
        }
    }

    public static class OnFailed extends _OnFailed {

        /**
         * Takes the message first and hands the three values to the base in its own order.
         */
        public OnFailed(String errorMessage, int code, int customCode) {
            super(code, customCode, errorMessage);
        }
    }
}
