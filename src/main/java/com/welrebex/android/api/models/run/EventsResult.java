/*
 * Wraps the list of events from a response body, without setters.
 */
package com.welrebex.android.api.models.run;

import java.util.List;

/**
 * The user's events.
 */
public class EventsResult {

    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }
}
