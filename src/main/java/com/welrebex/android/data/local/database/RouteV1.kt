/*
 * RouteV1 is the Gson-mapped form of a route, where each @SerializedName ties a property to a JSON
 * key that differs from the property name. getAsRoute converts it into the domain Route: it scales
 * units, rounds values, replaces nulls with defaults and flattens nested V1 objects. equals and
 * hashCode are written by hand because folderIds is a LongArray. The generated data-class versions
 * would compare that array by reference, so two routes with the same folder ids would not be
 * equal. The two methods must stay in step: any property added to one must be added to the other.
 */
package com.welrebex.android.data.local.database

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.welrebex.android.data.model.Author
import com.welrebex.android.data.model.Folder
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.Poi
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteActivityId
import com.welrebex.android.data.model.RouteElevation
import com.welrebex.android.data.model.RouteElevationSource
import com.welrebex.android.data.model.RouteLocation
import com.welrebex.android.data.model.RouteShape
import com.welrebex.android.data.model.RouteThumbnail
import com.welrebex.android.data.model.RouteThumbnailShape
import com.welrebex.android.data.model.RouteThumbnailSize
import com.welrebex.android.data.model.RouteTrademark
import com.welrebex.android.data.model.RouteType
import java.time.Instant
import kotlin.math.roundToLong

