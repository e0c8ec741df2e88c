package com.welrebex.android.ui.main.map;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_DownloadNameDialog casts its component to this.
 */
public interface DownloadNameDialog_GeneratedInjector {
    void injectDownloadNameDialog(DownloadNameDialog downloadNameDialog);
}
