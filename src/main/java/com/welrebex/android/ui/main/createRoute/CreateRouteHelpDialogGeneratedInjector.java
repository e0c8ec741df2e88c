package com.welrebex.android.ui.main.createRoute;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_CreateRouteHelpDialog casts its component to this.
 */
public interface CreateRouteHelpDialogGeneratedInjector {
    void injectCreateRouteHelpDialog(CreateRouteHelpDialog createRouteHelpDialog);
}
