/*
 * Rebuilds the route screen's four navigation arguments from either a Bundle or a
 * SavedStateHandle, with the same defaults in both paths: routeId is required, routeType falls
 * back to RouteType.ROUTE, routeName to null and fromDownload to false. Each key is checked for
 * presence before it is read, so an absent key takes its default, while a present key holding null
 * is rejected for routeType in both paths and also for routeId and fromDownload in the
 * SavedStateHandle path.
 */
package com.welrebex.android.ui.main.route

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.welrebex.android.data.model.RouteType
import java.io.Serializable

data class RouteFragmentArgs(
        public val routeId: Long,
        public val routeType: RouteType,
        public val routeName: String?,
        public val fromDownload: Boolean
) : NavArgs {
    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): RouteFragmentArgs {
            // The class loader is set before any read so that unparcelling the RouteType value can
            // resolve app classes.
            bundle.classLoader = RouteFragmentArgs::class.java.classLoader
            val __routeId : Long
            // routeId has no default, so a Bundle without it fails with IllegalArgumentException
            // instead of producing an id of zero.
            if (bundle.containsKey("routeId")) {
                __routeId = bundle.getLong("routeId")
            } else {
                throw IllegalArgumentException("Required argument \"routeId\" is missing and does not have an android:defaultValue")
            }
            val __routeType : RouteType?
            if (bundle.containsKey("routeType")) {
                // This class check runs only when the key is present; if RouteType were neither
                // Parcelable nor Serializable, every Bundle carrying routeType would throw
                // UnsupportedOperationException. A Kotlin enum is Serializable, so an enum passes.
                if (Parcelable::class.java.isAssignableFrom(RouteType::class.java) ||
                        Serializable::class.java.isAssignableFrom(RouteType::class.java)) {
                    __routeType = bundle.get("routeType") as RouteType?
                    if (__routeType == null) {
                        throw IllegalArgumentException("Argument \"routeType\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(RouteType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // Only an absent key yields RouteType.ROUTE; a key that is present but mapped to
                // null throws above.
                __routeType = RouteType.ROUTE
            }
            val __routeName : String?
            if (bundle.containsKey("routeName")) {
                // routeName stays nullable, so an absent key and a key stored as null both end up
                // as null.
                __routeName = bundle.getString("routeName")
            } else {
                __routeName = null
            }
            val __fromDownload : Boolean
            if (bundle.containsKey("fromDownload")) {
                __fromDownload = bundle.getBoolean("fromDownload")
            } else {
                __fromDownload = false
            }
            return RouteFragmentArgs(__routeId, __routeType, __routeName, __fromDownload)
        }

        /**
         * Mirrors fromBundle over a SavedStateHandle, whose get returns nullable boxed values, so
         * routeId and fromDownload are read as Long? and Boolean? and checked explicitly. For
         * example, "routeId" mapped to null throws here.
         */
        public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RouteFragmentArgs {
            val __routeId : Long?
            if (savedStateHandle.contains("routeId")) {
                __routeId = savedStateHandle.get("routeId")
                if (__routeId == null) {
                    throw IllegalArgumentException("Argument \"routeId\" of type long does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"routeId\" is missing and does not have an android:defaultValue")
            }
            val __routeType : RouteType?
            if (savedStateHandle.contains("routeType")) {
                if (Parcelable::class.java.isAssignableFrom(RouteType::class.java) ||
                        Serializable::class.java.isAssignableFrom(RouteType::class.java)) {
                    __routeType = savedStateHandle.get("routeType")
                    if (__routeType == null) {
                        throw IllegalArgumentException("Argument \"routeType\" is marked as non-null but was passed a null value")
                    }
                } else {
                    throw UnsupportedOperationException(RouteType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __routeType = RouteType.ROUTE
            }
            val __routeName : String?
            if (savedStateHandle.contains("routeName")) {
                __routeName = savedStateHandle.get("routeName")
            } else {
                __routeName = null
            }
            val __fromDownload : Boolean?
            if (savedStateHandle.contains("fromDownload")) {
                // A missing key gives false, but a present key holding null throws rather than
                // falling back to false.
                __fromDownload = savedStateHandle.get("fromDownload")
                if (__fromDownload == null) {
                    throw IllegalArgumentException("Argument \"fromDownload\" of type boolean does not support null values")
                }
            } else {
                __fromDownload = false
            }
            // By this point every non-null argument has passed its null check, so the nullable
            // locals smart-cast to the constructor's non-null types.
            return RouteFragmentArgs(__routeId, __routeType, __routeName, __fromDownload)
        }
    }
}
