/*
 * Rebuilds the POI dialog's navigation arguments, a required Mapbox Point location and an integer
 * request code, from either a Bundle or a SavedStateHandle. Both factories follow the same steps:
 * they insist that the location key exists and holds a non-null Point, throwing
 * IllegalArgumentException otherwise, and then read the request code, falling back to 0 when its
 * key is absent.
 */
package com.welrebex.android.ui.main.map.dialog

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.mapbox.geojson.Point
import java.io.Serializable

/**
 * The default of 0 for requestCode matches the fallback used by both factories when the key is
 * missing.
 */
public data class PoiDialogArgs(
    public val location: Point,
    public val requestCode: Int = 0,
) : NavArgs {

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): PoiDialogArgs {
            // Setting the class loader lets the bundle resolve the Point class when it unparcels
            // the stored value.
            bundle.setClassLoader(PoiDialogArgs::class.java.classLoader)
            val __location : Point?
            if (bundle.containsKey("location")) {
                // This check runs by reflection on Point's class at runtime, and reading is
                // refused unless Point is Parcelable or Serializable.
                if (Parcelable::class.java.isAssignableFrom(Point::class.java) ||
                    Serializable::class.java.isAssignableFrom(Point::class.java)) {
                    // The cast throws ClassCastException if the stored value is some other type.
                    __location = bundle.get("location") as Point?
                } else {
                    throw UnsupportedOperationException(Point::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected just like a missing key.
                if (__location == null) {
                    throw IllegalArgumentException("Argument \"location\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"location\" is missing and does not have an android:defaultValue")
            }
            val __requestCode : Int
            if (bundle.containsKey("requestCode")) {
                // For example, a stored 7 yields 7; a missing key skips this line and yields 0.
                __requestCode = bundle.getInt("requestCode")
            } else {
                __requestCode = 0
            }
            return PoiDialogArgs(__location, __requestCode)
        }

        /**
         * Unlike the Bundle path, where getInt turns a non-int value into 0, a requestCode key
         * that holds null here throws.
         */
        public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PoiDialogArgs {
            val __location : Point?
            if (savedStateHandle.contains("location")) {
                if (Parcelable::class.java.isAssignableFrom(Point::class.java) ||
                    Serializable::class.java.isAssignableFrom(Point::class.java)) {
                    // The expected type Point? comes from the declared variable, so the value is
                    // read without an explicit cast.
                    __location = savedStateHandle["location"]
                } else {
                    throw UnsupportedOperationException(Point::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__location == null) {
                    throw IllegalArgumentException("Argument \"location\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"location\" is missing and does not have an android:defaultValue")
            }
            val __requestCode : Int?
            if (savedStateHandle.contains("requestCode")) {
                __requestCode = savedStateHandle["requestCode"]
                if (__requestCode == null) {
                    throw IllegalArgumentException("Argument \"requestCode\" of type integer does not support null values")
                }
            } else {
                __requestCode = 0
            }
            // By this point __requestCode has been checked to be non-null, so it is passed as an
            // Int.
            return PoiDialogArgs(__location, __requestCode)
        }
    }
}
