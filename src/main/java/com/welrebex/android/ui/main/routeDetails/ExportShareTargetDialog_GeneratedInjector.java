package com.welrebex.android.ui.main.routeDetails;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_ExportShareTargetDialog casts its component to this.
 */
public interface ExportShareTargetDialog_GeneratedInjector {
    void injectExportShareTargetDialog(ExportShareTargetDialog exportShareTargetDialog);
}
