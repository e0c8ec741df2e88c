/*
 * Models a route that arrives from the API through Gson and moves between Android components as a
 * Parcelable. SerializedName annotations let some fields accept alternate JSON names. The shape
 * polyline and the encoded times stay as strings and are expanded into shapeList and timeList
 * lazily on first read. setShape and setTimes clear those caches so the next read decodes again.
 * writeToParcel and the Parcel constructor share one field order that must change only in step.
 * toSaveRoute copies the editable fields into a SaveRouteContainer.
 */
package com.welrebex.android.api.models.route;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;
import com.welrebex.android.api.models.Author;
import com.welrebex.android.api.models.Comment;
import com.welrebex.android.api.models.Trademark;
import com.welrebex.android.api.models.poi.Poi;
import com.welrebex.android.utils.WelreBexElevationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Route implements Parcelable {

	public static Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
		public Route createFromParcel(Parcel source) {
			return new Route(source);
		}

		public Route[] newArray(int size) {
			return new Route[size];
		}
	};

	private String id;
	/**
	 * Gson writes the value name and also accepts the alternate name when reading. The same rule
	 * holds for every annotated field below.
	 */
	@SerializedName(alternate = "createdAt", value = "creationDate")
	private long creationDate;
	private String timeZone;
	private String name;
	private int activity;
	private double length;
	private RouteElevation elevation;
	private Author author;
	private String thumb;
    @SerializedName(alternate = "medias", value = "media")
    private List<RouteMedia> medias = new ArrayList<RouteMedia>();
    @SerializedName(alternate = "comments", value = "comment")
    private List<Comment> comments = new ArrayList<Comment>();
	private Trademark trademark;
	private Float rateAverage;
	private boolean favorite;
    @SerializedName(alternate = "descriptionShort", value = "description")
    private String description;
	private String shape;
    @SerializedName(alternate = "timestampEncoded", value = "times")
    private String times;
    @SerializedName(alternate = "POIs", value = "poiList")
    private List<Poi> pois = new ArrayList<Poi>();
	/**
	 * Decoded caches for shape and times. They are not parceled and are rebuilt from the strings
	 * after unparceling.
	 */
	private List<LatLng> shapeList = new ArrayList<LatLng>();
	private List<Long> timeList = new ArrayList<Long>();
	private boolean gpx;
	private boolean isPrivate;
	/**
	 * isDetails is not written to the Parcel, so it reads back as false after a round trip.
	 */
	private boolean isDetails;
	private String sharedUrl;
	private String sharedPrivateUrl;
	private List<RouteMedia> photos = new ArrayList<RouteMedia>();
	private RouteLocation location;
	private boolean isTestedByAuthor;
	private List<String> folders = new ArrayList<String>();
	private int deviceId = -1;
	/**
	 * Boxed so that a value absent from JSON stays null. getCommentCount and writeToParcel both
	 * treat null as 0.
	 */
	private Integer commentCount;
	@SerializedName("osm_details")
	private Object osmDetails;
	@SerializedName("osm_raw_details")
	private Object osmRawDetails;

	public Route() {
	}

	/**
	 * length comes in as a long and widens into the double field. Fields not listed here keep
	 * their initial values, including isPrivate, sharedUrl, location, photos and deviceId.
	 */
	public Route(String id, String name, long creationDate, String timeZone, int activity, long length, RouteElevation elevation, Author author, String thumb, Trademark trademark, Float rateAverage, boolean favorite, String description, List<RouteMedia> medias, List<Comment> comments, String shape, String times, List<Poi> pois, boolean gpx, List<String> folders) {
		this.id = id;
		this.creationDate = creationDate;
		this.timeZone = timeZone;
		this.name = name;
		this.activity = activity;
		this.length = length;
		this.elevation = elevation;
		this.author = author;
		this.thumb = thumb;
		this.trademark = trademark;
		this.rateAverage = rateAverage;
		this.favorite = favorite;
		this.description = description;
		this.medias = medias;
		this.comments = comments;
		this.shape = shape;
		this.times = times;
		this.pois = pois;
		this.gpx = gpx;
		this.folders = folders;
	}

	/**
	 * Reads in exactly the order writeToParcel writes; any mismatch shifts every later value. The
	 * lists are filled in place, which works because the field initializers have already created
	 * them before this body runs.
	 */
	public Route(Parcel in) {
		this.id = in.readString();
		this.creationDate = in.readLong();
		this.timeZone = in.readString();
		this.name = in.readString();
		this.activity = in.readInt();
		this.length = in.readDouble();
		this.elevation = in.readParcelable(RouteElevation.class.getClassLoader());
		this.author = in.readParcelable(Author.class.getClassLoader());
		this.thumb = in.readString();
		this.trademark = in.readParcelable(Trademark.class.getClassLoader());
		// readValue pairs with writeValue so that a null rateAverage survives the round trip.
		this.rateAverage = (Float) in.readValue(Float.class.getClassLoader());
		this.favorite = in.readInt() == 1 ? true : false;
		this.description = in.readString();
		in.readTypedList(this.medias, RouteMedia.CREATOR);
		in.readTypedList(this.comments, Comment.CREATOR);
		this.shape = in.readString();
		this.times = in.readString();
		in.readTypedList(this.pois, Poi.CREATOR);
		this.gpx = in.readInt() == 1 ? true : false;
		// favorite has a second slot here, matching the second write in writeToParcel. Both reads
		// must stay for the fields after it to line up.
		this.favorite = in.readInt() == 1 ? true : false;
		this.isPrivate = in.readInt() == 1 ? true : false;
		this.sharedUrl = in.readString();
		this.sharedPrivateUrl = in.readString();
		this.location = in.readParcelable(RouteLocation.class.getClassLoader());
		this.isTestedByAuthor = in.readInt() == 1 ? true : false;
		in.readStringList(this.folders);
		this.deviceId = in.readInt();
		// A null count was written as 0, so it comes back as 0, not null.
		this.commentCount = in.readInt();
		in.readTypedList(this.photos, RouteMedia.CREATOR);
		this.osmDetails = in.readSerializable();
		this.osmRawDetails = in.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getTimeZone() {
		return this.timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public boolean isDetails() {
		return this.isDetails;
	}

	public void setDetails(boolean isDetails) {
		this.isDetails = isDetails;
	}

	public boolean isGpx() {
		return this.gpx;
	}

	public void setGpx(boolean gpx) {
		this.gpx = gpx;
	}

	public boolean isFavorite() {
		return this.favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public String getTimes() {
		return this.times;
	}

	/**
	 * Clearing timeList makes the next getTimeList decode the new string.
	 */
	public void setTimes(String times) {
		this.timeList.clear();
		this.times = times;
	}

	/**
	 * Decodes times with WelreBexElevationUtils.decodeData on first use and keeps the list. An
	 * empty result isn't remembered, so decoding repeats on each call while it stays empty. A null
	 * or empty times string returns the empty list.
	 */
	public List<Long> getTimeList() {
		if (this.timeList.size() == 0 && !TextUtils.isEmpty(this.times)) {
			this.timeList = WelreBexElevationUtils.decodeData(this.times);
		}
		return this.timeList;
	}

	/**
	 * Uses the same lazy scheme for the shape, which PolyUtil.decode turns into a list of LatLng
	 * points.
	 */
	public List<LatLng> getShapeList() {
		if (this.shapeList.size() == 0 && !TextUtils.isEmpty(this.shape)) {
			this.shapeList = PolyUtil.decode(this.shape);
		}
		return this.shapeList;
	}

	public long getCreationDate() {
		return this.creationDate;
	}

	public void setCreationDate(long date) {
		this.creationDate = date;
	}

	public double getLength() {
		return this.length;
	}

	/**
	 * Takes a long, so a fractional length can't be set here even though the field holds a double.
	 */
	public void setLength(long length) {
		this.length = length;
	}

	public String getThumb() {
		return this.thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Never returns null and returns at most 50 characters. A 60-character name comes back as its
	 * first 50, while the stored name stays whole.
	 */
	public String getName() {
		if (this.name == null) {
			return "";
		}
		if (this.name.length() > 50) {
			return this.name.substring(0, 50);
		}
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getActivity() {
		return this.activity;
	}

	public void setActivity(int activity) {
		this.activity = activity;
	}

	/**
	 * When no elevation is set, each call returns a new empty RouteElevation that isn't stored, so
	 * changes made to it are lost.
	 */
	public RouteElevation getElevation() {
		if (this.elevation == null) {
			return new RouteElevation();
		}
		return this.elevation;
	}

	public void setElevation(RouteElevation elevation) {
		this.elevation = elevation;
	}

	public Author getAuthor() {
		return this.author;
	}

	public void setAuthor(Author author) {
		this.author = author;
	}

	public Trademark getTrademark() {
		return this.trademark;
	}

	public void setTrademark(Trademark trademark) {
		this.trademark = trademark;
	}

	public Float getRateAverage() {
		return this.rateAverage;
	}

	public void setRateAverage(Float rateAverage) {
		this.rateAverage = rateAverage;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * As with elevation, a null list yields a fresh empty list that isn't stored.
	 */
	public List<RouteMedia> getMedias() {
		if (this.medias == null) {
			return new ArrayList<RouteMedia>();
		}
		return this.medias;
	}

	public void setMedias(List<RouteMedia> medias) {
		this.medias = medias;
	}

	public List<Comment> getComments() {
		return this.comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public String getShape() {
		return this.shape;
	}

	public void setShape(String shape) {
		this.shapeList.clear();
		this.shape = shape;
	}

	public List<Poi> getPois() {
		return this.pois;
	}

	public void setPois(List<Poi> pois) {
		this.pois = pois;
	}

	public List<RouteMedia> getPhotos() {
		return this.photos;
	}

	public void setPhotos(List<RouteMedia> photos) {
		this.photos = photos;
	}

	public boolean isPrivate() {
		return this.isPrivate;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getSharedUrl() {
		return this.sharedUrl;
	}

	public void setSharedUrl(String sharedUrl) {
		this.sharedUrl = sharedUrl;
	}

	public String getSharedPrivateUrl() {
		return this.sharedPrivateUrl;
	}

	public void setSharedPrivateUrl(String sharedPrivateUrl) {
		this.sharedPrivateUrl = sharedPrivateUrl;
	}

	public RouteLocation getLocation() {
		return this.location;
	}

	public void setLocation(RouteLocation location) {
		this.location = location;
	}

	public boolean isTestedByAuthor() {
		return this.isTestedByAuthor;
	}

	public void setTestedByAuthor(boolean isTestedByAuthor) {
		this.isTestedByAuthor = isTestedByAuthor;
	}

	public List<String> getFolders() {
		return this.folders;
	}

	public void setFolders(List<String> folders) {
		this.folders = folders;
	}

	public int getDeviceId() {
		return this.deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getCommentCount() {
		return this.commentCount != null ? this.commentCount.intValue() : 0;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public Object getOsmDetails() {
		return this.osmDetails;
	}

	public void setOsmDetails(Object osmDetails) {
		this.osmDetails = osmDetails;
	}

	public Object getOsmRawDetails() {
		return this.osmRawDetails;
	}

	public void setOsmRawDetails(Object osmRawDetails) {
		this.osmRawDetails = osmRawDetails;
	}

	/**
	 * The field order here is the Parcel format. Change it only together with the Parcel
	 * constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeLong(this.creationDate);
		dest.writeString(this.timeZone);
		dest.writeString(this.name);
		dest.writeInt(this.activity);
		dest.writeDouble(this.length);
		dest.writeParcelable(this.elevation, flags);
		dest.writeParcelable(this.author, flags);
		dest.writeString(this.thumb);
		dest.writeParcelable(this.trademark, flags);
		dest.writeValue(this.rateAverage);
		dest.writeInt(this.favorite ? 1 : 0);
		dest.writeString(this.description);
		dest.writeTypedList(this.medias);
		dest.writeTypedList(this.comments);
		dest.writeString(this.shape);
		dest.writeString(this.times);
		dest.writeTypedList(this.pois);
		dest.writeInt(this.gpx ? 1 : 0);
		dest.writeInt(this.favorite ? 1 : 0);
		dest.writeInt(this.isPrivate ? 1 : 0);
		dest.writeString(this.sharedUrl);
		dest.writeString(this.sharedPrivateUrl);
		dest.writeParcelable(this.location, flags);
		dest.writeInt(this.isTestedByAuthor ? 1 : 0);
		dest.writeStringList(this.folders);
		dest.writeInt(this.deviceId);
		dest.writeInt(this.commentCount != null ? this.commentCount.intValue() : 0);
		dest.writeTypedList(this.photos);
		// These casts throw ClassCastException if the stored objects aren't Serializable.
		dest.writeSerializable((Serializable) this.osmDetails);
		dest.writeSerializable((Serializable) this.osmRawDetails);
	}

	/**
	 * Takes activity, description, privacy, name and raw OSM details from this route. The shared
	 * URLs and waypoints come from the arguments instead. The cast truncates length, so 1234.7
	 * becomes 1234.
	 */
	public SaveRouteContainer toSaveRoute(String sharedUrl, String sharedPrivateUrl, List<Waypoint> pois) {
		SaveRoute route = new SaveRoute(this.activity, this.description, this.isPrivate, (long) this.length, this.name, sharedUrl, sharedPrivateUrl, pois, null, (Serializable) this.osmRawDetails);
		return new SaveRouteContainer(route);
	}
}
