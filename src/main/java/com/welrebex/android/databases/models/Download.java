/*
 * Holds the settings of one download as plain mutable state: a numeric id and a string download
 * id, a size, a zoom range, map bounds, an integer status, a tile provider and layer, an optional
 * route and a flag. Every field has a getter and setter with no checks, so any field may be left
 * null or zero by a caller.
 */
package com.welrebex.android.databases.models;

import com.google.android.gms.maps.model.LatLngBounds;
import com.welrebex.android.api.models.config.WelreBexTileProvider;
import com.welrebex.android.api.models.config.WelreBexTileProviderLayer;
import com.welrebex.android.api.models.route.Route;

public class Download {
    /**
     * Numeric id kept apart from the string downloadId below; the two are set independently and
     * nothing here ties them together.
     */
    private long id;
    private String downloadId;
    private long size;
    private int zoomStart;
    private int zoomEnd;
    private LatLngBounds bounds;
    private int status;
    private WelreBexTileProviderLayer layer;
    private WelreBexTileProvider provider;
    private Route route;
    private boolean hd;

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getZoomStart() {
        return zoomStart;
    }

    public void setZoomStart(int zoomStart) {
        this.zoomStart = zoomStart;
    }

    public int getZoomEnd() {
        return zoomEnd;
    }

    public void setZoomEnd(int zoomEnd) {
        this.zoomEnd = zoomEnd;
    }


    public LatLngBounds getBounds() {
        return bounds;
    }

    public void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public WelreBexTileProvider getProvider() {
        return provider;
    }

    public void setProvider(WelreBexTileProvider provider) {
        this.provider = provider;
    }

    public WelreBexTileProviderLayer getLayer() {
        return layer;
    }

    public void setLayer(WelreBexTileProviderLayer layer) {
        this.layer = layer;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    /**
     * Uses the route's name when a route is attached and otherwise falls back to the download id,
     * so a download with neither gives null.
     */
    public String getName() {
        return route != null ? route.getName() : getDownloadId();
    }

    public boolean isHd() {
        return hd;
    }

    public void setHd(boolean hd) {
        this.hd = hd;
    }
}