@Keep
data class RouteV1(
    val id: Long,
    val name: String? = null,
    val creationDate: Long, // in seconds
    val timeZone: String? = null,
    val description: String? = null,
    @SerializedName("thumb")
    val thumbnail: String? = null,
    val thumbnails: RouteThumbnailsV1? = null,
    @SerializedName("activity")
    val activityId: Long,
    val duration: Long = 0L,
    @SerializedName("run_duration")
    val runDuration: Long? = null,
    @SerializedName("elapse_duration")
    val elapseDuration: Long? = null,
    @SerializedName("stop_duration")
    val stopDuration: Long? = null,
    @SerializedName("length")
    val distance: Double,
    val speed: RouteSpeedPaceV1? = null,
    val pace: RouteSpeedPaceV1? = null,
    val shape: String? = null,
    val elevation: RouteElevationV1,
    val timestampEncoded: String? = null,
    val location: RouteLocationV1? = null,
    val locations: RouteStartEndLocationsV1? = null,
    val author: Author? = null,
    @SerializedName("rateAverage")
    val rating: Float? = null,
    @SerializedName("isPublished")
    val published: Boolean? = null,
    @SerializedName("isPrivate")
    val `private`: Boolean? = null,
    @SerializedName("isTestedByAuthor")
    val testedByAuthor: Boolean? = null,
    @SerializedName("routeId")
    val fromRouteId: Long? = null,
    @SerializedName("folders")
    val folderIds: LongArray? = null,
    val trademark: RouteTrademark? = null,
    @SerializedName("media")
    val medias: List<MediaV1>? = null,
    val poiList: List<Poi>? = null,
    val commentCount: Int? = null,
    val sharedUrl: String? = null,
    val sharedPrivateUrl: String? = null,
    val downloaded: Boolean? = null,
    val deviceId: Long? = null,
    val legacyGpx: Boolean = false,
) {
    // Converts each unit as it copies. creationDate is in seconds and is multiplied by 1000 for
    // Instant.ofEpochMilli, so 1_700_000_000 becomes 1_700_000_000_000 ms. distance, ascent and
    // descent go through roundToLong, which rounds halves up, so 1234.5 becomes 1235, and it
    // throws IllegalArgumentException if given NaN.
    @Suppress("LongMethod")
    fun getAsRoute(): Route {
        // The thumbnail list always holds exactly one SQUARE entry. Its URL is urlSquareFull if
        // set, otherwise urlSquareSmall, otherwise an empty string, and its size is FULL only when
        // urlSquareFull is non-null. Start and end locations use the structured locations object
        // first; if that is null, they use a name-only RouteLocation built from location's names;
        // if both are null, they stay null. A null downloaded value becomes false.
        return Route(
            id = id,
            createdAt = Instant.ofEpochMilli(creationDate * 1000),
            name = name,
            activity = RouteActivityId(activityId),
            length = distance.roundToLong(),
            description = description,
            duration = duration,
            durationRun = runDuration,
            isTestedByUser = testedByAuthor,
            isPrivate = `private`,
            elevation = RouteElevation(
                fullEncoded = elevation.encodedData,
                ascent = elevation.ascent?.roundToLong(),
                descent = elevation.descent?.roundToLong(),
                min = elevation.min,
                max = elevation.max,
                source = when {
                    // Only an explicit true selects BAROMETRIC, so both null and false fall to
                    // SRTM. Just below, a sample interval of 0 is turned into null, so Route never
                    // sees a zero interval.
                    elevation.barometric == true -> RouteElevationSource.BAROMETRIC
                    else -> RouteElevationSource.SRTM
                },
                barometricCorrection = elevation.barometricCorrectionInMeter,
                interval = elevation.sampleIntervalInMeter.takeIf { it != 0 },
            ),
            author = author,
            thumbnails = listOf(
                RouteThumbnail(
                    url = thumbnails?.urlSquareFull ?: thumbnails?.urlSquareSmall.orEmpty(),
                    shape = RouteThumbnailShape.SQUARE,
                    size = if (thumbnails?.urlSquareFull != null) RouteThumbnailSize.FULL else RouteThumbnailSize.SMALL,
                ),
            ),
            timeZone = timeZone,
            medias = medias?.map {
                // Each MediaV1 is reduced to its id and two image URLs. Below, each folder id
                // becomes a stub Folder with an empty name and null or zero in every other
                // argument, so only the id carries real data.
                Media(
                    id = it.id,
                    urlThumbnail = it.thumbnail,
                    urlFullImage = it.full,
                )
            },
            folders = folderIds?.map { Folder(it, "", null, 0, null, null) },
            trademark = trademark,
            rateAverage = rating,
            nbComment = commentCount,
            shapeReduceEncoded = shape,
            timestampEncoded = timestampEncoded,
            speedAvg = speed?.avg,
            speedAvgRun = speed?.runAvg,
            speedMax = speed?.max,
            paceAvg = pace?.avg,
            paceAvgRun = pace?.runAvg,
            paceMax = pace?.max,
            poiList = poiList,
            startLocation = locations?.start
                ?: location?.startName?.let { RouteLocation(it, null, null, null) },
            endLocation = locations?.end
                ?: location?.endName?.let { RouteLocation(it, null, null, null) },
            elapseDuration = elapseDuration,
            stopDuration = stopDuration,
            deviceId = deviceId,
            sharedUrl = sharedUrl,
            sharedPrivateUrl = sharedPrivateUrl,
            type = if (legacyGpx) RouteType.LEGACY_GPX else RouteType.ROUTE,
            downloaded = downloaded == true,
        )
    }

    // folderIds is compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        // Returns true at once for the same instance, which skips all the field checks.
        if (this === other) return true
        // Requires the exact same runtime class, so null and any other type are never equal to a
        // RouteV1.
        if (javaClass != other?.javaClass) return false

        // The class check above makes this cast safe, and the smart cast lets the lines below read
        // other's properties directly.
        other as RouteV1

        // Fields are compared in declaration order and the method returns false at the first
        // difference, so cheap fields such as id settle most unequal pairs early.
        if (id != other.id) return false
        if (name != other.name) return false
        if (creationDate != other.creationDate) return false
        if (timeZone != other.timeZone) return false
        if (description != other.description) return false
        if (thumbnail != other.thumbnail) return false
        if (thumbnails != other.thumbnails) return false
        if (activityId != other.activityId) return false
        if (duration != other.duration) return false
        if (runDuration != other.runDuration) return false
        if (elapseDuration != other.elapseDuration) return false
        if (stopDuration != other.stopDuration) return false
        if (distance != other.distance) return false
        if (speed != other.speed) return false
        if (pace != other.pace) return false
        if (shape != other.shape) return false
        if (elevation != other.elevation) return false
        if (timestampEncoded != other.timestampEncoded) return false
        if (location != other.location) return false
        if (locations != other.locations) return false
        if (author != other.author) return false
        if (rating != other.rating) return false
        if (published != other.published) return false
        if (`private` != other.`private`) return false
        if (testedByAuthor != other.testedByAuthor) return false
        if (fromRouteId != other.fromRouteId) return false
        // Arrays are compared by content: two nulls are equal, a null and a non-null are not, and
        // otherwise contentEquals checks each element in turn. For example, two different
        // LongArray objects that both hold 3 and 7 count as equal here.
        if (folderIds != null) {
            if (other.folderIds == null) return false
            if (!folderIds.contentEquals(other.folderIds)) return false
        } else if (other.folderIds != null) return false
        if (trademark != other.trademark) return false
        // Lists use their own equals, which already compares element by element, so medias and
        // poiList need no special handling.
        if (medias != other.medias) return false
        if (poiList != other.poiList) return false
        if (commentCount != other.commentCount) return false
        if (sharedUrl != other.sharedUrl) return false
        if (sharedPrivateUrl != other.sharedPrivateUrl) return false
        if (downloaded != other.downloaded) return false
        if (deviceId != other.deviceId) return false
        // legacyGpx is non-null with a default of false, so a route saved without it compares
        // equal to one that sets it to false.
        if (legacyGpx != other.legacyGpx) return false

        return true
    }

    // Combines the fields in the same order as equals using the usual 31 * result + h scheme. Any
    // two objects that equals treats as equal must get the same hash, so changes here and in
    // equals have to match.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + creationDate.hashCode()
        result = 31 * result + (timeZone?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        result = 31 * result + (thumbnails?.hashCode() ?: 0)
        result = 31 * result + activityId.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + (runDuration?.hashCode() ?: 0)
        result = 31 * result + (elapseDuration?.hashCode() ?: 0)
        result = 31 * result + (stopDuration?.hashCode() ?: 0)
        result = 31 * result + distance.hashCode()
        result = 31 * result + (speed?.hashCode() ?: 0)
        result = 31 * result + (pace?.hashCode() ?: 0)
        result = 31 * result + (shape?.hashCode() ?: 0)
        result = 31 * result + elevation.hashCode()
        result = 31 * result + (timestampEncoded?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (locations?.hashCode() ?: 0)
        result = 31 * result + (author?.hashCode() ?: 0)
        result = 31 * result + (rating?.hashCode() ?: 0)
        result = 31 * result + (published?.hashCode() ?: 0)
        result = 31 * result + (`private`?.hashCode() ?: 0)
        result = 31 * result + (testedByAuthor?.hashCode() ?: 0)
        result = 31 * result + (fromRouteId?.hashCode() ?: 0)
        // contentHashCode hashes the array elements, not the array's identity, matching the
        // contentEquals check in equals; a null array counts as 0.
        result = 31 * result + (folderIds?.contentHashCode() ?: 0)
        result = 31 * result + (trademark?.hashCode() ?: 0)
        result = 31 * result + (medias?.hashCode() ?: 0)
        result = 31 * result + (poiList?.hashCode() ?: 0)
        // An Int's hash is its own value, so commentCount is added directly, and null counts as 0.
        result = 31 * result + (commentCount ?: 0)
        result = 31 * result + (sharedUrl?.hashCode() ?: 0)
        result = 31 * result + (sharedPrivateUrl?.hashCode() ?: 0)
        result = 31 * result + (downloaded?.hashCode() ?: 0)
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + legacyGpx.hashCode()
        return result
    }
}
