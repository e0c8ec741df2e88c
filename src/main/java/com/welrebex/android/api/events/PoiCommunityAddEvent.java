/*
 * Carries a request to place a community POI: the symbol's id and the place's latitude and
 * longitude, fixed at construction, with nested OnSuccess and OnFailed types carrying the
 * request's outcome.
 */
package com.welrebex.android.api.events;

/**
 * Request to add a community POI of the given symbol id at a place.
 */
public class PoiCommunityAddEvent extends BaseApiEvent {

    /**
     * A numeric symbol id, unlike BaseIdEvent's string id.
     */
    private final int id;
    private final double latitude;
    private final double longitude;

    public PoiCommunityAddEvent(int id, double latitude, double longitude) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public static class OnSuccess extends _OnSuccess<com.welrebex.android.api.models.Error> {

        public OnSuccess(com.welrebex.android.api.models.Error response) {
            super(response);
        }
    }

    public static class OnFailed extends _OnFailed {

        public OnFailed(String errorMessage, int code, int customCode) {
            // Arguments are reordered here: the base takes both codes first and the message last.
            super(code, customCode, errorMessage);
        }
    }
}
