/*
 * Holds the pass settings: a minimum zoom level, a maximum bounding-box width in degrees,
 * attribution and logo strings, and a map from integer levels to difficulty labels. Gson fills
 * these from JSON, using snake_case keys for the two ints. The Parcel carries the two ints, then
 * the two strings, then the map, in that order on both sides.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Pass configuration
 */

public class ConfigPass implements Parcelable {

    @SerializedName(value = "zoom_level_min")
    private int zoomLevelMin;

    @SerializedName(value = "bounding_box_max_width_in_degrees")
    private int boundingBoxMaxWidthInDegrees;

    private String attribution;

    private String logo;

    /**
     * The JSON object keys are strings, and Gson parses them into Integer keys. A key that is not
     * a number makes parsing fail.
     */
    private Map<Integer, String> difficulty;

    public ConfigPass() {
    }

    /**
     * Stores the caller's map itself rather than a copy, so any later change made through either
     * reference is seen by both.
     */
    public ConfigPass(int zoomLevelMin, int boundingBoxMaxWidthInDegrees, String attribution, String logo, Map<Integer, String> difficulty) {
        this.zoomLevelMin = zoomLevelMin;
        this.boundingBoxMaxWidthInDegrees = boundingBoxMaxWidthInDegrees;
        this.attribution = attribution;
        this.logo = logo;
        this.difficulty = difficulty;
    }

    /**
     * The read order must stay the same as writeToParcel: zoom level, width, attribution, logo,
     * then difficulty.
     */
    public ConfigPass(Parcel in) {
        this.zoomLevelMin = in.readInt();
        this.boundingBoxMaxWidthInDegrees = in.readInt();

        this.attribution = in.readString();
        this.logo = in.readString();

        difficulty = new HashMap<>();
        // The map is read into a new HashMap. writeMap records the type of each key and value, so
        // the keys come back as Integer.
        in.readMap(difficulty, HashMap.class.getClassLoader());
    }

    public static Creator<ConfigPass> CREATOR = new Creator<ConfigPass>() {
        @Override
        public ConfigPass createFromParcel(Parcel source) {
            return new ConfigPass(source);
        }

        @Override
        public ConfigPass[] newArray(int size) {
            return new ConfigPass[size];
        }
    };

    public int getZoomLevelMin() {
        return zoomLevelMin;
    }

    public void setZoomLevelMin(int zoomLevelMin) {
        this.zoomLevelMin = zoomLevelMin;
    }

    public int getBoundingBoxMaxWidthInDegrees() {
        return boundingBoxMaxWidthInDegrees;
    }

    public void setBoundingBoxMaxWidthInDegrees(int boundingBoxMaxWidthInDegrees) {
        this.boundingBoxMaxWidthInDegrees = boundingBoxMaxWidthInDegrees;
    }

    public String getAttribution() {
        return attribution;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Map<Integer, String> getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Map<Integer, String> difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.zoomLevelMin);
        dest.writeInt(this.boundingBoxMaxWidthInDegrees);

        dest.writeString(this.attribution);
        dest.writeString(this.logo);

        dest.writeMap(this.difficulty);
    }
}
