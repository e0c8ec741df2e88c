/*
 * Holds the point-of-interest families along with a tms long value and the font location and name.
 * Gson accepts either "fontUrl" or "font" for the font and "families" for the list. The Parcel
 * carries tms, font, fontName, then the families as a typed list rebuilt through
 * ConfigPoiFamily.CREATOR.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that contains the welrebex POI families
 */

public class ConfigPoi implements Parcelable {

    /**
     * Kept as a long and written as a long, but getTms returns it widened to a double.
     */
    private long tms;

    /**
     * When reading JSON, Gson takes the value from "fontUrl" or from the alternate "font". When
     * writing JSON, it uses "fontUrl".
     */
    @SerializedName(value = "fontUrl", alternate = {"font"})
    private String font;

    private String fontName;

    @SerializedName(value = "families")
    private List<ConfigPoiFamily> poiFamilies;

    public ConfigPoi() {
    }

    public ConfigPoi(long tms, String font, String fontName, List<ConfigPoiFamily> poiFamilies) {
        this.tms = tms;
        this.font = font;
        this.fontName = fontName;
        this.poiFamilies = poiFamilies;
    }

    public ConfigPoi(Parcel in) {
        this.tms = in.readLong();
        this.font = in.readString();
        this.fontName = in.readString();
        // The list is created before readTypedList fills it, which replaces anything the field
        // held before.
        poiFamilies = new ArrayList<>();
        in.readTypedList(poiFamilies, ConfigPoiFamily.CREATOR);
    }

    public static Creator<ConfigPoi> CREATOR = new Creator<ConfigPoi>() {
        @Override
        public ConfigPoi createFromParcel(Parcel source) {
            return new ConfigPoi(source);
        }

        @Override
        public ConfigPoi[] newArray(int size) {
            return new ConfigPoi[size];
        }
    };

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Widening from long to double is exact only up to 2^53, which is 9007199254740992. Larger
     * values lose their lower digits.
     */
    public double getTms() {
        return tms;
    }

    public void setTms(long tms) {
        this.tms = tms;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public List<ConfigPoiFamily> getPoiFamilies() {
        return poiFamilies;
    }

    public void setPoiFamilies(List<ConfigPoiFamily> poiFamilies) {
        this.poiFamilies = poiFamilies;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.tms);
        dest.writeString(this.font);
        dest.writeString(this.fontName);
        dest.writeTypedList(poiFamilies);
    }
}
