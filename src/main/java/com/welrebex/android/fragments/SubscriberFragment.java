/*
 * Base fragment that stays registered on the shared event bus only while it is in the foreground.
 * It registers in onCreate, unregisters in onPause, and registers again on each later onResume.
 */
package com.welrebex.android.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrebex.android.bus.BusProvider;

public abstract class SubscriberFragment extends NetworkMonitorFragment {

    protected MaterialDialog progressDialog;
    private boolean justCreated = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.bus().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume follows onCreate's registration, so registering here as well would
        // register the fragment twice.
        if(!justCreated) {
            BusProvider.bus().register(this);
        }

        justCreated = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.bus().unregister(this);

        // Any progress dialog a subclass showed is closed when the fragment leaves the foreground.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Never resumed, so no onPause removed the registration made in onCreate.
        if(justCreated) {
            BusProvider.bus().unregister(this);
        }
        super.onDestroy();
    }

}
