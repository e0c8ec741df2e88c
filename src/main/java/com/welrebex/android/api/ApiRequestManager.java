package com.welrebex.android.api;

/**
 * Types of the older generation's request hub that its events and services name: the error
 * callback an event carries and the body that registers store purchases.
 */
public class ApiRequestManager {

    /**
     * The callback an event runs when its request fails.
     */
    public interface ErrorRunnable {
    }

    /**
     * Body of the request that registers store purchases as subscriptions.
     */
    public static class PostSubscriptions {
    }
}
