/*
 * Pairs a list of routes and their folders with an error object. Both lists stay null until set,
 * and the error is reached through getErrorResult and setErrorResult.
 */
package com.welrebex.android.api.models.route;

import java.util.List;

public class RoutesResult {

	private List<Route> routes;
	private com.welrebex.android.api.models.Error error;
    private List<RouteFolder> folders;

	public List<Route> getRoutes() {
		return this.routes;
	}

	public void setRoutes(List<Route> routes) {
		this.routes = routes;
	}

    public List<RouteFolder> getFolders() {
        return this.folders;
    }

    public void setFolders(List<RouteFolder> folders) {
        this.folders = folders;
    }

	public com.welrebex.android.api.models.Error getErrorResult() {
		return this.error;
	}

	public void setErrorResult(com.welrebex.android.api.models.Error error) {
		this.error = error;
	}
}
