/*
 * Holds the app-wide settings that Gson fills from JSON, using each SerializedName key, and passes
 * them between Android components as a Parcelable. Each nested settings object is parcelled
 * through its own writeToParcel and CREATOR. The review-question and report-cause maps, the device
 * list and the share-target list are written directly by this class. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, because a Parcel stores no field
 * names. Some getters hand back empty defaults so that callers can skip null checks.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welrebex.android.data.model.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Config implements Parcelable {

    private ConfigPoi poi;
    private ConfigTile tile;
    private ConfigLiveTrack livetrack;
    private ConfigElevation elevationCalculation;

    @SerializedName(value = "app_support")
    private AppSupport appSupport;

    @SerializedName(value = "app_rating")
    private AppRating appRating;

    private ConfigTerms terms;

    @SerializedName(value = "is_event_enabled")
    private boolean isEventEnabled = false;
    private ConfigPass pass;

    @SerializedName(value = "tiles_download")
    private ConfigTilesDownload tilesDownload;

    /**
     * These three maps hold string values under string keys. They are parcelled with writeMap and
     * read back into new HashMaps, so a reader gets a different map instance than the one the
     * writer held.
     */
    @SerializedName(value = "review_question")
    private Map<String, String> reviewQuestion;

    @SerializedName(value = "media_report_cause")
    private Map<String, String> mediaReportCause;

    @SerializedName(value = "route_report_cause")
    private Map<String, String> routeReportCause;

    private ConfigMedia media;

    @SerializedName(value = "help_center_url")
    private String helpCenterUrl;

    /**
     * Filled from the JSON key "devices" and parcelled as a typed list through Device.CREATOR.
     */
    private List<Device> devices;

    @SerializedName(value = "applications_available")
    private ApplicationsAvailable applicationsAvailable;

    /**
     * Filled from the JSON key "applications". getApplication searches this list by id.
     */
    private List<ShareTarget> applications;

    public Config() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. Adding, removing or moving a
     * field on only one side shifts every later read onto the wrong data.
     */
    public Config(Parcel in) {
        this.poi = in.readParcelable(ConfigPoiFamily.class.getClassLoader());
        this.tile = in.readParcelable(ConfigTile.class.getClassLoader());
        this.livetrack = in.readParcelable(ConfigLiveTrack.class.getClassLoader());
        this.elevationCalculation = in.readParcelable(ConfigElevation.class.getClassLoader());

        this.appSupport = in.readParcelable(AppSupport.class.getClassLoader());
        this.appRating = in.readParcelable(AppRating.class.getClassLoader());
        this.terms = in.readParcelable(ConfigTerms.class.getClassLoader());

        // The flag is carried as an int, so only 1 reads as true and every other value reads as
        // false.
        this.isEventEnabled = in.readInt() == 1;

        this.pass = in.readParcelable(ConfigPass.class.getClassLoader());

        this.tilesDownload = in.readParcelable(ConfigTilesDownload.class.getClassLoader());

        // readTypedList and readMap fill a collection that already exists, so each target is
        // created here just before it is read.
        devices = new ArrayList<>();
        in.readTypedList(devices, Device.CREATOR);

        reviewQuestion = new HashMap<>();
        in.readMap(reviewQuestion, HashMap.class.getClassLoader());

        mediaReportCause = new HashMap<>();
        in.readMap(mediaReportCause, HashMap.class.getClassLoader());

        routeReportCause = new HashMap<>();
        in.readMap(routeReportCause, HashMap.class.getClassLoader());
        this.media = in.readParcelable(ConfigMedia.class.getClassLoader());

        this.helpCenterUrl = in.readString();

        this.applicationsAvailable = in.readParcelable(ApplicationsAvailable.class.getClassLoader());

        applications = new ArrayList<>();
        // Read with readList and a class loader because writeToParcel uses the untyped writeList
        // for this field.
        in.readList(applications, ShareTarget.class.getClassLoader());
    }

    /**
     * Sets only the sections passed in. Terms, tile downloads, the maps, media, the help URL,
     * devices and applications stay null, and isEventEnabled stays false, until their setters are
     * called.
     */
    public Config(ConfigPoi poi, ConfigTile tile, List<Subscription> subscriptions,
                  ConfigLiveTrack livetrack, ConfigElevation elevation, AppSupport appSupport,
                  AppRating appRating, ConfigPass pass) {
        this.poi = poi;
        this.tile = tile;
        this.livetrack = livetrack;
        this.elevationCalculation = elevation;
        this.appSupport = appSupport;
        this.appRating = appRating;
        this.pass = pass;
    }

    /**
     * Android looks up this field by name to rebuild a Config through the Parcel constructor,
     * including a Config nested inside another Parcelable.
     */
    public static Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel source) {
            return new Config(source);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

    public ConfigElevation getElevationCalculation() {
        return elevationCalculation;
    }

    public void setElevationCalculation(ConfigElevation elevationCalculation) {
        this.elevationCalculation = elevationCalculation;
    }

    public ConfigLiveTrack getLivetrack() {
        return livetrack;
    }

    public void setLivetrack(ConfigLiveTrack livetrack) {
        this.livetrack = livetrack;
    }

    public String getHelpCenterUrl() {
        return helpCenterUrl;
    }

    public void setHelpCenterUrl(String helpCenterUrl) {
        this.helpCenterUrl = helpCenterUrl;
    }

    public ConfigPoi getPoi() {
        return poi;
    }

    public void setPoi(ConfigPoi poi) {
        this.poi = poi;
    }

    public ConfigTile getTile() {
        return tile;
    }

    public void setTile(ConfigTile tile) {
        this.tile = tile;
    }

    public AppSupport getAppSupport() {
        return appSupport;
    }

    public void setAppSupport(AppSupport appSupport) {
        // Replaces null with a new AppSupport, so after any call to this setter getAppSupport
        // returns non-null. The field can still be null when the JSON or the Parcel did not supply
        // it.
        this.appSupport = appSupport == null ? new AppSupport() : appSupport;
    }

    public AppRating getAppRating() {
        // Creates a default AppRating on first use and keeps it in the field, so every later call
        // returns that same instance.
        if (appRating == null) {
            appRating = new AppRating();
        }

        return appRating;
    }

    public void setAppRating(AppRating appRating) {
        this.appRating = appRating;
    }

    /**
     * Returns the first target whose id equals the name exactly, using case-sensitive equals. For
     * example, "x" against ids ["a", "x"] returns the second target. A null or empty name, or no
     * match, gives null.
     */
    public ShareTarget getApplication(String applicationName) {
        if (TextUtils.isEmpty(applicationName)) {
            return null;
        }
        for (ShareTarget shareTarget : getApplications()) {
            if (shareTarget.getId().equals(applicationName)) {
                return shareTarget;
            }
        }
        return null;
    }

    public List<ShareTarget> getApplications() {
        // Stores the new empty list in the field, so items a caller adds through the returned list
        // are kept.
        if (applications == null) {
            applications = new ArrayList<>();
        }
        return applications;
    }

    public void setApplications(List<ShareTarget> applications) {
        this.applications = applications;
    }

    public ApplicationsAvailable getApplicationsAvailable() {
        // When the field is null, this builds a new empty ApplicationsAvailable on every call and
        // does not store it. Two calls return different objects, and any change made to the
        // default is lost.
        return applicationsAvailable == null ? new ApplicationsAvailable(new int[]{}, new int[]{}, new ArrayList<>()) : applicationsAvailable;
    }

    public void setApplicationsAvailable(ApplicationsAvailable applicationsAvailable) {
        this.applicationsAvailable = applicationsAvailable;
    }

    public ConfigTerms getTerms() {
        return terms;
    }

    public void setTerms(ConfigTerms terms) {
        this.terms = terms;
    }

    public boolean isEventEnabled() {
        return isEventEnabled;
    }

    public void setEventEnabled(boolean eventEnabled) {
        isEventEnabled = eventEnabled;
    }

    public ConfigPass getPass() {
        return pass;
    }

    public void setPass(ConfigPass pass) {
        this.pass = pass;
    }

    public ConfigTilesDownload getTilesDownload() {
        return tilesDownload;
    }

    public void setTilesDownload(ConfigTilesDownload tilesDownload) {
        this.tilesDownload = tilesDownload;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public Map<String, String> getReviewQuestion() {
        return reviewQuestion;
    }

    public void setReviewQuestion(Map<String, String> reviewQuestion) {
        this.reviewQuestion = reviewQuestion;
    }

    public Map<String, String> getMediaReportCause() {
        return mediaReportCause;
    }

    public void setMediaReportCause(Map<String, String> mediaReportCause) {
        this.mediaReportCause = mediaReportCause;
    }

    public Map<String, String> getRouteReportCause() {
        return routeReportCause;
    }

    public void setRouteReportCause(Map<String, String> routeReportCause) {
        this.routeReportCause = routeReportCause;
    }

    public ConfigMedia getMedia() {
        return media;
    }

    public void setMedia(ConfigMedia media) {
        this.media = media;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.poi, flags);
        dest.writeParcelable(this.tile, flags);
        dest.writeParcelable(this.livetrack, flags);
        dest.writeParcelable(this.elevationCalculation, flags);

        dest.writeParcelable(this.appSupport, flags);
        dest.writeParcelable(this.appRating, flags);

        dest.writeParcelable(this.terms, flags);

        // Writes 1 for true and 0 for false, matching the readInt() == 1 check on the read side.
        dest.writeInt(this.isEventEnabled ? 1 : 0);

        dest.writeParcelable(this.pass, flags);

        dest.writeParcelable(this.tilesDownload, flags);

        dest.writeTypedList(this.devices);

        dest.writeMap(this.reviewQuestion);

        dest.writeMap(this.mediaReportCause);

        dest.writeMap(this.routeReportCause);

        dest.writeParcelable(this.media, flags);

        dest.writeString(this.helpCenterUrl);

        dest.writeParcelable(this.applicationsAvailable, flags);

        // writeList records each element's type along with its data, which is what lets readList
        // rebuild the ShareTarget items with the supplied class loader.
        dest.writeList(this.applications);
    }
}
