package com.welrebex.android.databases.models;

import com.welrebex.android.api.models.route.Route;

/**
 * A route whose GPX is kept on the device, under its local row id.
 */
public class RouteDownloadGpx {
    private int id;
    private Route route;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }
}
