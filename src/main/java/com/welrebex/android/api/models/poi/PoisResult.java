package com.welrebex.android.api.models.poi;

import java.util.List;

/**
 * POIs found along a route or in an area.
 */
public class PoisResult {

    private List<Poi> pois;

    public List<Poi> getPois() {
        return pois;
    }
}
