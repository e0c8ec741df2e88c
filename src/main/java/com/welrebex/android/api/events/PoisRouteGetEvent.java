/*
 * Event asking for the POIs along a route given as an encoded shape string; success carries a
 * PoisResult.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.poi.PoisResult;

public class PoisRouteGetEvent extends BaseApiEvent {

    /**
     * Preset failure: code -1, custom code 0.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Get route pois unknown error", -1, 0);

    /**
     * Kept as the encoded string; this class never decodes it.
     */
    private String shapeEncoded;

    public PoisRouteGetEvent(String shapeEncoded) {
        this.shapeEncoded = shapeEncoded;
    }

    public String getShapeEncoded() {
        return shapeEncoded;
    }

    public void setShapeEncoded(String shapeEncoded) {
        this.shapeEncoded = shapeEncoded;
    }

    public static class OnSuccess extends _OnSuccess<PoisResult> {

        public OnSuccess(PoisResult response) {
            super(response);
        }
    }

    public static class OnFailed extends _OnFailed {

        public OnFailed(String errorMessage, int code, int customCode) {
            super(code, customCode, errorMessage);
        }
    }
}
