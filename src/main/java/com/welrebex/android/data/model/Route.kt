/*
 * Holds one route record, filled by Gson from JSON (the SerializedName annotations give wire names
 * and alternates) and passed between Android components through hand-written Parcelable code.
 * writeToParcel and Creator.createFromParcel form one binary format: they must visit the fields in
 * the same order with the same encodings, or every later read is misaligned. Most nullable
 * numbers, booleans, enums and nested objects are written as an int presence flag (0 for null, 1
 * for present) followed by the value, while strings and Instants are written directly. The body
 * adds derived views: a lazily cached decoded polyline, a zone with a fallback, and simple
 * ownership and rating checks.
 */
package com.welrebex.android.data.model

import android.os.Parcel
import android.os.Parcelable
import app.di2.RuntimeMarker
import app.util.decodePolyline
import com.google.gson.annotations.SerializedName
import com.mapbox.geojson.Point
import com.welrebex.android.data.remote.OsmDetails
import java.time.Instant
import kotlinx.parcelize.parcelableCreator
import java.time.ZoneId
import java.time.DateTimeException

/**
 * Every constructor property has a default, so Gson or a caller may leave any of them out.
 * Equality, hashCode and copy() use only these constructor properties. The cached _polyline in the
 * body is not among them, so it never affects equality, and a copy starts with an empty cache.
 */
