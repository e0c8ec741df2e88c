/*
 * Holds one recorded trace: its summary figures, its encoded point data, its POIs, its photos and
 * the routes it followed. It can be turned into a JSON wrapper with Gson or into a Route model,
 * and it can be written to and read from an Android Parcel. The time zone and device model
 * defaults are taken from DeviceInfo when the object is built. writeToParcel and
 * CREATOR.createFromParcel share one field order, so any field added to one must be added to the
 * other at the same place.
 */
package com.welrebex.android.data.model

import android.os.Parcel
import android.os.Parcelable
import app.util.DeviceInfo
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.time.Instant
import java.time.ZoneId
import java.time.zone.ZoneRulesException

/**
 * When Gson reads this class, it takes the activity id from either the "activity" key or the
 * "activityId" key, but it always writes "activity". The POI list is written under the "pois" key.
 */
data class RecordingHistoricTrace(
    val name: String,
    @SerializedName("activity", alternate = ["activityId"])
    val activity: Long,
    val startedAt: Instant,
    val pointShapeEncoded: String,
    val pointElevationEncoded: String,
    val pointTimestampEncoded: String,
    val durationInSecond: Long,
    val lengthInMeter: Long,
    val ascentInMeter: Long,
    val descentInMeter: Long,
    val elevationMinInMeter: Long,
    val elevationMaxInMeter: Long,
    val speedAvgInMeterPerSecond: Long,
    val speedMaxInMeterPerSecond: Long,
    val isBarometricElevation: Boolean,
    @SerializedName("pois")
    val poiList: List<Poi> = listOf(),
    val photos: List<Media> = listOf(),
    val routesFollowed: Set<Long>? = null,
    val timeZone: String = DeviceInfo.getCanonicalTimeZoneId(),
    val source: String = "android",
    val deviceModel: String = DeviceInfo.getBuildInfo()
) : Parcelable {

    // Falls back to the device zone when the stored zone id is unknown
    val zoneId: ZoneId
        get() = try {
            // ZoneId.of accepts region ids such as "Europe/Paris" and offset ids such as "+02:00".
            // It throws ZoneRulesException when a region id has no known rules.
            ZoneId.of(timeZone)
        } catch (ex: ZoneRulesException) {
            ZoneId.systemDefault()
        }

    /**
     * Gson serializes every field, including the default values filled in at construction. The
     * wrapper's id keeps its default of 0.
     */
    fun toRecordingJson(gson: Gson): RecordingJson =
        RecordingJson(
            json = gson.toJson(this)
        )

    /**
     * Long speeds become Float here, so the route speeds are always whole numbers. The elevation
     * source is BAROMETRIC when isBarometricElevation is true and SRTM otherwise. routesFollowed,
     * source and deviceModel are not carried over to the route.
     */
    fun toRoute(): Route =
        Route(
            name = name,
            createdAt = startedAt,
            timeZone = timeZone,
            activity = RouteActivityId(activity),
            duration = durationInSecond,
            length = lengthInMeter,
            speedAvg = speedAvgInMeterPerSecond.toFloat(),
            speedMax = speedMaxInMeterPerSecond.toFloat(),
            shapeReduceEncoded = pointShapeEncoded,
            elevation = RouteElevation(
                fullEncoded = pointElevationEncoded,
                ascent = ascentInMeter,
                descent = descentInMeter,
                min = elevationMinInMeter,
                max = elevationMaxInMeter,
                source = if (isBarometricElevation) RouteElevationSource.BAROMETRIC else RouteElevationSource.SRTM
            ),
            timestampEncoded = pointTimestampEncoded,
            medias = photos,
            poiList = poiList
        )

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeLong(activity)
        // The Instant is written with Java serialization, and createFromParcel reads it back by
        // casting the result of readSerializable.
        parcel.writeSerializable(startedAt)
        parcel.writeString(pointShapeEncoded)
        parcel.writeString(pointElevationEncoded)
        parcel.writeString(pointTimestampEncoded)
        parcel.writeLong(durationInSecond)
        parcel.writeLong(lengthInMeter)
        parcel.writeLong(ascentInMeter)
        parcel.writeLong(descentInMeter)
        parcel.writeLong(elevationMinInMeter)
        parcel.writeLong(elevationMaxInMeter)
        parcel.writeLong(speedAvgInMeterPerSecond)
        parcel.writeLong(speedMaxInMeterPerSecond)
        // The boolean is stored as 1 or 0. The reader treats any non-zero value as true.
        parcel.writeInt(if (isBarometricElevation) 1 else 0)
        // Each list is written as a count followed by its items. For example, three POIs are
        // written as 3 and then three POI records, and the reader uses that count to know how many
        // records to read.
        parcel.writeInt(poiList.size)
        for (p in poiList) {
            p.writeToParcel(parcel, flags)
        }
        parcel.writeInt(photos.size)
        for (m in photos) {
            m.writeToParcel(parcel, flags)
        }
        // A presence flag keeps null apart from an empty set. Null writes 0. An empty set writes
        // 1, 0. The set {7, 9} writes 1, 2, 7, 9.
        if (routesFollowed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(routesFollowed.size)
            routesFollowed.forEach(parcel::writeLong)
        }
        parcel.writeString(timeZone)
        parcel.writeString(source)
        parcel.writeString(deviceModel)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RecordingHistoricTrace> =
            object : Parcelable.Creator<RecordingHistoricTrace> {

                // Values are read in exactly the order writeToParcel wrote them. The `!!` calls
                // throw if a string in the parcel is null.
                override fun createFromParcel(source: Parcel): RecordingHistoricTrace =
                    RecordingHistoricTrace(
                        name = source.readString()!!,
                        activity = source.readLong(),
                        startedAt = source.readSerializable() as Instant,
                        pointShapeEncoded = source.readString()!!,
                        pointElevationEncoded = source.readString()!!,
                        pointTimestampEncoded = source.readString()!!,
                        durationInSecond = source.readLong(),
                        lengthInMeter = source.readLong(),
                        ascentInMeter = source.readLong(),
                        descentInMeter = source.readLong(),
                        elevationMinInMeter = source.readLong(),
                        elevationMaxInMeter = source.readLong(),
                        speedAvgInMeterPerSecond = source.readLong(),
                        speedMaxInMeterPerSecond = source.readLong(),
                        isBarometricElevation = source.readInt() != 0,
                        poiList = run {
                            // A count of 0 gives the empty range 1..0, so the result is an empty
                            // list.
                            val size = source.readInt()
                            (1..size).map { Poi.CREATOR.createFromParcel(source) }
                        },
                        photos = run {
                            val size = source.readInt()
                            (1..size).map { Media.CREATOR.createFromParcel(source) }
                        },
                        routesFollowed = run {
                            // The flag is read before the size, matching the write side, so a 0
                            // flag leaves no size to read.
                            if (source.readInt() == 0) {
                                null
                            } else {
                                val size = source.readInt()
                                (1..size).map { source.readLong() }.toMutableSet()
                            }
                        },
                        timeZone = source.readString()!!,
                        source = source.readString()!!,
                        deviceModel = source.readString()!!
                    )

                // The array starts with every slot set to null, and the caller fills it.
                override fun newArray(size: Int): Array<RecordingHistoricTrace?> = arrayOfNulls(size)
            }
    }
}
