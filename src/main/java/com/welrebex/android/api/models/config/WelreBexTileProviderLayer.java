/*
 * Describes one tile layer of a provider: its id, title, URL, zoom range, average tile size, scale
 * and thumbnail. Gson builds it through the no-argument constructor, so the field initializers act
 * as defaults for keys missing from the JSON. Several fields accept two JSON names. The Parcel
 * constructor and writeToParcel copy all eight fields in the same order.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WelreBexTileProviderLayer implements Parcelable {

    private String id;

    @SerializedName(value = "label", alternate = "title")
    private String title;

    private String url;

    /**
     * Either zoomMax or maxZoom is read; with neither key the value stays 18, so JSON giving only
     * "zoomMin": 5 yields a range of 5 to 18.
     */
    @SerializedName(value = "zoomMax", alternate = "maxZoom")
    private int maxZoom = 18;

    /**
     * Only the name zoomMin is accepted here, unlike maxZoom, which has an alternate name; the
     * default is 2.
     */
    @SerializedName(value = "zoomMin")
    private int minZoom = 2;

    /**
     * Read from tileSizeAverageInKo or tileSizeAverage, and kept at 20 when neither key is
     * present.
     */
    @SerializedName(value = "tileSizeAverageInKo", alternate = "tileSizeAverage")
    private int tileSizeAverage = 20;

    private int scale = 1;

    private String thumbnail;

    public WelreBexTileProviderLayer() {

    }

    /**
     * Overwrites every default, so a parceled layer keeps exactly the values it was written with;
     * the read order must match writeToParcel.
     */
    public WelreBexTileProviderLayer(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
        maxZoom = in.readInt();
        minZoom = in.readInt();
        tileSizeAverage = in.readInt();
        scale = in.readInt();
        thumbnail = in.readString();
    }

    public WelreBexTileProviderLayer(String id, String title, String url, int maxZoom, int minZoom, int tileSizeAverage, int scale, String thumbnail) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.maxZoom = maxZoom;
        this.minZoom = minZoom;
        this.tileSizeAverage = tileSizeAverage;
        this.scale = scale;
        this.thumbnail = thumbnail;
    }

    public static Creator<WelreBexTileProviderLayer> CREATOR = new Creator<WelreBexTileProviderLayer>() {
        @Override
        public WelreBexTileProviderLayer createFromParcel(Parcel in) {
            return new WelreBexTileProviderLayer(in);
        }

        @Override
        public WelreBexTileProviderLayer[] newArray(int size) {
            return new WelreBexTileProviderLayer[size];
        }
    };

    public int getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getTileSizeAverage() {
        return tileSizeAverage;
    }

    public void setTileSizeAverage(int tileSizeAverage) {
        this.tileSizeAverage = tileSizeAverage;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(url);
        parcel.writeInt(maxZoom);
        parcel.writeInt(minZoom);
        parcel.writeInt(tileSizeAverage);
        parcel.writeInt(scale);
        parcel.writeString(thumbnail);
    }
}
