/*
 * Extends Route with the statistics of a recorded activity (speed, pace, durations, publication
 * and analysis state) and turns a trace into two upload payloads: PostTrace for a finished
 * historic and PostLive for live-tracking updates. Every speed and pace getter returns 0 in place
 * of an infinite value, and average and maximum speed come from the nested speed object when it is
 * set. A Parcel holds the Route data first, then this class's fields in the order writeToParcel
 * writes them. toPostLive thins the time, shape and elevation lists from an index the caller
 * supplies and encodes the points it keeps with PolyUtil and WelreBexElevationUtils.
 */
package com.welrebex.android.api.models.user;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;
import com.welrebex.android.api.models.poi.Poi;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.models.route.RouteElevation;
import com.welrebex.android.utils.WelreBexElevationUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class UserTrace extends Route {
    /**
     * With alternate, Gson accepts either key when reading. When writing, it uses only the value
     * name.
     */
    @SerializedName(value = "speedAvgInMeterPerSecond", alternate = "avgSpeed")
    private double avgSpeed;
    @SerializedName(value = "speedMaxInMeterPerSecond", alternate = "maxSpeed")
    private double maxSpeed;
    private UserTraceSpeedPace speed;
    private long duration;
    /**
     * Set from the constructor's isLocal argument and parcelled as 1 or 0.
     */
    private boolean locale;
    /**
     * Set only through setCurrentSpeed. It is not parcelled, so a copy rebuilt from a Parcel has
     * 0, and toPostLive sends it as the live speed.
     */
    private double currentSpeed;
    private double avgPace;
    private double maxPace;
    /**
     * Set only through setPaceInternal and not parcelled either, so it reads as 0 after a Parcel
     * round trip.
     */
    private double paceInternal;
    private UserTraceSpeedPace pace;
    @SerializedName(value = "run_duration")
    private long runDuration;
    @SerializedName(value = "elapse_duration")
    private long elapseDuration;
    @SerializedName(value = "stop_duration")
    private long stopDuration;

    private boolean isPublished;
    private UserTraceThumbnails thumbnails;

    @SerializedName(value = "analysis_status")
    private String analysisStatus;

    private RouteLocations locations;

    public UserTrace() {
    }

    /**
     * Route arguments this constructor doesn't take are filled with null, false and a new empty
     * list. Speed, pace, durations, thumbnails, locations and analysis status keep their defaults
     * until set.
     */
    public UserTrace(String id,
                     String name,
                     long creationDate,
                     String timeZone,
                     int activity,
                     int type,
                     RouteElevation elevation,
                     String shape,
                     String times,
                     List<Poi> pois,
                     double avgSpeed,
                     double maxSpeed,
                     double avgPace,
                     double maxPace,
                     long duration,
                     boolean isLocal,
                     boolean isPublished,
                     boolean isBarometricElevationCorrectionEnabled) {
        super(id,
                name,
                creationDate,
                timeZone,
                activity,
                type,
                elevation,
                null,
                null,
                null,
                null,
                false,
                null,
                null,
                null,
                shape,
                times,
                pois,
                isBarometricElevationCorrectionEnabled,
                new ArrayList<>());

        this.avgSpeed = avgSpeed;
        this.maxSpeed = maxSpeed;
        this.duration = duration;
        this.locale = isLocal;
        this.avgPace = avgPace;
        this.maxPace = maxPace;
        this.isPublished = isPublished;
    }

    /**
     * super(in) has to run first because writeToParcel writes the Route data before this class's
     * fields. The reads after it mirror writeToParcel one for one.
     */
    public UserTrace(Parcel in) {
        super(in);
        this.avgSpeed = in.readDouble();
        this.maxSpeed = in.readDouble();
        // writeParcelable accepts null, and readParcelable then returns null, so speed, pace,
        // thumbnails and locations may each be null after reading.
        this.speed = in.readParcelable(UserTraceSpeedPace.class.getClassLoader());
        this.duration = in.readLong();
        this.locale = in.readInt() == 1;
        this.avgPace = in.readDouble();
        this.maxPace = in.readDouble();
        this.isPublished = in.readInt() == 1;
        this.pace = in.readParcelable(UserTraceSpeedPace.class.getClassLoader());
        this.runDuration = in.readLong();
        this.elapseDuration = in.readLong();
        this.stopDuration = in.readLong();
        this.thumbnails = in.readParcelable(UserTraceThumbnails.class.getClassLoader());
        this.locations = in.readParcelable(RouteLocations.class.getClassLoader());
        this.analysisStatus = in.readString();
    }

    public UserTraceSpeedPace getSpeed() {
        return speed;
    }

    public void setSpeed(UserTraceSpeedPace speed) {
        this.speed = speed;
    }

    public boolean isPublished() {
        return isPublished;
    }

    public void setPublished(boolean published) {
        isPublished = published;
    }

    /**
     * Both infinities become 0.0. NaN is returned unchanged, because NaN equals nothing.
     */
    public double getMaxPace() {
        double result = this.maxPace;
        if (result == Double.POSITIVE_INFINITY) {
            result = 0.0;
        }
        if (result == Double.NEGATIVE_INFINITY) {
            result = 0.0;
        }
        return result;
    }

    public void setMaxPace(double maxPace) {
        this.maxPace = maxPace;
    }

    public double getAvgPace() {
        double result = this.avgPace;
        if (result == Double.POSITIVE_INFINITY) {
            result = 0.0;
        }
        if (result == Double.NEGATIVE_INFINITY) {
            result = 0.0;
        }
        return result;
    }

    public void setAvgPace(double avgPace) {
        this.avgPace = avgPace;
    }

    /**
     * Applies the same infinity-to-zero rule to the value stored by setPaceInternal.
     */
    public double getPaceInternal() {
        double result = this.paceInternal;
        if (result == Double.POSITIVE_INFINITY) {
            result = 0.0;
        }
        if (result == Double.NEGATIVE_INFINITY) {
            result = 0.0;
        }
        return result;
    }

    public void setPaceInternal(double currentPace) {
        this.paceInternal = currentPace;
    }

    public boolean isLocale() {
        return locale;
    }

    public void setLocale(boolean locale) {
        this.locale = locale;
    }

    public double getCurrentSpeed() {
        double result = this.currentSpeed;
        if (result == Double.POSITIVE_INFINITY) {
            result = 0.0;
        }
        if (result == Double.NEGATIVE_INFINITY) {
            result = 0.0;
        }
        return result;
    }

    public void setCurrentSpeed(double currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    /**
     * A non-null speed object wins, and its getAvg applies the same infinity rule. Only without it
     * does the avgSpeed field, possibly from avgSpeed or speedAvgInMeterPerSecond JSON, count.
     */
    public double getAvgSpeed() {
        if (speed != null) {
            return speed.getAvg();
        }

        double result = this.avgSpeed;
        if (result == Double.POSITIVE_INFINITY) {
            result = 0.0;
        }
        if (result == Double.NEGATIVE_INFINITY) {
            result = 0.0;
        }
        return result;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    /**
     * Same choice as getAvgSpeed: the nested speed maximum first, otherwise maxSpeed with
     * infinities turned into 0.0.
     */
    public double getMaxSpeed() {
        if (speed != null) {
            return speed.getMax();
        }

        double result = this.maxSpeed;
        if (result == Double.POSITIVE_INFINITY) {
            result = 0.0;
        }

        if (result == Double.NEGATIVE_INFINITY) {
            result = 0.0;
        }
        return result;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getRunDuration() {
        return runDuration;
    }

    public void setRunDuration(long runDuration) {
        this.runDuration = runDuration;
    }

    public long getElapseDuration() {
        return elapseDuration;
    }

    public void setElapseDuration(long elapseDuration) {
        this.elapseDuration = elapseDuration;
    }

    public long getStopDuration() {
        return stopDuration;
    }

    public void setStopDuration(long stopDuration) {
        this.stopDuration = stopDuration;
    }

    public UserTraceSpeedPace getPace() {
        return pace;
    }

    public void setPace(UserTraceSpeedPace pace) {
        this.pace = pace;
    }

    public UserTraceThumbnails getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(UserTraceThumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    public RouteLocations getLocations() {
        return locations;
    }

    public void setLocations(RouteLocations locations) {
        this.locations = locations;
    }

    public String getAnalysisStatus() {
        return analysisStatus;
    }

    public void setAnalysisStatus(String status) {
        this.analysisStatus = status;
    }

    /**
     * Builds the payload sent for a finished trace. getElevation() and getPois() must be non-null,
     * or this throws NullPointerException. Speeds go through the getters, so infinities are sent
     * as 0 and the nested speed object is preferred.
     */
    public PostTrace toPostTrace() {
        PostTrace postTrace = new PostTrace();
        postTrace.historic.name = this.getName();
        postTrace.historic.activity = this.getActivity();
        postTrace.historic.speedMaxInMeterPerSecond = this.getMaxSpeed();
        postTrace.historic.speedAvgInMeterPerSecond = this.getAvgSpeed();
        postTrace.historic.lengthInMeter = this.getLength();
        postTrace.historic.ascentInMeter = this.getElevation().getAscent();
        postTrace.historic.descentInMeter = this.getElevation().getDescent();
        postTrace.historic.elevationMinInMeter = this.getElevation().getMin();
        postTrace.historic.elevationMaxInMeter = this.getElevation().getMax();
        postTrace.historic.isBarometricElevation = this.getElevation().isBarometric();
        postTrace.historic.pointShapeEncoded = this.getShape();
        postTrace.historic.pointElevationEncoded = this.getElevation().getData();
        postTrace.historic.pointTimestampEncoded = this.getTimes();
        // durationInSecond is a double in the payload, and the long from getDuration widens into
        // it unchanged.
        postTrace.historic.durationInSecond = this.getDuration();
        postTrace.historic.startedAt = this.getCreationDate();
        postTrace.historic.timeZone = this.getTimeZone();
        postTrace.historic.poi = this.getPostPois();

        return postTrace;
    }

    /**
     * Builds one live-tracking update. startList is the index in the time list where this batch of
     * points begins, and interval sets how densely those points are thinned out.
     */
    public PostLive toPostLive(String status,
                               int bufferId,
                               int startList,
                               int interval,
                               float batteryLevel,
                               LatLng latLng,
                               int nbSatellite,
                               float locationAccuracyInMeter) {
        PostLive postLive = new PostLive();
        postLive.livetrack.status = status;
        postLive.livetrack.bufferId = bufferId;
        postLive.livetrack.lengthInMeter = this.getLength();
        // Math.abs(10000) is just 10000. An ascent or descent above it is sent as 0, so 12000
        // becomes 0, while negative values pass through unchanged.
        postLive.livetrack.ascentInMeter = this.getElevation().getAscent() > Math.abs(10000) ? 0 : this.getElevation().getAscent();
        postLive.livetrack.descentInMeter = this.getElevation().getDescent() > Math.abs(10000) ? 0 : this.getElevation().getDescent();
        postLive.livetrack.speedInMeterPerSecond = this.getCurrentSpeed();
        postLive.livetrack.durationInSecond = this.getDuration();
        postLive.livetrack.batteryLevelInPercent = batteryLevel;
        // When latLng is null, latitude and longitude go out as null. The timestamp is the current
        // Unix time in whole seconds, as a string.
        postLive.livetrack.event = new Event(
                latLng != null ? latLng.latitude : null,
                latLng != null ? latLng.longitude : null,
                String.valueOf(System.currentTimeMillis() / 1000),
                nbSatellite,
                locationAccuracyInMeter);

        List<LatLng> mShape = new ArrayList<>();
        List<Long> mElevation = new ArrayList<>();
        // Runs only when startList is at most the last index of the time list. Otherwise both
        // encoded point fields stay null. startList must also be non-negative, because a negative
        // value passes this check and get then throws.
        if (startList <= this.getTimeList().size() - 1) {
            // Keep the first and last points and one point per (60000 / interval) ms slice.
            long currentTime = this.getTimeList().get(startList);
            // The slice is round(60000 / interval) milliseconds, so an interval of 6 gives 10000.
            // The division is in float, so an interval of 0 gives Infinity, Math.round turns that
            // into Integer.MAX_VALUE, and then only the first and last points are kept.
            long jump_slice = Math.round(60l * 1000f / interval);

            for (int i = startList; i < this.getTimeList().size(); i++) {
                long time = this.getTimeList().get(i);

                // A point is kept when it is the first, the last, or more than jump_slice after
                // the last kept point. For example, times 0, 4000, 11000, 15000, 22000 with a
                // slice of 10000 keep 0, 11000 and 22000.
                if (i == startList || i == this.getTimeList().size() - 1 || time - currentTime > jump_slice) {
                    // The shape and elevation lists may be shorter than the time list. Indexes
                    // past their end are skipped, so the two encoded lists can differ in length.
                    if (this.getShapeList().size() > i) {
                        mShape.add(this.getShapeList().get(i));
                    }
                    if (this.getElevation().getDataList().size() > i) {
                        long elevation = this.getElevation().getDataList().get(i);
                        // Applies the same 10000 cutoff as ascent and descent to each kept
                        // elevation sample.
                        mElevation.add(elevation > Math.abs(10000) ? 0 : elevation);
                    }
                    // Only kept points move the reference time, so each gap is measured from the
                    // last point sent, not from the one just before.
                    currentTime = time;
                }
            }

            postLive.livetrack.pointShapeEncoded = PolyUtil.encode(mShape);
            postLive.livetrack.pointElevationEncoded = WelreBexElevationUtils.encodeData(mElevation);
        }
        Timber.d("toPostLive: " + startList + " ++ " + (this.getTimeList().size() - 1));

        return postLive;
    }

    /**
     * Gson uses the field name as the JSON key, so the content is nested under "livetrack".
     */
    public static class PostLive {
        public PostLiveContent livetrack = new PostLiveContent();
    }

    /**
     * The boxed fields can stay null, for example the encoded points when startList is out of
     * range. Gson leaves null fields out under its default settings.
     */
    private static class PostLiveContent {
        public String status;
        public int bufferId;
        public Double lengthInMeter;
        public Integer ascentInMeter;
        public Integer descentInMeter;
        public Double speedInMeterPerSecond;
        public String pointShapeEncoded;
        public String pointElevationEncoded;
        public Long durationInSecond;

        @SerializedName(value = "battery_level_in_percent")
        public float batteryLevelInPercent;

        public Event event;
    }

    /**
     * One position sample sent with a live update. The JSON keys come from the field names, apart
     * from the two annotated ones.
     */
    private static class Event {

        public Double latitude;
        public Double longitude;

        public String timestamp;

        @SerializedName(value = "nb_satellite")
        public int nbSatellite;

        @SerializedName(value = "location_accuracy")
        public float locationAccuracyInMeter;

        public Event(Double latitude, Double longitude, String timestamp, int nbSatellite, float locationAccuracyInMeter) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.timestamp = timestamp;
            this.nbSatellite = nbSatellite;
            this.locationAccuracyInMeter = locationAccuracyInMeter;
        }
    }

    /**
     * Converts each Poi with toPostPoi and keeps the original order. An empty list of POIs gives
     * an empty list.
     */
    private List<Poi.PostPoi> getPostPois() {
        List<Poi.PostPoi> pois = new ArrayList<>();
        for (Poi poi : this.getPois()) {
            pois.add(poi.toPostPoi());
        }
        return pois;
    }

    /**
     * The content is nested under the JSON key "historic".
     */
    public static class PostTrace {
        public PostTraceContent historic = new PostTraceContent();
    }

    private static class PostTraceContent {
        public String name;
        /**
         * source is always "android". deviceModel is built when the content object is created, by
         * joining the device brand, model and OS release with "|".
         */
        public String source = "android";

        public String deviceModel = Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;

        public int activity;

        public double speedMaxInMeterPerSecond;
        public double speedAvgInMeterPerSecond;

        public double lengthInMeter;
        public int ascentInMeter;
        public int descentInMeter;
        public int elevationMinInMeter;
        public int elevationMaxInMeter;
        public boolean isBarometricElevation;

        public String pointShapeEncoded;
        public String pointElevationEncoded;
        public String pointTimestampEncoded;

        public double durationInSecond;
        public long startedAt;
        public String timeZone;
        public List<Poi.PostPoi> poi;
    }

    /**
     * Route data is written first, then this class's fields in the order the Parcel constructor
     * reads them. currentSpeed and paceInternal are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeDouble(this.avgSpeed);
        dest.writeDouble(this.maxSpeed);
        dest.writeParcelable(this.speed, flags);

        dest.writeLong(this.duration);
        dest.writeInt(this.locale ? 1 : 0);

        dest.writeDouble(this.avgPace);
        dest.writeDouble(this.maxPace);

        dest.writeInt(this.isPublished ? 1 : 0);

        dest.writeParcelable(this.pace, flags);
        dest.writeLong(this.runDuration);
        dest.writeLong(this.elapseDuration);
        dest.writeLong(this.stopDuration);

        dest.writeParcelable(this.thumbnails, flags);
        dest.writeParcelable(this.locations, flags);
        dest.writeString(this.analysisStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild a UserTrace from a Parcel by way of the Parcel constructor.
     */
    public static Parcelable.Creator<UserTrace> CREATOR = new Parcelable.Creator<UserTrace>() {
        public UserTrace createFromParcel(Parcel in) {
            return new UserTrace(in);
        }

        public UserTrace[] newArray(int size) {
            return new UserTrace[size];
        }
    };
}
