/*
 * Carries the photo viewer's navigation arguments and rebuilds them from either a Bundle or a
 * SavedStateHandle. Both factories read the same six keys. They throw IllegalArgumentException
 * when any of the first five keys is absent, and fall back to 0 only for an absent requestCode.
 * Equality and hashing compare the photos array by content, so two instances holding different
 * arrays with equal elements compare equal.
 */
package app.ui.photoviewer

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.RouteType
import androidx.navigation.NavArgs
import java.io.Serializable

/**
 * currentIndex is not checked against photos.size here or in either factory, so an empty photos
 * array with currentIndex 0 is accepted.
 */
data class PhotoViewerFragmentArgs(val routeType: RouteType,
                                   val routeOrTraceId: Long,
                                   val isOwner: Boolean,
                                   val photos: Array<Media>,
                                   val currentIndex: Int,
                                   val requestCode: Int = 0) : NavArgs {
    /**
     * Overridden because the data-class default would compare the Array by reference; fields are
     * checked in declaration order and the first difference returns false.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is PhotoViewerFragmentArgs) return false

        if(routeType != other.routeType) return false
        if(routeOrTraceId != other.routeOrTraceId) return false
        if(isOwner != other.isOwner) return false
        if(!photos.contentEquals(other.photos)) return false
        if(currentIndex != other.currentIndex) return false
        if(requestCode != other.requestCode) return false

        return true
    }

    /**
     * Folds each field into a running total with multiplier 31, using contentHashCode for photos
     * so it stays consistent with equals. Example: if the value after isOwner is h, the photos
     * hash is p, currentIndex is 2 and requestCode is 0, the result is 31*(31*(31*h + p) + 2) + 0,
     * with Int overflow wrapping.
     */
    override fun hashCode(): Int {
        var result = routeType.hashCode()
        result = 31 * result + routeOrTraceId.hashCode()
        result = 31 * result + isOwner.hashCode()
        result = 31 * result + photos.contentHashCode()
        result = 31 * result + currentIndex
        result = 31 * result + requestCode
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PhotoViewerFragmentArgs {
            // Sets the class loader before any read so the Parcelable values stored under
            // routeType and photos can be unparceled into this app's classes.
            bundle.setClassLoader(PhotoViewerFragmentArgs::class.java.classLoader)
            with(bundle) {
                val routeType: RouteType?
                if (containsKey("routeType")) {
                    // The check runs against the RouteType class, not the stored value, so it
                    // passes on every call or fails on every call; a Java enum passes because
                    // every enum is Serializable.
                    if (Parcelable::class.java.isAssignableFrom(RouteType::class.java) || Serializable::class.java.isAssignableFrom(RouteType::class.java)) {
                        routeType = get("routeType") as RouteType?
                    } else {
                        throw UnsupportedOperationException("${RouteType::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                    }
                    if (routeType == null) {
                        throw IllegalArgumentException("Argument \"routeType\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw IllegalArgumentException("Required argument \"routeType\" is missing and does not have an android:defaultValue")
                }
                // getLong, getBoolean and getInt return their default (0 or false) when the key
                // holds null or another type, so for these keys only absence throws;
                // fromSavedStateHandle instead throws on a stored null.
                val routeOrTraceId = if (containsKey("routeOrTraceId")) {
                    getLong("routeOrTraceId")
                } else {
                    throw IllegalArgumentException("Required argument \"routeOrTraceId\" is missing and does not have an android:defaultValue")
                }
                val isOwner = if (containsKey("isOwner")) {
                    getBoolean("isOwner")
                } else {
                    throw IllegalArgumentException("Required argument \"isOwner\" is missing and does not have an android:defaultValue")
                }
                // An array holding anything other than Media fails the cast with
                // ClassCastException; a null array reaches the elvis below and throws
                // IllegalArgumentException, while an empty array yields empty photos.
                val photos = if (containsKey("photos")) {
                    (getParcelableArray("photos") as Array<*>?)?.map { it as Media }
                            ?.toTypedArray()
                } else {
                    throw IllegalArgumentException("Required argument \"photos\" is missing and does not have an android:defaultValue")
                } ?: throw IllegalArgumentException("Argument \"photos\" is marked as non-null but was passed a null value.")
                val currentIndex = if (containsKey("currentIndex")) {
                    getInt("currentIndex")
                } else {
                    throw IllegalArgumentException("Required argument \"currentIndex\" is missing and does not have an android:defaultValue")
                }
                // requestCode is the only optional key; when it is absent the value is 0, matching
                // the constructor default.
                val requestCode = if (containsKey("requestCode")) {
                    getInt("requestCode")
                } else {
                    0
                }
                return PhotoViewerFragmentArgs(routeType, routeOrTraceId, isOwner, photos, currentIndex, requestCode)
            }
        }

        /**
         * Mirrors fromBundle without a class-loader step; get returns a nullable value, so each
         * primitive is null-checked separately and a key present with a null value throws rather
         * than defaulting.
         */
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PhotoViewerFragmentArgs {
            with(savedStateHandle) {
                val routeType: RouteType?
                if (contains("routeType")) {
                    if (Parcelable::class.java.isAssignableFrom(RouteType::class.java) || Serializable::class.java.isAssignableFrom(RouteType::class.java)) {
                        routeType = get<RouteType>("routeType")
                    } else {
                        throw UnsupportedOperationException("${RouteType::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                    }
                    if (routeType == null) {
                        throw IllegalArgumentException("Argument \"routeType\" is marked as non-null but was passed a null value")
                    }
                } else {
                    throw IllegalArgumentException("Required argument \"routeType\" is missing and does not have an android:defaultValue")
                }
                val routeOrTraceId = if (contains("routeOrTraceId")) {
                    get<Long>("routeOrTraceId")
                } else {
                    throw IllegalArgumentException("Required argument \"routeOrTraceId\" is missing and does not have an android:defaultValue")
                }
                if (routeOrTraceId == null) {
                    throw IllegalArgumentException("Argument \"routeOrTraceId\" of type long does not support null values")
                }
                val isOwner = if (contains("isOwner")) {
                    get<Boolean>("isOwner")
                } else {
                    throw IllegalArgumentException("Required argument \"isOwner\" is missing and does not have an android:defaultValue")
                }
                if (isOwner == null) {
                    throw IllegalArgumentException("Argument \"isOwner\" of type boolean does not support null values")
                }
                val photos = if (contains("photos")) {
                    get<Array<Parcelable>>("photos")?.map { it as Media }
                            ?.toTypedArray()
                } else {
                    throw IllegalArgumentException("Required argument \"photos\" is missing and does not have an android:defaultValue")
                } ?: throw IllegalArgumentException("Argument \"photos\" is marked as non-null but was passed a null value")
                val currentIndex = if (contains("currentIndex")) {
                    get<Int>("currentIndex")
                } else {
                    throw IllegalArgumentException("Required argument \"currentIndex\" is missing and does not have an android:defaultValue")
                }
                if (currentIndex == null) {
                    throw IllegalArgumentException("Argument \"currentIndex\" of type integer does not support null values")
                }
                val requestCode = if (contains("requestCode")) {
                    get<Int>("requestCode")
                } else {
                    0
                }
                // Unlike fromBundle, a stored null requestCode throws here; only a missing key
                // yields 0.
                if (requestCode == null) {
                    throw IllegalArgumentException("Argument \"requestCode\" of type integer does not support null values")
                }
                return PhotoViewerFragmentArgs(routeType, routeOrTraceId, isOwner, photos, currentIndex, requestCode)
            }
        }
    }
}
