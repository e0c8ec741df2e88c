/*
 * Event to fetch one route by an id held in BaseIdEvent, plus a checkFavorite flag; success
 * carries a RouteResult.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.route.RouteResult;

public class RouteGetEvent extends BaseIdEvent {

    /**
     * Preset failure: code -1, custom code 0.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Get route unknown error", -1, 0);

    /**
     * Plain flag carried with the request; this class only stores it.
     */
    private boolean checkFavorite;

    public RouteGetEvent(String id, boolean checkFavorite) {
        super(id);

        this.checkFavorite = checkFavorite;
    }

    public boolean isCheckFavorite() {
        return checkFavorite;
    }

    public void setCheckFavorite(boolean checkFavorite) {
        this.checkFavorite = checkFavorite;
    }

    public static class OnSuccess extends _OnSuccess<RouteResult> {

        public OnSuccess(RouteResult response) {
            super(response);
        }
    }

    public static class OnFailed extends _OnFailed {

        public OnFailed(String errorMessage, int code, int customCode) {
            super(code, customCode, errorMessage);
        }
    }
}
