package com.welrebex.android.api.models.route;

/**
 * A folder of the user's routes.
 */
public class RouteFolder {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
