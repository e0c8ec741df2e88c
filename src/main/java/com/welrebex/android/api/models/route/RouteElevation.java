/*
 * Holds a route's elevation profile: minimum and maximum, ascent and descent, barometric settings,
 * and the profile itself as an encoded string. getDataList decodes that string with
 * WelreBexElevationUtils.decodeData on first use and caches the list. setData clears the cache so
 * the next read decodes the new value. The object moves between Android components as a Parcelable
 * whose field order is shared by writeToParcel and the Parcel constructor.
 */
package com.welrebex.android.api.models.route;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welrebex.android.utils.WelreBexElevationUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteElevation implements Parcelable {

	public static Creator<RouteElevation> CREATOR = new Creator<RouteElevation>() {
		public RouteElevation createFromParcel(Parcel source) {
			return new RouteElevation(source);
		}

		public RouteElevation[] newArray(int size) {
			return new RouteElevation[size];
		}
	};

	/**
	 * These start as sentinels. An instance from the no-argument constructor, such as the
	 * placeholder Route.getElevation returns, reports min greater than max until real values are
	 * set.
	 */
	private int min = Integer.MAX_VALUE;
	private int max = Integer.MIN_VALUE;
    @SerializedName(alternate = "fullEncoded", value = "full_encoded")
    private String data;
	private int ascent;
	private int descent;
	private String media;
    @SerializedName(alternate = {"isBarometricElevation", "isBarometric"}, value = "barometric")
    private boolean barometric;
    /**
     * Decoded cache of data. It isn't parceled and is rebuilt lazily after unparceling.
     */
    private List<Long> dataList = new ArrayList<Long>();

    @SerializedName("sample_interval_in_meter")
    private int sampleIntervalInMeter;
    @SerializedName("barometric_correction_in_meter")
    private int barometricCorrectionInMeter;

	public RouteElevation() {

	}

	/**
	 * sampleIntervalInMeter and barometricCorrectionInMeter aren't set here and stay 0.
	 */
	public RouteElevation(int min, int max, String data, int ascent, int descent, String media, boolean barometric) {
		this.min = min;
		this.max = max;
		this.data = data;
		this.ascent = ascent;
		this.descent = descent;
		this.media = media;
		this.barometric = barometric;
	}

	/**
	 * Reads in the same order writeToParcel writes. The barometric flag travels as 1 or 0.
	 */
	public RouteElevation(Parcel in) {
		this.min = in.readInt();
		this.max = in.readInt();
		this.data = in.readString();
		this.ascent = in.readInt();
		this.descent = in.readInt();
		this.media = in.readString();
		this.barometric = in.readInt() == 1 ? true : false;
		this.sampleIntervalInMeter = in.readInt();
		this.barometricCorrectionInMeter = in.readInt();
	}

	public boolean isBarometric() {
		return this.barometric;
	}

	public void setBarometric(boolean barometric) {
		this.barometric = barometric;
	}

	/**
	 * An empty decode result isn't cached, so decoding repeats on each call while data decodes to
	 * nothing.
	 */
	public List<Long> getDataList() {
		if (this.dataList.size() == 0 && !TextUtils.isEmpty(this.data)) {
			this.dataList = WelreBexElevationUtils.decodeData(this.data);
		}
		return this.dataList;
	}

	public String getMedia() {
		return this.media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public int getDescent() {
		return this.descent;
	}

	public void setDescent(int descent) {
		this.descent = descent;
	}

	public int getMin() {
		return this.min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return this.max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public String getData() {
		return this.data;
	}

	public void setData(String data) {
		this.dataList.clear();
		this.data = data;
	}

	public int getAscent() {
		return this.ascent;
	}

	public void setAscent(int ascent) {
		this.ascent = ascent;
	}

	public int getSampleIntervalInMeter() {
		return this.sampleIntervalInMeter;
	}

	public void setSampleIntervalInMeter(int sampleIntervalInMeter) {
		this.sampleIntervalInMeter = sampleIntervalInMeter;
	}

	public int getBarometricCorrectionInMeter() {
		return this.barometricCorrectionInMeter;
	}

	public void setBarometricCorrectionInMeter(int barometricCorrectionInMeter) {
		this.barometricCorrectionInMeter = barometricCorrectionInMeter;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.min);
		dest.writeInt(this.max);
		dest.writeString(this.data);
		dest.writeInt(this.ascent);
		dest.writeInt(this.descent);
		dest.writeString(this.media);
		dest.writeInt(this.barometric ? 1 : 0);
		dest.writeInt(this.sampleIntervalInMeter);
		dest.writeInt(this.barometricCorrectionInMeter);
	}
}
