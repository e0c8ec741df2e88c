/*
 * Holds the tile-download limits delivered as JSON config, which Gson maps through the snake_case
 * names, and carries them between Android components as a Parcelable. It keeps one int width in
 * kilometres and two float widths in degrees, a default limit and a premium limit. Only the
 * kilometre getter substitutes a value, and only when its field is 0.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConfigTilesDownload implements Parcelable {

    @SerializedName("box_width_in_km_around_each_km")
    private int boxWidthInKmAroundEachKm;

    @SerializedName("bounding_box_width_in_degrees_default_limit")
    private float boundingBoxWidthInDegreesDefaultLimit;

    @SerializedName("bounding_box_width_in_degrees_premium_limit")
    private float boundingBoxWidthInDegreesPremiumLimit;

    public ConfigTilesDownload() {
    }

    /**
     * The int arguments are widened to float for the two degree limits, so this constructor can
     * only set whole-number limits.
     */
    public ConfigTilesDownload(int boxWidthInKmAroundEachKm, int boundingBoxWidthInDegreesDefaultLimit, int boundingBoxWidthInDegreesPremiumLimit) {
        this.boxWidthInKmAroundEachKm = boxWidthInKmAroundEachKm;
        this.boundingBoxWidthInDegreesDefaultLimit = boundingBoxWidthInDegreesDefaultLimit;
        this.boundingBoxWidthInDegreesPremiumLimit = boundingBoxWidthInDegreesPremiumLimit;
    }

    /**
     * Reads the int and then the two floats in the order writeToParcel writes them; changing one
     * side without the other shifts every later value.
     */
    public ConfigTilesDownload(Parcel in) {
        boxWidthInKmAroundEachKm = in.readInt();
        boundingBoxWidthInDegreesDefaultLimit = in.readFloat();
        boundingBoxWidthInDegreesPremiumLimit = in.readFloat();
    }

    public static Creator<ConfigTilesDownload> CREATOR = new Creator<ConfigTilesDownload>() {
        @Override
        public ConfigTilesDownload createFromParcel(Parcel in) {
            return new ConfigTilesDownload(in);
        }

        @Override
        public ConfigTilesDownload[] newArray(int size) {
            return new ConfigTilesDownload[size];
        }
    };

    public int getBoxWidthInKmAroundEachKm() {
        // Falls back to 2 km when the value is unset
        return boxWidthInKmAroundEachKm == 0 ? 2 : boxWidthInKmAroundEachKm;
    }

    public void setBoxWidthInKmAroundEachKm(int boxWidthInKmAroundEachKm) {
        this.boxWidthInKmAroundEachKm = boxWidthInKmAroundEachKm;
    }

    public float getBoundingBoxWidthInDegreesDefaultLimit() {
        return boundingBoxWidthInDegreesDefaultLimit;
    }

    public void setBoundingBoxWidthInDegreesDefaultLimit(float boundingBoxWidthInDegreesDefaultLimit) {
        this.boundingBoxWidthInDegreesDefaultLimit = boundingBoxWidthInDegreesDefaultLimit;
    }

    public float getBoundingBoxWidthInDegreesPremiumLimit() {
        return boundingBoxWidthInDegreesPremiumLimit;
    }

    public void setBoundingBoxWidthInDegreesPremiumLimit(float boundingBoxWidthInDegreesPremiumLimit) {
        this.boundingBoxWidthInDegreesPremiumLimit = boundingBoxWidthInDegreesPremiumLimit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The raw field is written, not the getter's result, so an unset 0 stays 0 after a round
        // trip and the 2 km fallback still applies on the receiving side.
        dest.writeInt(boxWidthInKmAroundEachKm);
        dest.writeFloat(boundingBoxWidthInDegreesDefaultLimit);
        dest.writeFloat(boundingBoxWidthInDegreesPremiumLimit);
    }
}
