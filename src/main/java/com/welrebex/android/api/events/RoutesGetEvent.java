/*
 * Describes a route search in one of two forms: a text query, or a box given by its northwest and
 * southeast corners, each combined with the same activities string and min and max bounds on
 * distance, ascent and descent. The constructor chosen fixes the form, and setters can change any
 * field afterwards. Success carries a RoutesResult, failure the shared code-and-message shape.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.route.RoutesResult;

public class RoutesGetEvent extends BaseApiEvent {

    /**
     * Preset failure: code -1, custom code 0.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Get routes unknown error", -1, 0);

    private String query;

    private double northwestLat;

    private double northwestLng;

    private double southeastLat;

    private double southeastLng;

    /**
     * Activities travel as a single string; this class does not split or check it.
     */
    private String activities;

    /**
     * The six bounds are boxed Integers, so each can be null rather than defaulting to 0 like the
     * coordinates.
     */
    private Integer distMin;

    private Integer distMax;

    private Integer ascentMin;

    private Integer ascentMax;

    private Integer descentMin;

    private Integer descentMax;

    /**
     * Query form: the corner doubles stay 0.0, which is itself a valid coordinate, so the form is
     * recognised by a non-null query rather than by the corners.
     */
    public RoutesGetEvent(String query, String activities, Integer distMin, Integer distMax, Integer ascentMin, Integer ascentMax, Integer descentMin, Integer descentMax) {
        this.query = query;
        this.activities = activities;
        this.distMin = distMin;
        this.distMax = distMax;
        this.ascentMin = ascentMin;
        this.ascentMax = ascentMax;
        this.descentMin = descentMin;
        this.descentMax = descentMax;
    }

    /**
     * Box form: query stays null; the filter arguments follow in the same order as in the query
     * constructor.
     */
    public RoutesGetEvent(double northwestLat, double northwestLng, double southeastLat, double southeastLng, String activities, Integer distMin, Integer distMax, Integer ascentMin, Integer ascentMax, Integer descentMin, Integer descentMax) {
        this.northwestLat = northwestLat;
        this.northwestLng = northwestLng;
        this.southeastLat = southeastLat;
        this.southeastLng = southeastLng;
        this.activities = activities;
        this.distMin = distMin;
        this.distMax = distMax;
        this.ascentMin = ascentMin;
        this.ascentMax = ascentMax;
        this.descentMin = descentMin;
        this.descentMax = descentMax;
    }

    public String getActivities() {
        return activities;
    }

    public void setActivities(String activities) {
        this.activities = activities;
    }

    public Integer getDistMin() {
        return distMin;
    }

    public void setDistMin(Integer distMin) {
        this.distMin = distMin;
    }

    public Integer getDistMax() {
        return distMax;
    }

    public void setDistMax(Integer distMax) {
        this.distMax = distMax;
    }

    public Integer getAscentMin() {
        return ascentMin;
    }

    public void setAscentMin(Integer ascentMin) {
        this.ascentMin = ascentMin;
    }

    public Integer getAscentMax() {
        return ascentMax;
    }

    public void setAscentMax(Integer ascentMax) {
        this.ascentMax = ascentMax;
    }

    public Integer getDescentMin() {
        return descentMin;
    }

    public void setDescentMin(Integer descentMin) {
        this.descentMin = descentMin;
    }

    public Integer getDescentMax() {
        return descentMax;
    }

    public void setDescentMax(Integer descentMax) {
        this.descentMax = descentMax;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public double getNorthwestLat() {
        return northwestLat;
    }

    public void setNorthwestLat(double northwestLat) {
        this.northwestLat = northwestLat;
    }

    public double getNorthwestLng() {
        return northwestLng;
    }

    public void setNorthwestLng(double northwestLng) {
        this.northwestLng = northwestLng;
    }

    public double getSoutheastLat() {
        return southeastLat;
    }

    public void setSoutheastLat(double southeastLat) {
        this.southeastLat = southeastLat;
    }

    public double getSoutheastLng() {
        return southeastLng;
    }

    public void setSoutheastLng(double southeastLng) {
        this.southeastLng = southeastLng;
    }

    public static class OnSuccess extends _OnSuccess<RoutesResult> {

        public OnSuccess(RoutesResult response) {
            super(response);
        }
    }

    public static class OnFailed extends _OnFailed {

        public OnFailed(String errorMessage, int code, int customCode) {
            super(code, customCode, errorMessage);
        }
    }
}
