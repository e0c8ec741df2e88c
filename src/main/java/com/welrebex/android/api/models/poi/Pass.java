/*
 * Parses and presents a mountain pass whose id, latitude, longitude and altitude are held as
 * Base64-encoded text. Each coordinate getter decodes its string on first call, parses it to a
 * number and caches the result in a matching decoded field. Later calls return that cache. The
 * object crosses Android components as a Parcelable that carries only the encoded strings, so the
 * caches are rebuilt after unparceling. getContent combines the decoded altitude with
 * config-supplied labels into an HTML snippet for display.
 */
package com.welrebex.android.api.models.poi;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.welrebex.android.R;
import com.welrebex.android.api.models.config.ConfigPass;
import com.welrebex.android.utils.MetricFormatter;

public class Pass implements Parcelable {

	public static Parcelable.Creator<Pass> CREATOR = new Parcelable.Creator<Pass>() {

		public Pass createFromParcel(Parcel in) {
			return new Pass(in);
		}

		public Pass[] newArray(int size) {
			return new Pass[size];
		}
	};

	private String id;
	private String name;
	private int difficulty;
	/**
	 * These three hold the encoded text as received; the decoded fields below hold their parsed
	 * values once read.
	 */
	private String latitude;
	private String longitude;
	private String altitude;
	private String decodedId;
	private Double decodedLatitude;
	private Double decodedLongitude;
	private Float decodedAltitude;

	public Pass() {
	}

	public Pass(String id, String name, int difficulty, String latitude, String longitude, String altitude) {
		this.id = id;
		this.name = name;
		this.difficulty = difficulty;
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public Pass(Parcel in) {
		this.id = in.readString();
		this.name = in.readString();
		this.difficulty = in.readInt();
		this.latitude = in.readString();
		this.longitude = in.readString();
		this.altitude = in.readString();
	}

	public String getId() {
		if (this.decodedId == null) {
			// Flag 0 is Base64.DEFAULT. Malformed input makes Base64.decode throw
			// IllegalArgumentException, and the bytes become text through the platform default
			// charset.
			this.decodedId = new String(Base64.decode(this.id, 0));
		}
		return this.decodedId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDifficulty() {
		return this.difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public Double getLatitude() {
		if (this.decodedLatitude == null) {
			// Double.valueOf throws NumberFormatException when the decoded text isn't numeric, so
			// a bad value fails on first read rather than at construction.
			this.decodedLatitude = Double.valueOf(new String(Base64.decode(this.latitude, 0)));
		}
		return this.decodedLatitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		if (this.decodedLongitude == null) {
			this.decodedLongitude = Double.valueOf(new String(Base64.decode(this.longitude, 0)));
		}
		return this.decodedLongitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public Float getAltitude() {
		if (this.decodedAltitude == null) {
			this.decodedAltitude = Float.valueOf(new String(Base64.decode(this.altitude, 0)));
		}
		return this.decodedAltitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the still-encoded strings in the order the Parcel constructor reads them. The decoded
	 * caches are not written.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeInt(this.difficulty);
		dest.writeString(this.latitude);
		dest.writeString(this.longitude);
		dest.writeString(this.altitude);
	}

	/**
	 * Returns name, bold altitude, the difficulty line and the attribution in small italics,
	 * joined by <br/>. Mode 0 formats the altitude in meters and any other mode in feet. The
	 * difficulty label is looked up in config by this.difficulty and replaces the {difficulty}
	 * placeholder in the pass_difficulty string.
	 */
	public String getContent(Context context, int mode, ConfigPass config) {
		String altitude;

		if (mode == 0) {
			altitude = MetricFormatter.format(context, getAltitude().doubleValue(), MetricFormatter.MetricUnit.UNIT_METER);
		} else {
			altitude = MetricFormatter.format(context, getAltitude().doubleValue(), MetricFormatter.MetricUnit.UNIT_FOOT);
		}
		return this.name + "<br/>" + "<b>" + altitude + "</b>" + "<br/>"
				+ context.getString(R.string.pass_difficulty).replace("{difficulty}", config.getDifficulty().get(this.difficulty)) + "<br/>" + "<i><small>" + config.getAttribution() + "</small></i>";
	}
}