data class Route(
    val id: Long? = null,

    val databaseId: Long? = null,

    @SerializedName(value = "created_at", alternate = ["started_at"])
    val createdAt: Instant? = null,

    val willBeDeletedAt: Instant? = null,

    val analysedAt: Instant? = null,

    val name: String? = null,

    val activity: RouteActivityId? = null,

    @SerializedName(value = "length_in_meter", alternate = ["length"])
    val length: Long? = null,

    val description: String? = null,

    val duration: Long? = null,

    val durationRun: Long? = null,

    val isTestedByUser: Boolean? = null,

    val isPrivate: Boolean? = null,

    val elevation: RouteElevation? = null,

    val author: Author? = null,

    val thumbnails: List<RouteThumbnail>? = null,

    val timeZone: String? = null,

    @SerializedName("media")
    val medias: List<Media>? = null,

    @SerializedName("my_folders")
    val folders: List<Folder>? = null,

    val trademark: RouteTrademark? = null,

    val rateAverage: Float? = null,

    val nbRate: Int? = null,

    val nbComment: Int? = null,

    val shape: RouteShape? = null,

    val shapeReduceEncoded: String? = null,

    val timestampEncoded: String? = null,

    val speedAvg: Float? = null,

    val speedAvgRun: Float? = null,

    val speedMax: Float? = null,

    val paceAvg: Float? = null,

    val paceAvgRun: Float? = null,

    val paceMax: Float? = null,

    @SerializedName("pois")
    val poiList: List<Poi>? = null,

    val startLocation: RouteLocation? = null,

    val endLocation: RouteLocation? = null,

    val elapseDuration: Long? = null,

    val stopDuration: Long? = null,

    val deviceId: Long? = null,

    val sharedUrl: String? = null,

    val sharedPrivateUrl: String? = null,

    val keyword: String? = null,

    val source: RouteSource? = null,

    val osmDetails: OsmDetails? = null,

    val lastHttpCode: Int? = null,

    @RuntimeMarker
    override val index: Int = 0,

    @RuntimeMarker
    val type: RouteType = RouteType.ROUTE,

    val downloaded: Boolean = false,

) : Parcelable, PagingItem {

    // Lazily decoded polyline, cached after the first access
    @RuntimeMarker
    private var _polyline: List<Point>? = null

    // A null nbRate counts as 0, so null or 0 gives false and 3 gives true.
    val hasRating: Boolean
        get() = (nbRate ?: 0) > 0

    // A null trademark or author makes the safe call yield null, and isNullOrBlank treats that
    // like a blank name. The result is true only when at least one of the two names has visible
    // text.
    val hasTrademarkOrAuthor: Boolean
        get() = !trademark?.name.isNullOrBlank() || !author?.username.isNullOrBlank()

    // The route's stored shape polyline wins when both shape and its polyline are non-null.
    // Otherwise shapeReduceEncoded is decoded, with a null string passed on as an empty one.
    val polyline: List<Point>
        get() {
            // The cache lives only in this instance and is not parceled, so a Route rebuilt by
            // Creator or by copy() decodes again on first access.
            if (_polyline == null) {
                _polyline = try {
                    shape?.polyline ?: (shapeReduceEncoded ?: "").decodePolyline()
                } catch (e: Exception) {
                    // Any exception from the decode becomes an empty list, and that list is cached
                    // too, so a bad encoding is not retried on later reads.
                    emptyList()
                }
            }
            // The !! relies on the branch above having just stored either the decoded list or
            // emptyList().
            return _polyline!!
        }

    // The TRACE type makes any caller the owner, whoever the author is. With a null author,
    // author?.hash is null and never equals the non-null userHash, so only the type check can give
    // true.
    fun isRouteOwner(userHash: String) = userHash == author?.hash || type == RouteType.TRACE

    // A null timeZone, or a malformed ID or one with no zone rules, falls back to the device's
    // default zone instead of throwing.
    val zoneId: ZoneId
        get() = timeZone?.let {
            try {
                ZoneId.of(it)
            } catch (e: DateTimeException) {
                // This null, like a null timeZone, sends the elvis below to the system default.
                // The zone is worked out again on every read and is not cached.
                null
            }
        } ?: run { ZoneId.systemDefault() }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Route> = Creator()
    }

    // Kept as a class instead of using @Parcelize. Its reads must mirror writeToParcel field by
    // field.
    class Creator : Parcelable.Creator<Route> {
        /**
         * Kotlin evaluates named arguments in the order they are written at the call site, not in
         * constructor parameter order. So the order of the lines below is the read order and must
         * match writeToParcel exactly. Each nullable number or object first reads the presence
         * flag; for example, id reads an int and then, only if that int is non-zero, a long.
         */
        override fun createFromParcel(source: Parcel): Route = Route(
            id = if (source.readInt() == 0) null else source.readLong(),
            databaseId = if (source.readInt() == 0) null else source.readLong(),
            createdAt = source.readSerializable() as Instant?,
            willBeDeletedAt = source.readSerializable() as Instant?,
            analysedAt = source.readSerializable() as Instant?,
            name = source.readString(),
            activity = if (source.readInt() == 0) null else parcelableCreator<RouteActivityId>().createFromParcel(source),
            length = if (source.readInt() == 0) null else source.readLong(),
            description = source.readString(),
            duration = if (source.readInt() == 0) null else source.readLong(),
            durationRun = if (source.readInt() == 0) null else source.readLong(),
            isTestedByUser = if (source.readInt() == 0) null else source.readInt() != 0,
            isPrivate = if (source.readInt() == 0) null else source.readInt() != 0,
            elevation = if (source.readInt() == 0) null else parcelableCreator<RouteElevation>().createFromParcel(source),
            author = if (source.readInt() == 0) null else parcelableCreator<Author>().createFromParcel(source),
            thumbnails = if (source.readInt() == 0) null else {
                // A list is read as presence flag, then element count, then that many elements. A
                // list written as flag 1 and count 0 comes back as an empty list, not null.
                java.util.ArrayList<RouteThumbnail>()
                    .apply {
                        repeat(source.readInt()) {
                            add(
                                RouteThumbnail.CREATOR.createFromParcel(
                                    source
                                )
                            )
                        }
                    }
            },
            timeZone = source.readString(),
            medias = if (source.readInt() == 0) null else {
                // Same flag, count and items layout as thumbnails; Media elements come from the
                // parcelize-generated creator.
                java.util.ArrayList<Media>()
                    .apply {
                        repeat(source.readInt()) {
                            add(parcelableCreator<Media>().createFromParcel(source))
                        }
                    }
            },
            folders = if (source.readInt() == 0) null else {
                // Folders use the same flag, count and items layout.
                java.util.ArrayList<Folder>()
                    .apply {
                        repeat(source.readInt()) {
                            add(parcelableCreator<Folder>().createFromParcel(source))
                        }
                    }
            },
            trademark = if (source.readInt() == 0) null else RouteTrademark.CREATOR.createFromParcel(
                source
            ),
            rateAverage = if (source.readInt() == 0) null else source.readFloat(),
            nbRate = if (source.readInt() == 0) null else source.readInt(),
            nbComment = if (source.readInt() == 0) null else source.readInt(),
            shape = if (source.readInt() == 0) null else parcelableCreator<RouteShape>().createFromParcel(source),
            shapeReduceEncoded = source.readString(),
            timestampEncoded = source.readString(),
            speedAvg = if (source.readInt() == 0) null else source.readFloat(),
            speedAvgRun = if (source.readInt() == 0) null else source.readFloat(),
            speedMax = if (source.readInt() == 0) null else source.readFloat(),
            paceAvg = if (source.readInt() == 0) null else source.readFloat(),
            paceAvgRun = if (source.readInt() == 0) null else source.readFloat(),
            paceMax = if (source.readInt() == 0) null else source.readFloat(),
            poiList = if (source.readInt() == 0) null else {
                // POIs use the same flag, count and items layout, read with the generated Poi
                // creator.
                java.util.ArrayList<Poi>()
                    .apply { repeat(source.readInt()) { add(parcelableCreator<Poi>().createFromParcel(source)) } }
            },
            startLocation = if (source.readInt() == 0) null else RouteLocation.CREATOR.createFromParcel(
                source
            ),
            endLocation = if (source.readInt() == 0) null else parcelableCreator<RouteLocation>().createFromParcel(source),
            elapseDuration = if (source.readInt() == 0) null else source.readLong(),
            stopDuration = if (source.readInt() == 0) null else source.readLong(),
            deviceId = if (source.readInt() == 0) null else source.readLong(),
            sharedUrl = source.readString(),
            sharedPrivateUrl = source.readString(),
            keyword = source.readString(),

            source = if (source.readInt() == 0) null else RouteSource.valueOf(source.readString()!!),
            osmDetails = if (source.readInt() == 0) null else parcelableCreator<OsmDetails>().createFromParcel(source),

            lastHttpCode = if (source.readInt() == 0) null else source.readInt(),
            index = source.readInt(),
            type = RouteType.valueOf(source.readString()!!),
            downloaded = source.readInt() != 0
        )

        /**
         * Required by Parcelable.Creator; it returns an all-null array of the requested size for
         * the framework to fill.
         */
        override fun newArray(size: Int): Array<Route?> = arrayOfNulls(size)
    }

    // Zero declares no special objects such as file descriptors inside the parcel.
    override fun describeContents(): Int = 0

    // Each nullable Long, Int, Float, Boolean, enum, nested object or list gets a presence int
    // before its value. Strings and Instants go without one because writeString and
    // writeSerializable encode null themselves.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (id == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeLong(id)
        }
        if (databaseId == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeLong(databaseId)
        }
        // Instant is Serializable, and readSerializable on the reading side returns null where
        // null was written, so these three need no flag.
        dest.writeSerializable(createdAt)
        dest.writeSerializable(willBeDeletedAt)
        dest.writeSerializable(analysedAt)
        dest.writeString(name)
        if (activity == null) dest.writeInt(0) else {
            dest.writeInt(1)
            // A nested Parcelable writes its own fields inline at this point. The reader's creator
            // for that type must consume exactly what it writes here.
            activity.writeToParcel(dest, flags)
        }
        if (length == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeLong(length)
        }
        dest.writeString(description)
        if (duration == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeLong(duration)
        }
        if (durationRun == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeLong(durationRun)
        }
        if (isTestedByUser == null) dest.writeInt(0) else {
            dest.writeInt(1)
            // A non-null Boolean takes two ints, the presence flag and then 1 or 0. For example,
            // false is written as 1, 0.
            dest.writeInt(if (isTestedByUser) 1 else 0)
        }
        if (isPrivate == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(if (isPrivate) 1 else 0)
        }
        if (elevation == null) dest.writeInt(0) else {
            dest.writeInt(1)
            elevation.writeToParcel(dest, flags)
        }
        if (author == null) dest.writeInt(0) else {
            dest.writeInt(1)
            author.writeToParcel(dest, flags)
        }
        if (thumbnails == null) dest.writeInt(0) else {
            dest.writeInt(1)
            // The size comes before the elements so the reader knows how many times to repeat.
            dest.writeInt(thumbnails.size)
            thumbnails.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeString(timeZone)
        if (medias == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(medias.size)
            medias.forEach { it.writeToParcel(dest, flags) }
        }
        if (folders == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(folders.size)
            folders.forEach { it.writeToParcel(dest, flags) }
        }
        if (trademark == null) dest.writeInt(0) else {
            dest.writeInt(1)
            trademark.writeToParcel(dest, flags)
        }
        if (rateAverage == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeFloat(rateAverage)
        }
        if (nbRate == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(nbRate)
        }
        if (nbComment == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(nbComment)
        }
        if (shape == null) dest.writeInt(0) else {
            dest.writeInt(1)
            shape.writeToParcel(dest, flags)
        }
        dest.writeString(shapeReduceEncoded)
        dest.writeString(timestampEncoded)
        if (speedAvg == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeFloat(speedAvg)
        }
        if (speedAvgRun == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeFloat(speedAvgRun)
        }
        if (speedMax == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeFloat(speedMax)
        }
        if (paceAvg == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeFloat(paceAvg)
        }
        if (paceAvgRun == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeFloat(paceAvgRun)
        }
        if (paceMax == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeFloat(paceMax)
        }
        if (poiList == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(poiList.size)
            poiList.forEach { it.writeToParcel(dest, flags) }
        }
        if (startLocation == null) dest.writeInt(0) else {
            dest.writeInt(1)
            startLocation.writeToParcel(dest, flags)
        }
        if (endLocation == null) dest.writeInt(0) else {
            dest.writeInt(1)
            endLocation.writeToParcel(dest, flags)
        }
        if (elapseDuration == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeLong(elapseDuration)
        }
        if (stopDuration == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeLong(stopDuration)
        }
        if (deviceId == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeLong(deviceId)
        }
        dest.writeString(sharedUrl)
        dest.writeString(sharedPrivateUrl)
        dest.writeString(keyword)

        if (source == null) dest.writeInt(0) else {
            dest.writeInt(1)
            // The enum travels by its constant name. Reordering constants is harmless, but
            // renaming one makes RouteSource.valueOf throw IllegalArgumentException when an older
            // name is read.
            dest.writeString(source.name)
        }

        if (osmDetails == null) dest.writeInt(0) else {
            dest.writeInt(1)
            osmDetails.writeToParcel(dest, flags)
        }

        if (lastHttpCode == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(lastHttpCode)
        }
        // These last three fields are non-nullable, so they carry no presence flag. They must
        // remain the final reads in createFromParcel.
        dest.writeInt(index)
        // type is restored with RouteType.valueOf, so the same name-stability rule applies as for
        // source.
        dest.writeString(type.name)
        // downloaded is written as a single int, 1 for true and 0 for false, and the reader treats
        // any non-zero value as true.
        dest.writeInt(if (downloaded) 1 else 0)
    }

}
