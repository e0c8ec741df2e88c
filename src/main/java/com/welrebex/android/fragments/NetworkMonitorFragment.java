/*
 * Tracks whether the device has a connected active network and notifies subclasses of changes
 * through onConnected and onDisconnected. The state is read in onCreate and again on each
 * connectivity broadcast while the fragment is resumed. It is also re-read in onResume, because
 * changes made during the pause go unseen. Each path compares the old flag with the new one and
 * calls back only on a real transition.
 */
package com.welrebex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class NetworkMonitorFragment extends GAFragment {
    private ConnectivityManager connectivityManager;
    /**
     * Holds the last known state, which the receiver, onResume and subclasses share. It is false
     * whenever there is no active network.
     */
    protected boolean isConnected;
    private boolean isWaitingConnection;

    /*
     * Network receiver
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The old value must be captured before checkNetworkStatus overwrites isConnected, or
            // no transition could be detected.
            boolean wasConnected = isConnected;
            checkNetworkStatus();

            /*
             * Call subclass methods when network status changes
             */
            if (wasConnected && !isConnected) {
                onDisconnected();
            } else if (!wasConnected && isConnected) {
                onConnected(isWaitingConnection);
                // Only one connected callback consumes the waiting flag, so just the first
                // reconnection after setWaitingConnection passes true.
                isWaitingConnection = false;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager must exist before the first check uses it, so the fragment has to be
        // attached to an activity by this point.
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        checkNetworkStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        (getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        /*
         * Listen for connectivity changes while resumed
         */
        getActivity().registerReceiver(this.receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        /*
         * Network status must be checked manually when resuming, since it
         * may have changed while paused
         */
        boolean wasConnected = isConnected;
        checkNetworkStatus();

        /*
         * If current network status has changed, call corresponding callback
         */
        if (wasConnected && !isConnected)
            onDisconnected();
        else if (!wasConnected && isConnected) {
            onConnected(isWaitingConnection);
            isWaitingConnection = false;
        }
    }

    protected void setWaitingConnection() {
        isWaitingConnection = true;
    }

    /*
     * Connected/disconnected callbacks to be overridden by subclasses
     */
    protected void onConnected(boolean firstConnection) {
    }
    ;

    protected void onDisconnected() {
    }
    ;

    private void checkNetworkStatus() {
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as disconnected.
        isConnected = (activeNetInfo == null) ? false : activeNetInfo.isConnected();
    }
}
