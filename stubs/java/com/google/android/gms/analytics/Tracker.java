package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' tracker (play-services-analytics, not served): it keeps the
 * parameters set on it and writes each hit it is sent, with those parameters, to the log instead
 * of the analytics service. Only the members the app calls.
 */
public class Tracker {

    private final Map<String, String> parameters = new HashMap<>();

    public void set(String name, String value) {
        parameters.put(name, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setPage(String page) {
        set("&dp", page);
    }

    public void setTitle(String title) {
        set("&dt", title);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(parameters);
        sent.putAll(hit);
        Log.i("Analytics", sent.toString());
    }
}
