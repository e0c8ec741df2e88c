package com.welrebex.android.api.models.poi;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.welrebex.android.api.models.Location;

/**
 * A POI: a symbol of a config family (picto glyph, colours, category type), placed at a location
 * on a route, a trace or the community map, with an optional text or photo. Community POIs also
 * carry the user's report (true valid, false invalid, null none).
 */
public class Poi implements Parcelable {

    private String id;
    private int type;
    private String picto;
    private int bgColor = -1;
    private int color = -1;
    private String description;
    private String media;
    private Location location;
    private Boolean reported;
    private transient OnReportedChangedListener onReportedChangedListener;

    public Poi() {
    }

    protected Poi(Parcel in) {
        id = in.readString();
        type = in.readInt();
        picto = in.readString();
        bgColor = in.readInt();
        color = in.readInt();
        description = in.readString();
        media = in.readString();
        location = in.readParcelable(Location.class.getClassLoader());
        reported = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<Poi> CREATOR = new Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel source) {
            return new Poi(source);
        }

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };

    /**
     * A copy of the fields, without the listener.
     */
    public Poi copy() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return new Poi(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public PostPoi toPostPoi() {
        return new PostPoi(this);
    }

    /**
     * The marker's text: the POI's own text.
     */
    public String getContent(Context context) {
        return description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicto() {
        return picto;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Boolean getReported() {
        return reported;
    }

    /**
     * Tells the listener, if any, after the value is set.
     */
    public void setReported(Boolean reported) {
        this.reported = reported;
        if (onReportedChangedListener != null) {
            onReportedChangedListener.onReportedChanged();
        }
    }

    public void setOnReportedChangedListener(OnReportedChangedListener onReportedChangedListener) {
        this.onReportedChangedListener = onReportedChangedListener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(picto);
        dest.writeInt(bgColor);
        dest.writeInt(color);
        dest.writeString(description);
        dest.writeString(media);
        dest.writeParcelable(location, flags);
        dest.writeValue(reported);
    }

    public interface OnReportedChangedListener {
        void onReportedChanged();
    }

    /**
     * A POI as a saved trace sends it.
     */
    public static class PostPoi {
        public String id;
        public int type;
        public double lat;
        public double lng;
        public String description;
        public String media;

        PostPoi(Poi poi) {
            id = poi.id;
            type = poi.type;
            if (poi.location != null) {
                lat = poi.location.getLat();
                lng = poi.location.getLng();
            }
            description = poi.description;
            media = poi.media;
        }
    }

    /**
     * Body of the request that sends the user's reports on community POIs.
     */
    public static class PatchPois {
    }
}
