/*
 * Tracks whether a network is connected and reports changes to subclasses through onConnected and
 * onDisconnected, which do nothing unless overridden. Changes are detected by the connectivity
 * broadcast while the screen is resumed, and by a fresh check in onResume that catches changes
 * made while paused. A subclass can call setWaitingConnection; the next connect then passes true
 * to onConnected once and clears the flag.
 */
package com.welrebex.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;

public abstract class NetworkMonitorActivity extends ColorEdgeActivity {

    private ConnectivityManager connectivityManager;
    protected boolean isConnected;
    private boolean isWaitingConnection;

    private BroadcastReceiver receiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Comparing against the previous state means only real transitions fire a callback,
            // not repeated broadcasts.
            final boolean wasConnected = isConnected;
            checkNetworkStatus();
            if (wasConnected && !isConnected) {
                onDisconnected();
            } else if (!wasConnected && isConnected) {
                onConnected(isWaitingConnection);
                isWaitingConnection = false;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        checkNetworkStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws if the receiver is not registered; the exception is caught and
        // logged.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        final boolean wasConnected = isConnected;
        checkNetworkStatus();
        if (wasConnected && !isConnected) {
            onDisconnected();
        } else if (!wasConnected && isConnected) {
            onConnected(isWaitingConnection);
            isWaitingConnection = false;
        }
    }

    protected void onDisconnected() { }

    protected void onConnected(boolean wasWaiting) { }

    protected void setWaitingConnection() {
        this.isWaitingConnection = true;
    }

    private void checkNetworkStatus() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network counts as disconnected.
        isConnected = activeNetwork != null && activeNetwork.isConnected();
    }
}
