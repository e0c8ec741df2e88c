/*
 * Describes a map tile source from the configuration: its identity, display text, logo, HD
 * capability, a header object and the list of layers that hold the tile settings. Gson fills it
 * from JSON and accepts either label or title for the title. The JSON key logo is stored in media.
 * The Parcel constructor and writeToParcel copy the same seven fields so the provider can travel
 * between Android components.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WelreBexTileProvider implements Parcelable {

    private String id;

    @SerializedName(value = "label", alternate = "title")
    private String title;

    private String attribution;

    @SerializedName("logo")
    private String media;

    @SerializedName("can_be_hd_displayed")
    private boolean canBeHdDisplayed;

    private WelreBexTileProviderHeader header;

    private List<WelreBexTileProviderLayer> layers;

    public WelreBexTileProvider() {

    }

    /**
     * Sets the scalar fields and the header; layers stays null until setLayers is called.
     */
    public WelreBexTileProvider(String id, String title, String attribution, String media, WelreBexTileProviderKey key, boolean isBase, WelreBexTileProviderHeader header, boolean canBeHdDisplayed) {
        this.id = id;
        this.title = title;
        this.attribution = attribution;
        this.media = media;
        this.header = header;
        this.canBeHdDisplayed = canBeHdDisplayed;
    }

    /**
     * Reads four strings, then the header, then the boolean, then the layers, in exactly the order writeToParcel
     * uses.
     */
    public WelreBexTileProvider(Parcel in) {
        id = in.readString();
        title = in.readString();
        attribution = in.readString();
        media = in.readString();
        // The header's class loader is passed so the nested Parcelable can be recreated; a null
        // header written by writeParcelable reads back as null.
        header = in.readParcelable(WelreBexTileProviderHeader.class.getClassLoader());
        canBeHdDisplayed = in.readInt() == 1;
        // Yields an ArrayList whose elements are rebuilt through the layer class's CREATOR, found
        // with this class loader; a null list written by writeList comes back as null.
        layers = in.readArrayList(WelreBexTileProviderLayer.class.getClassLoader());
    }

    public static Creator<WelreBexTileProvider> CREATOR = new Creator<WelreBexTileProvider>() {
        @Override
        public WelreBexTileProvider createFromParcel(Parcel in) {
            return new WelreBexTileProvider(in);
        }

        @Override
        public WelreBexTileProvider[] newArray(int size) {
            return new WelreBexTileProvider[size];
        }
    };

    public WelreBexTileProviderHeader getHeader() {
        return header;
    }

    public void setHeader(WelreBexTileProviderHeader header) {
        this.header = header;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttribution() {
        return attribution;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<WelreBexTileProviderLayer> getLayers() {
        return layers;
    }

    public void setLayers(List<WelreBexTileProviderLayer> layers) {
        this.layers = layers;
    }

    public boolean isCanBeHdDisplayed() {
        return canBeHdDisplayed;
    }

    public void setCanBeHdDisplayed(boolean canBeHdDisplayed) {
        this.canBeHdDisplayed = canBeHdDisplayed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(attribution);
        parcel.writeString(media);
        // The flags argument is forwarded so the nested header is written under the same
        // parcelable-write flags as this object.
        parcel.writeParcelable(header, i);
        parcel.writeInt(canBeHdDisplayed ? 1 : 0);
        // writeList records each layer together with its class name, which is why the reader must
        // supply the layer class loader.
        parcel.writeList(layers);
    }
}
