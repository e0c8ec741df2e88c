/*
 * Models the signed-in user's profile, access token and entitlements as parsed by Gson, and passes
 * them between Android components as a Parcelable. Entitlements live in the capabilities list:
 * each Capability has a type, an id and a start and end time in seconds, and hasProvider,
 * hasFeature and getTileProviders test that window against the current clock. getProviders joins
 * the user's active tile capabilities with the tile providers that ConfigUtils returns. Newsletter
 * subscriptions are read and changed in place by id. The Parcel constructor and writeToParcel must
 * keep the same field order.
 */
package com.welrebex.android.api.models.user;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welrebex.android.api.models.config.WelreBexTileProvider;
import com.welrebex.android.api.models.config.ShareTarget;
import com.welrebex.android.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class UserLogin implements Parcelable {

    public static final String HISTORIC_STATS = "HISTORIC_STATS";
    public static final String SEARCH_RECENT = "SEARCH_RECENT";
    public static final String TILE_DOWNLOAD_MAX = "TILE_DOWNLOAD_MAX";
    public static final String ROUTE_FOLDER = "ROUTE_FOLDER";
    public static final String ROUTE_APP_CREATOR = "ROUTE_APP_CREATOR";
    public static final String GPS_DEVICE = "GPS_DEVICE";

    public static final String REGISTRATION_STATUS_COMPLETE = "complete";
    public static final String REGISTRATION_STATUS_PENDING = "pending";

    public static final String EMAIL_STATE_CONFIRMED = "confirmed";
    public static final String EMAIL_STATE_UNCONFIRMED = "unconfirmed";

    /**
     * Gson reads the JSON key hash, or id in its place, and writes hash; getId and setId expose
     * this same field.
     */
    @SerializedName(value = "hash", alternate = "id") private String hash;
    private String accessToken;
    private String email;
    private String firstname;
    private String username;
    private boolean isPublic;
    private List<String> favoriteRoutes;
    /**
     * Gson maps the JSON key activity onto this list.
     */
    @SerializedName("activity") private List<String> activities;
    private List<ShareTarget> applications;
    private String termsAcceptedAt;
    private List<Capability> capabilities;
    private List<Integer> devices;
    private String registrationStatus;
    private String emailState;
    private List<Newsletter> newsletter;
    private boolean isContributor;
    private UserLevel level;

    public UserLogin() {
    }

    /**
     * Sets only the fields it is given; capabilities, devices, registrationStatus, emailState,
     * newsletter, isContributor and level stay null or false.
     */
    public UserLogin(String hash,
                     String accessToken,
                     String firstname,
                     String username,
                     String email,
                     boolean isPublic,
                     List<String> favoriteRoutes,
                     List<UserPurchase> purchases,
                     List<String> activities,
                     List<ShareTarget> applications,
                     String termsAcceptedAt) {
        this.hash = hash;
        this.accessToken = accessToken;
        this.firstname = firstname;
        this.username = username;
        this.email = email;
        this.isPublic = isPublic;
        this.favoriteRoutes = favoriteRoutes;
        this.activities = activities;
        this.applications = applications;
        this.termsAcceptedAt = termsAcceptedAt;
    }

    /**
     * Reads exactly in the order writeToParcel writes. Any new field must go at the same position
     * on both sides, or every later value shifts.
     */
    public UserLogin(Parcel in) {
        hash = in.readString();
        accessToken = in.readString();
        firstname = in.readString();
        username = in.readString();
        email = in.readString();
        isPublic = in.readInt() == 1;
        favoriteRoutes = in.createStringArrayList();
        activities = in.createStringArrayList();
        applications = in.createTypedArrayList(ShareTarget.CREATOR);
        termsAcceptedAt = in.readString();
        capabilities = in.createTypedArrayList(Capability.CREATOR);
        // devices and newsletter go through readArrayList with a class loader because
        // writeToParcel stores them with the generic writeList, which records each element's type.
        devices = in.readArrayList(Integer.class.getClassLoader());
        registrationStatus = in.readString();
        emailState = in.readString();
        isContributor = in.readInt() == 1;
        // level is read as a nested Parcelable; a null level written by writeParcelable comes back
        // as null.
        level = in.readParcelable(UserLevel.class.getClassLoader());
        newsletter = in.readArrayList(Newsletter.class.getClassLoader());
    }

    public static Creator<UserLogin> CREATOR = new Creator<UserLogin>() {
        @Override
        public UserLogin createFromParcel(Parcel source) {
            return new UserLogin(source);
        }

        @Override
        public UserLogin[] newArray(int size) {
            return new UserLogin[size];
        }
    };

    public List<String> getFavoriteRoutes() {
        return favoriteRoutes;
    }

    public void setFavoriteRoutes(List<String> favoriteRoutes) {
        this.favoriteRoutes = favoriteRoutes;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getId() {
        return hash;
    }

    public void setId(String hash) {
        this.hash = hash;
    }

    public List<String> getActivities() {
        return activities;
    }

    public void setActivities(List<String> activities) {
        this.activities = activities;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Creates and stores an empty list the first time applications is null, so callers always get
     * a non-null list and any items they add stay on this object.
     */
    public List<ShareTarget> getApplications() {
        if (applications == null) {
            applications = new ArrayList<>();
        }

        return applications;
    }

    public void setApplications(List<ShareTarget> applications) {
        this.applications = applications;
    }

    /**
     * Returns an empty string when the stored value is null or spells false in any letter case,
     * for example "False", and the raw value otherwise, so callers test for an empty string
     * instead of handling null or the false text; the setter and writeToParcel keep the raw value.
     */
    public String getTermsAcceptedAt() {
        return termsAcceptedAt != null
                && !termsAcceptedAt.toLowerCase().equals("false") ?
                termsAcceptedAt : "";
    }

    public void setTermsAcceptedAt(String termsAcceptedAt) {
        this.termsAcceptedAt = termsAcceptedAt;
    }

    public List<Capability> getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(List<Capability> capabilities) {
        this.capabilities = capabilities;
    }

    /**
     * Walks the tile providers returned by ConfigUtils in their listed order and keeps each one
     * for which hasProvider is true, so a provider appears only while a matching tile capability
     * is active; each call builds a new list, which is empty when capabilities is null.
     */
    public List<WelreBexTileProvider> getProviders(Context context) {
        List<WelreBexTileProvider> available = new ArrayList<>();

        for (WelreBexTileProvider provider :
                ConfigUtils.getInstance(context).getTileProviders()) {
            if (hasProvider(provider.getId())) {
                available.add(provider);
            }
        }

        return available;
    }

    public List<Integer> getDevices() {
        return devices;
    }

    public void setDevices(List<Integer> devices) {
        this.devices = devices;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public void setRegistrationStatus(String registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public String getEmailState() {
        return emailState;
    }

    public void setEmailState(String emailState) {
        this.emailState = emailState;
    }

    public List<Newsletter> getNewsletter() {
        return newsletter;
    }

    public void setNewsletter(List<Newsletter> newsletter) {
        this.newsletter = newsletter;
    }

    /**
     * Sets the subscribed flag on every Newsletter whose id equals newsletterId, not just the
     * first; an unknown id changes nothing, and the newsletter list must be non-null.
     */
    public void setNewsletter(String newsletterId, boolean newsletterSubscribed) {
        for (Newsletter n : newsletter) {
            if (n.getId().equals(newsletterId)) {
                n.setSubscribed(newsletterSubscribed);
            }
        }
    }

    /**
     * Returns the flag of the first Newsletter with a matching id, or false when none matches; the
     * newsletter list must be non-null.
     */
    public boolean getNewsletterSubscribed(String newsletterId) {
        for (Newsletter n : newsletter) {
            if (n.getId().equals(newsletterId)) {
                return n.isSubscribed();
            }
        }

        return false;
    }

    public boolean isContributor() {
        return isContributor;
    }

    public void setContributor(boolean contributor) {
        isContributor = contributor;
    }

    /**
     * Collects the ids of tile capabilities whose window contains the current time; capabilities
     * must be non-null here. For example, startAt 100 and endAt 200 are seconds, scaled by 1000L
     * to 100000 and 200000 milliseconds, and the capability counts only while currentTimeMillis is
     * strictly between them, so at exactly 200000 it is dropped. The L suffix keeps the product in
     * long arithmetic.
     */
    public List<String> getTileProviders() {
        List<String> providers = new ArrayList<>();

        for (Capability capability : capabilities) {
            if (capability.getType().equals("tile")
                    && System.currentTimeMillis() > capability.getStartAt() * 1000L
                    && System.currentTimeMillis() < capability.getEndAt() * 1000L) {
                providers.add(capability.getId());
            }
        }

        return providers;
    }

    public UserLevel getLevel() {
        return level;
    }

    public void setLevel(UserLevel level) {
        this.level = level;
    }

    /**
     * Applies the same window test as getTileProviders plus an id match, returning at the first
     * hit; a null capabilities list yields false rather than an exception.
     */
    public boolean hasProvider(String provider) {
        if (capabilities == null) {
            return false;
        }

        for (Capability capability : capabilities) {
            if (capability.getType().equals("tile")
                    && System.currentTimeMillis() > capability.getStartAt() * 1000L
                    && System.currentTimeMillis() < capability.getEndAt() * 1000L
                    && capability.getId().equals(provider)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Works like hasProvider but for capabilities of type feature; the type and id are compared
     * before the time window, so the clock is read only for entries that match.
     */
    public boolean hasFeature(String feature) {
        if (capabilities == null) {
            return false;
        }

        for (Capability capability : capabilities) {
            if (capability.getType().equals("feature")
                    && capability.getId().equals(feature)
                    && System.currentTimeMillis() > capability.getStartAt() * 1000L
                    && System.currentTimeMillis() < capability.getEndAt() * 1000L) {
                return true;
            }
        }

        return false;
    }

    @interface Feature {
    }

    @interface RegistrationStatus {
    }

    @interface EmailState {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; booleans become 1 or 0, and
     * termsAcceptedAt is written raw, not in the form its getter returns.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hash);
        dest.writeString(accessToken);
        dest.writeString(firstname);
        dest.writeString(username);
        dest.writeString(email);
        dest.writeInt(isPublic ? 1 : 0);
        dest.writeStringList(favoriteRoutes);
        dest.writeStringList(activities);
        dest.writeTypedList(applications);
        dest.writeString(termsAcceptedAt);
        dest.writeTypedList(capabilities);
        dest.writeList(devices);
        dest.writeString(registrationStatus);
        dest.writeString(emailState);
        dest.writeInt(isContributor ? 1 : 0);
        dest.writeParcelable(level, flags);
        dest.writeList(newsletter);
    }
}
