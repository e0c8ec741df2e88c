package com.welrebex.android.api.models.user;

/**
 * The trace the server stored: its new id and the local id it was sent under.
 */
public class UserAddTraceHistoric {

    private String id;
    private String localeId;

    public String getId() {
        return id;
    }

    public String getLocaleId() {
        return localeId;
    }
}
