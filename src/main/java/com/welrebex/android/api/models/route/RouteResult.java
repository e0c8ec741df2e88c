/*
 * Pairs a single route with an error object; the error is reached through getErrorResult and
 * setErrorResult.
 */
package com.welrebex.android.api.models.route;

public class RouteResult {

	private com.welrebex.android.api.models.Error error;
	private Route route;

	public Route getRoute() {
		return this.route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public com.welrebex.android.api.models.Error getErrorResult() {
		return error;
	}

	public void setErrorResult(com.welrebex.android.api.models.Error error) {
		this.error = error;
	}
}
