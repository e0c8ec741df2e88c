package com.welrebex.android.api.models.run;

/**
 * Body of the request that adds an event to the user's events.
 */
public class PostEvent {
}
