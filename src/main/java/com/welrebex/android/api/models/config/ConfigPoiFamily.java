/*
 * Groups a titled list of Poi objects under an int category type. Gson reads the title from
 * "categoryTitle" and the list from either "POIs" or "symbols". The Parcel carries the title, then
 * the category, then the list, rebuilt through Poi.CREATOR.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welrebex.android.api.models.poi.Poi;

import java.util.ArrayList;
import java.util.List;

/**
 * A family of POIs sharing a category
 */

public class ConfigPoiFamily implements Parcelable {

    /**
     * Stays 0 when the JSON has no categoryType key.
     */
    private int categoryType = 0;

    @SerializedName(value = "categoryTitle")
    private String title;

    /**
     * Starts as an empty list, so JSON without either key still yields an empty list, and the
     * Parcel constructor has a list to fill.
     */
    @SerializedName(value = "POIs", alternate = {"symbols"})
    private List<Poi> pois = new ArrayList<>();

    public ConfigPoiFamily() {
    }

    /**
     * Stores the caller's list as is, so later changes through either reference are shared.
     */
    public ConfigPoiFamily(String title, int categoryType, List<Poi> pois) {
        this.title = title;
        this.categoryType = categoryType;
        this.pois = pois;
    }

    public ConfigPoiFamily(Parcel in) {
        this.title = in.readString();
        this.categoryType = in.readInt();
        // Reads into the list already created by the field initializer rather than a new one.
        // Moving or removing that initializer would leave nothing to fill here.
        in.readTypedList(pois, Poi.CREATOR);
    }

    public static Creator<ConfigPoiFamily> CREATOR = new Creator<ConfigPoiFamily>() {
        @Override
        public ConfigPoiFamily createFromParcel(Parcel source) {
            return new ConfigPoiFamily(source);
        }

        @Override
        public ConfigPoiFamily[] newArray(int size) {
            return new ConfigPoiFamily[size];
        }
    };

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Poi> getPois() {
        return pois;
    }

    public void setPois(List<Poi> pois) {
        this.pois = pois;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.categoryType);
        dest.writeTypedList(pois);
    }
}
