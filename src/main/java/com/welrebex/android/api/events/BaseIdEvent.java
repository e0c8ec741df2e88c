package com.welrebex.android.api.events;

/**
 * Base for API request events about one item, named by its id.
 */
public abstract class BaseIdEvent extends BaseApiEvent {

    private final String id;

    public BaseIdEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
