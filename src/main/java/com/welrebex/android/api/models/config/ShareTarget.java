/*
 * Describes an external application the user can connect to and share with. Gson builds it from a
 * config response, and it moves between Android components as a Parcelable. It also serves the
 * Sharable interface through its id and name. The connected flag can be set at construction
 * together with the id. Three description helpers build localized text by inserting name into
 * string resources.
 */
package com.welrebex.android.api.models.config;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welrebex.android.R;

public class ShareTarget implements Parcelable, Sharable {

    private String id;

    @SerializedName("client_id")
    private String clientId;

    private String logo;

    private int logoDrawable;

    private String name;

    private String description;

    @SerializedName("authorize_url")
    private String authorizeUrl;

    @SerializedName("redirect_url")
    private String redirectUrl;

    @SerializedName("has_private_mode")
    private boolean privateMode;

    private boolean connected;

    public ShareTarget() {
    }

    /**
     * Leaves every other field null, false or 0, so the description helpers throw if name is not
     * set afterwards, because String.replace rejects a null replacement.
     */
    public ShareTarget(String id, boolean connected) {
        this.id = id;
        this.connected = connected;
    }

    /**
     * Field order must match writeToParcel exactly; the two booleans come back from ints, and only
     * 1 means true.
     */
    public ShareTarget(Parcel in) {
        id = in.readString();
        clientId = in.readString();
        logo = in.readString();
        logoDrawable = in.readInt();
        name = in.readString();
        description = in.readString();
        authorizeUrl = in.readString();
        redirectUrl = in.readString();
        privateMode = in.readInt() == 1;
        connected = in.readInt() == 1;
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates, leaving every
     * slot null.
     */
    public static Creator<ShareTarget> CREATOR = new Creator<ShareTarget>() {
        @Override
        public ShareTarget createFromParcel(Parcel in) {
            return new ShareTarget(in);
        }

        @Override
        public ShareTarget[] newArray(int size) {
            return new ShareTarget[size];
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

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getLogoDrawable() {
        return logoDrawable;
    }

    public void setLogoDrawable(int logoDrawable) {
        this.logoDrawable = logoDrawable;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces every "{app}" placeholder in the resource text with name; for example, a template
     * containing "{app}" with name "Trail" gives the same text with "Trail" in its place.
     */
    public String getTransferDescription(Context context) {
        return context.getString(R.string.trace_transfer_app).replace("{app}", name);
    }

    /**
     * Same substitution as getTransferDescription, applied to the connect string; a resource
     * without "{app}" is returned unchanged.
     */
    public String getConnectDescription(Context context) {
        return context.getString(R.string.application_connect_app).replace("{app}", name);
    }

    public String getDisconnectDescription(Context context) {
        return context.getString(R.string.application_disconnect_app).replace("{app}", name);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthorizeUrl() {
        return authorizeUrl;
    }

    public void setAuthorizeUrl(String authorizeUrl) {
        this.authorizeUrl = authorizeUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public boolean isPrivateMode() {
        return privateMode;
    }

    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(clientId);
        parcel.writeString(logo);
        parcel.writeInt(logoDrawable);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeString(authorizeUrl);
        parcel.writeString(redirectUrl);
        // Booleans are stored as 1 or 0 because the constructor reads them back with readInt and
        // compares to 1.
        parcel.writeInt(privateMode ? 1 : 0);
        parcel.writeInt(connected ? 1 : 0);
    }
}
