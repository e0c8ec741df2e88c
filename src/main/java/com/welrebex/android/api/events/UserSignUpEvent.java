/*
 * Carries sign-up inputs as either an email and password or a social ID, engine and access token,
 * together with a language and a fromSignIn flag. It implements IUserSignEvent like
 * UserSignInEvent and reports the email through getLogin. Neither constructor sets the success or
 * error callbacks; only the setters do. Success carries a UserLoginResult.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.ApiRequestManager;
import com.welrebex.android.api.models.user.UserLoginResult;

public class UserSignUpEvent extends BaseApiEvent implements IUserSignEvent {
    /**
     * Created once at class load with status -1 and display message 0; OnFailed passes its message
     * to the superclass last.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("SignUp unknown error", -1, 0);

    /**
     * The email shape: socialId and socialAccessToken stay null and socialEngine stays 0.
     */
    public UserSignUpEvent(String email, String password, String language, boolean fromSignIn) {
        this.email = email;
        this.password = password;
        this.language = language;
        this.fromSignIn = fromSignIn;
    }

    /**
     * The social shape: email and password stay null, so getLogin returns null for this event.
     */
    public UserSignUpEvent(String socialId, int socialEngine, String socialAccessToken, String language, boolean fromSignIn) {
        this.socialId = socialId;
        this.socialEngine = socialEngine;
        this.socialAccessToken = socialAccessToken;
        this.language = language;
        this.fromSignIn = fromSignIn;
    }

    private String email;
    private boolean fromSignIn;
    private String password;
    private int socialEngine;
    private String socialId;
    private String language;
    /**
     * Neither constructor assigns the two callbacks, so they are null until setCallbackError and
     * setCallbackSuccess are called.
     */
    private ApiRequestManager.ErrorRunnable callbackError;
    private Runnable callbackSuccess;
    private String socialAccessToken;

    public boolean isFromSignIn() {
        return fromSignIn;
    }

    public void setFromSignIn(boolean fromSignIn) {
        this.fromSignIn = fromSignIn;
    }

    public Runnable getCallbackSuccess() {
        return callbackSuccess;
    }

    public void setCallbackSuccess(Runnable callbackSuccess) {
        this.callbackSuccess = callbackSuccess;
    }

    public ApiRequestManager.ErrorRunnable getCallbackError() {
        return callbackError;
    }

    public void setCallbackError(ApiRequestManager.ErrorRunnable callbackError) {
        this.callbackError = callbackError;
    }

    @Override
    public String getSocialAccessToken() {
        return socialAccessToken;
    }

    public void setSocialAccessToken(String socialAccessToken) {
        this.socialAccessToken = socialAccessToken;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public int getSocialEngine() {
        return socialEngine;
    }

    public void setSocialEngine(int socialEngine) {
        this.socialEngine = socialEngine;
    }

    @Override
    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    @Override
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the email field, because sign-up has no separate login. Calling setEmail is the only
     * way to change what this returns.
     */
    @Override
    public String getLogin() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public static class OnSuccess extends _OnSuccess<UserLoginResult> {
        public OnSuccess(UserLoginResult result) {
            super(result);
        }
    }

    public static class OnFailed extends _OnFailed {
        public OnFailed(String message, int status, int displayMessage) {
            super(status, displayMessage, message);
        }
    }
}
