package com.welrebex.android.ui.main.routeDetails;

import app.route.photos.RouteFeedbackFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_RouteAddFeedBackFragment casts its component to this.
 */
public interface RouteAddFeedBackFragment_GeneratedInjector {
    void injectRouteAddFeedBackFragment(RouteFeedbackFragment routeFeedbackFragment);
}
