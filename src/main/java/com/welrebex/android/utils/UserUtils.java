package com.welrebex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.R;
import com.welrebex.android.api.models.config.ConfigTilesDownload;
import com.welrebex.android.api.models.config.ShareTarget;
import com.welrebex.android.api.models.user.UserLogin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Utility class to manage user
 */
public class UserUtils {

    /**
     * Listeners stay registered until removeOnSigningListener is called with the same instance.
     */
    private List<OnSigningListener> listeners = new ArrayList<>();

    public interface OnSigningListener {
        void onSignOff();
        void onSignIn();
    }

    private static UserUtils instance;
    private SharedPreferences sharedPreferences;
    private UserLogin user;
    private Context context;

    /**
     * Restores the saved user. With no stored JSON, Gson returns null and the app starts signed
     * out.
     */
    private UserUtils(Context context){
        this.context = context.getApplicationContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String userString = sharedPreferences.getString("pref_user_data", null);
        user = new Gson().fromJson(userString, UserLogin.class);
    }

    /**
     * Lazily created singleton: the application context of the first caller is kept and later contexts are
     * ignored.
     */
    public static UserUtils getInstance(Context context){
        if (instance == null){
            instance = new UserUtils(context);
        }
        return instance;
    }

    /**
     * @return is the user connected ?
     */
    public boolean isConnected(){
        // A user without an access token counts as signed out.
        return user != null && user.getAccessToken() != null;
    }

    /**
     * @param target Application name
     * @return TRUE if the application is linked to the user account
     */
    public boolean isApplicationConnected(String target) {
        if (user == null) return false;
        // Ids are matched with exact, case-sensitive equality.
        for (ShareTarget st : user.getApplications()){
            if (st.getId().equals(target)){
                return true;
            }
        }
        return false;
    }

    /**
     * Add the application to the user account
     * @param target Name of the application
     * @return TRUE if the application wasn't already a part of user's account
     */
    public boolean addApplication(String target) {
        // Entries are unique by id. A new one is added with the flag true and persisted at once.
        if (user == null) return false;
        for (ShareTarget st : user.getApplications()){
            if (st.getId().equals(target)){
                return false;
            }
        }
        user.getApplications().add(new ShareTarget(target, true));
        writeUserLocally();
        return true;
    }

    /**
     * Remove an application from the user account
     * @param target Name of the application
     * @return TRUE if the application was correctly removed from user's account
     */
    public boolean removeApplication(String target) {
        if (user == null) return false;
        for (ShareTarget st : user.getApplications()){
            if (st.getId().equals(target)){
                // Removing inside the for-each works only because the method returns right away.
                // Iterating further after remove would throw ConcurrentModificationException.
                user.getApplications().remove(st);
                writeUserLocally();
                return true;
            }
        }
        return false;
    }

    /**
     * @return the current user
     */
    public UserLogin getUser() {
        return user;
    }

    /**
     * Set a new user
     * This user will replace the previous one inside the app.
     * That will allow us to store it locally and notify all the listeners
     * @param user User to set
     */
    public void signIn(UserLogin user) {
        // The user is stored before listeners are notified, so callbacks reading preferences see
        // the new account.
        this.user = user;
        writeUserLocally();
        ActivitiesArrayUtils.init(context.getApplicationContext(), context.getResources().getStringArray(R.array.activities), context.getResources().getStringArray(R.array.activities_id));

        for (OnSigningListener listener : listeners){
            listener.onSignIn();
        }
    }

    /**
     * Save the user inside the <em>shared preferences</em>.
     */
    public void writeUserLocally (){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String userString = new Gson().toJson(user);
        editor.putString("pref_user_data", userString);

        // Username, public flag and activities are mirrored into separate keys. The activities key
        // keeps its old value when the user has none.
        editor.putString("pref_profile_identifier", user.getUsername());
        editor.putBoolean("pref_profile_identifier_active", user.isPublic());

        if (user.getActivities() != null) {
            editor.putStringSet("pref_profile_activities", new HashSet<>(user.getActivities()));
        }

        editor.apply();
    }

    /**
     * Remove all user's information from the phone
     */
    public void signOut(){
        // The user field is cleared only after listeners and analytics run, so onSignOff callbacks
        // can still read getUser().
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("pref_user_data");
        editor.remove("pref_user_password");
        editor.remove("pref_user_social_access_token");
        editor.remove("pref_profile_identifier");
        editor.remove("pref_profile_identifier_active");
        editor.remove("pref_profile_activities");
        editor.apply();

        for (OnSigningListener listener : listeners){
            listener.onSignOff();
        }

        // Remove data from Analytics
        WelreBexApplication app = (WelreBexApplication)context.getApplicationContext();
        Tracker mTracker = app.getDefaultTracker();
        // Clearing userId stops later hits from being tied to this user. The event records the
        // sign-out itself.
        mTracker.set("userId", null);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("authentication")
                .setAction("user-id not available")
                .build());

        user = null;
    }

    /**
     * @param purchase Purchase to test
     * @return TRUE if the user has the purchase with the given identifier
     */
    public boolean hasPurchaseProvider(String purchase) {
        // Always false when signed out.
        return user != null && user.hasProvider(purchase);
    }

    /**
     * The maximum download tiles the user can choose. It depends on the user status, if it as
     * premium option active or not
     * @return Max download tiles' latitude range
     */
    public float getMaxDownloadLatRange () {
        // The premium width applies only when the user has the TILE_DOWNLOAD_MAX feature. A
        // signed-in user is required here.
        ConfigTilesDownload config = ConfigUtils.getInstance(context).getConfig().getTilesDownload();
        return user.hasFeature("TILE_DOWNLOAD_MAX") ? config.getBoundingBoxWidthInDegreesPremiumLimit() : config.getBoundingBoxWidthInDegreesDefaultLimit();
    }

    /**
     * Add a new listener to the user notifications (sign in & out)
     * @param onSigningListener Listener to register
     */
    public void addOnSigningListener(OnSigningListener onSigningListener) {
        listeners.add(onSigningListener);
    }

    public void removeOnSigningListener(OnSigningListener onSigningListener){
        listeners.remove(onSigningListener);
    }
}
