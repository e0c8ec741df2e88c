/*
 * Credentials a sign-in event exposes: login, password, and social engine, token and id.
 */
package com.welrebex.android.api.events;

public interface IUserSignEvent {

    String getLogin();

    String getPassword();

    int getSocialEngine();

    String getSocialAccessToken();

    String getSocialId();
}
