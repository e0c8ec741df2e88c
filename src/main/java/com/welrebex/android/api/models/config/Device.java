/*
 * Holds one device entry that Gson parses from config JSON and that is passed between components
 * as a Parcelable. Three fields map snake_case JSON keys through SerializedName. Only id and name
 * have setters, because Sharable requires them; the others are read-only after parsing or
 * unparcelling. writeToParcel and the Parcel constructor handle the six strings in one fixed
 * order.
 */
package com.welrebex.android.api.models.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A GPS device from the config that the user can link and send routes to. Its id and name
 * implement Sharable, so it stands in the export list beside the share targets.
 */
public class Device implements Parcelable, Sharable {

    private String id;

    private String name;

    private String logo;

    /**
     * Gson reads this field from the JSON key in the annotation, so renaming the Java field does
     * not change parsing, but changing the key string does.
     */
    @SerializedName("explanation_connection_endpoint")
    private String explanationConnectionEndpoint;

    @SerializedName("explanation_transfer_endpoint")
    private String explanationTransferEndpoint;

    @SerializedName("transfer_type")
    private String transferType;

    public Device() {
    }

    /**
     * Reads the six strings in exactly the order writeToParcel writes them; any added field must
     * go at the same position in both.
     */
    public Device(Parcel in) {
        id = in.readString();
        name = in.readString();
        logo = in.readString();
        explanationConnectionEndpoint = in.readString();
        explanationTransferEndpoint = in.readString();
        transferType = in.readString();
    }

    public static Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public String getExplanationConnectionEndpoint() {
        return explanationConnectionEndpoint;
    }

    public String getExplanationTransferEndpoint() {
        return explanationTransferEndpoint;
    }

    public String getTransferType() {
        return transferType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(explanationConnectionEndpoint);
        dest.writeString(explanationTransferEndpoint);
        dest.writeString(transferType);
    }
}
