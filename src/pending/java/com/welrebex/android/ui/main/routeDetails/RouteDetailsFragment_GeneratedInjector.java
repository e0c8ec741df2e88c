package com.welrebex.android.ui.main.routeDetails;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_RouteDetailsFragment casts its component to this.
 */
public interface RouteDetailsFragment_GeneratedInjector {
    void injectRouteDetailsFragment(RouteDetailsFragment routeDetailsFragment);
}
