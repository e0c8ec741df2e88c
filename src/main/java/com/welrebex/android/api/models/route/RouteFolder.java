package com.welrebex.android.api.models.route;

/**
 * A folder of the user's routes.
 */
public class RouteFolder {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
