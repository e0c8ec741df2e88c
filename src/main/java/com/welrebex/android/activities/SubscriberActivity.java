/*
 * Base for activities that receive bus events. It registers on the bus in onCreate and again on
 * every later onResume, and unregisters in onPause, so events arrive only while the activity is in
 * the foreground.
 */
package com.welrebex.android.activities;

import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welrebex.android.bus.BusProvider;

public abstract class SubscriberActivity extends NetworkMonitorActivity {

    /**
     * Skips registration on the first onResume, because onCreate has already registered the same
     * object.
     */
    private boolean justCreated = true;
    protected MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        BusProvider.bus().register(this);
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (!justCreated) {
            BusProvider.bus().register(this);
        }

        justCreated = false;
    }

    @Override
    protected void onPause() {

        super.onPause();
        BusProvider.bus().unregister(this);

        // Subclasses store their progress dialog in this field, and it is dismissed whenever the
        // activity pauses.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
