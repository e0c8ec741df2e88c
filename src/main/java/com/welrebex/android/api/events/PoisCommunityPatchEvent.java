/*
 * Event carrying a list of POIs to patch as community POIs; success wraps the models Error type.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.poi.Poi;

import java.util.List;

public class PoisCommunityPatchEvent extends BaseApiEvent {

    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Patch community pois unknown error", -1, 0);

    private List<Poi> pois;

    public PoisCommunityPatchEvent(List<Poi> pois) {
        // The list is stored by reference, so later changes to the caller's list show up in this
        // event.
        this.pois = pois;
    }

    public List<Poi> getPois() {
        return pois;
    }

    public void setPois(List<Poi> pois) {
        this.pois = pois;
    }

    public static class OnSuccess extends _OnSuccess<com.welrebex.android.api.models.Error> {

        public OnSuccess(com.welrebex.android.api.models.Error response) {
            super(response);
        }
    }

    public static class OnFailed extends _OnFailed {

        public OnFailed(String errorMessage, int code, int customCode) {
            super(code, customCode, errorMessage);
        }
    }
}
