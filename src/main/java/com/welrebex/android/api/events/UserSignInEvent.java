/*
 * Carries the inputs of a sign-in request in one of several shapes: login and password, a social
 * ID with engine and access token, only callbacks, only a test-speed flag, or nothing. Each
 * constructor fills its own subset of fields and leaves the rest at Java defaults (null strings
 * and callbacks, socialEngine 0, flags false). Which IUserSignEvent getters return values
 * therefore depends on the constructor used. Success carries a UserLoginResult.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.ApiRequestManager;
import com.welrebex.android.api.models.user.UserLoginResult;

public class UserSignInEvent extends BaseApiEvent implements IUserSignEvent {
    /**
     * Created once at class load with status -1 and display message 0; OnFailed passes the message
     * text to the superclass last.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("SignIn unknown error", -1, 0);

    /**
     * Every field keeps its default: null strings and callbacks, socialEngine 0, and both flags
     * false.
     */
    public UserSignInEvent() {

    }

    /**
     * Sets only testSpeed; credentials, language and callbacks stay null.
     */
    public UserSignInEvent(boolean testSpeed) {
        this.testSpeed = testSpeed;
    }

    /**
     * Sets only the callbacks; login, password, language and the social fields stay null.
     */
    public UserSignInEvent(Runnable callbackSuccess, ApiRequestManager.ErrorRunnable callbackError) {
        this.callbackSuccess = callbackSuccess;
        this.callbackError = callbackError;
    }

    /**
     * The password shape: socialId and socialAccessToken stay null, socialEngine stays 0, and the
     * callbacks are null unless set later.
     */
    public UserSignInEvent(String login, String password, String language, boolean fromSignUp) {
        this.login = login;
        this.password = password;
        this.language = language;
        this.fromSignUp = fromSignUp;
    }

    /**
     * The social shape: login and password stay null, and the callbacks are null unless set later.
     */
    public UserSignInEvent(String socialId, int socialEngine, String socialAccessToken, String language, boolean fromSignUp) {
        this.socialId = socialId;
        this.socialEngine = socialEngine;
        this.socialAccessToken = socialAccessToken;
        this.language = language;
        this.fromSignUp = fromSignUp;
    }

    private String login;
    private String password;
    private String language;
    private String socialId;
    private int socialEngine;
    private ApiRequestManager.ErrorRunnable callbackError;
    private Runnable callbackSuccess;
    private String socialAccessToken;
    private boolean testSpeed;
    private boolean fromSignUp;


    /**
     * Set only by the credential constructors or the setter; the three shorter constructors leave
     * it null.
     */
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String getSocialAccessToken() {
        return socialAccessToken;
    }

    public void setSocialAccessToken(String socialAccessToken) {
        this.socialAccessToken = socialAccessToken;
    }

    public ApiRequestManager.ErrorRunnable getCallbackError() {
        return callbackError;
    }

    public void setCallbackError(ApiRequestManager.ErrorRunnable callbackError) {
        this.callbackError = callbackError;
    }

    public Runnable getCallbackSuccess() {
        return callbackSuccess;
    }

    public void setCallbackSuccess(Runnable callbackSuccess) {
        this.callbackSuccess = callbackSuccess;
    }

    public boolean isFromSignUp() {
        return fromSignUp;
    }

    public void setFromSignUp(boolean fromSignUp) {
        this.fromSignUp = fromSignUp;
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

    @Override
    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public boolean isTestSpeed() {
        return testSpeed;
    }

    public void setTestSpeed(boolean testSpeed) {
        this.testSpeed = testSpeed;
    }

    public static class OnSuccess extends _OnSuccess<UserLoginResult> {
        public OnSuccess(UserLoginResult result) {
            super(result);
        }
    }

    /**
     * The message comes first in this signature but is handed to the superclass after status and
     * displayMessage.
     */
    public static class OnFailed extends _OnFailed {
        public OnFailed(String message, int status, int displayMessage) {
            super(status, displayMessage, message);
        }
    }
}
