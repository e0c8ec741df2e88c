package com.welrebex.android.api.models.run;

/**
 * A race the user follows: its name, the race within it, its date in seconds and its activity.
 * Sent as the body that starts a live run, with the route being followed.
 */
public class Event {

    private String id;
    private String name;
    private String race;
    private long date;
    private int activity;
    private String routeId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRace() {
        return race;
    }

    public long getDate() {
        return date;
    }

    public int getActivity() {
        return activity;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }
}
