/*
 * Holds the eight arguments of the route edit/save dialog and rebuilds them from either a Bundle
 * or a SavedStateHandle. Both factories read the same keys in the same order. Each throws
 * IllegalArgumentException at the first required key that is absent, or at the first non-null
 * argument that holds null. A caller therefore gets either a complete instance or an exception
 * naming one argument. routePhotos may be null, and requestCode is the only key that may be
 * missing, in which case it falls back to 0.
 */
package app.ui.map

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import com.welrebex.android.data.model.Media
import com.welrebex.android.ui.common.dialog.EditSaveType
import androidx.navigation.NavArgs
import java.io.Serializable

/**
 * All fields are non-null except routePhotos. The companion factories are the intended way to
 * build this from stored state, because they enforce these nullability rules on the stored values.
 */
data class RouteEditSaveDialogArgs(
    public val routeId: Long,
    public val routeName: String,
    public val routeActivityId: Long,
    public val routePrivate: Boolean,
    public val routeDescription: String,
    public val routePhotos: Array<Media>?,
    public val editSaveType: EditSaveType,
    public val requestCode: Int
) : NavArgs {
    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): RouteEditSaveDialogArgs {
            // Sets the class loader before any read, so that Parcelable values such as the Media
            // array and EditSaveType are unmarshalled with this class's loader rather than the
            // bundle's default one.
            bundle.setClassLoader(RouteEditSaveDialogArgs::class.java.classLoader)
            val __routeId : Long
            // The key is checked before getLong because getLong returns 0 for a missing key, which
            // could not be told apart from a real id of 0.
            if (bundle.containsKey("routeId")) {
                __routeId = bundle.getLong("routeId")
            } else {
                throw IllegalArgumentException("Required argument \"routeId\" is missing and does not have an android:defaultValue")
            }
            val __routeName : String?
            if (bundle.containsKey("routeName")) {
                // getString can still return null when the key exists but maps to null, so the
                // value is checked again after the read.
                __routeName = bundle.getString("routeName")
                if (__routeName == null) {
                    throw IllegalArgumentException("Argument \"routeName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"routeName\" is missing and does not have an android:defaultValue")
            }
            val __routeActivityId : Long
            if (bundle.containsKey("routeActivityId")) {
                __routeActivityId = bundle.getLong("routeActivityId")
            } else {
                throw IllegalArgumentException("Required argument \"routeActivityId\" is missing and does not have an android:defaultValue")
            }
            val __routePrivate : Boolean
            if (bundle.containsKey("routePrivate")) {
                __routePrivate = bundle.getBoolean("routePrivate")
            } else {
                throw IllegalArgumentException("Required argument \"routePrivate\" is missing and does not have an android:defaultValue")
            }
            val __routeDescription : String?
            if (bundle.containsKey("routeDescription")) {
                __routeDescription = bundle.getString("routeDescription")
                if (__routeDescription == null) {
                    throw IllegalArgumentException("Argument \"routeDescription\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"routeDescription\" is missing and does not have an android:defaultValue")
            }
            val __routePhotos : Array<Media>?
            if (bundle.containsKey("routePhotos")) {
                // The Parcelable array is cast element by element to Media, and any other element
                // type raises ClassCastException. A stored null array stays null through the safe
                // calls, and an empty array becomes an empty Array<Media>.
                __routePhotos = bundle.getParcelableArray("routePhotos")?.map { it as Media }?.toTypedArray()
            } else {
                throw IllegalArgumentException("Required argument \"routePhotos\" is missing and does not have an android:defaultValue")
            }
            val __editSaveType : EditSaveType?
            if (bundle.containsKey("editSaveType")) {
                // This check depends only on the type, not on the bundle. Kotlin enums extend
                // java.lang.Enum, which implements Serializable, so an enum EditSaveType passes
                // it.
                if (Parcelable::class.java.isAssignableFrom(EditSaveType::class.java) ||
                        Serializable::class.java.isAssignableFrom(EditSaveType::class.java)) {
                    // Uses the untyped get with a cast, so that either a Parcelable or a
                    // Serializable value can be read. A stored value of another type fails here
                    // with ClassCastException.
                    __editSaveType = bundle.get("editSaveType") as EditSaveType?
                    if (__editSaveType == null) {
                        throw IllegalArgumentException("Argument \"editSaveType\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(EditSaveType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"editSaveType\" is missing and does not have an android:defaultValue")
            }
            val __requestCode : Int
            // requestCode is optional. When the key is missing, 0 is used; for example, a bundle
            // with all seven other keys and no requestCode yields requestCode = 0.
            if (bundle.containsKey("requestCode")) {
                __requestCode = bundle.getInt("requestCode")
            } else {
                __requestCode = 0
            }
            // Arguments are passed positionally, so this order must follow the constructor's
            // parameter order.
            return RouteEditSaveDialogArgs(__routeId, __routeName, __routeActivityId, __routePrivate,
                    __routeDescription, __routePhotos, __editSaveType, __requestCode)
        }

        @JvmStatic
        public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RouteEditSaveDialogArgs {
            val __routeId : Long?
            if (savedStateHandle.contains("routeId")) {
                // The target type comes from the declared Long? variable. A present key that holds
                // null is reported as a null value, not as a missing argument.
                __routeId = savedStateHandle["routeId"]
                if (__routeId == null) {
                    throw IllegalArgumentException("Argument \"routeId\" of type long does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"routeId\" is missing and does not have an android:defaultValue")
            }
            val __routeName : String?
            if (savedStateHandle.contains("routeName")) {
                __routeName = savedStateHandle["routeName"]
                if (__routeName == null) {
                    throw IllegalArgumentException("Argument \"routeName\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"routeName\" is missing and does not have an android:defaultValue")
            }
            val __routeActivityId : Long?
            if (savedStateHandle.contains("routeActivityId")) {
                __routeActivityId = savedStateHandle["routeActivityId"]
                if (__routeActivityId == null) {
                    throw IllegalArgumentException("Argument \"routeActivityId\" of type long does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"routeActivityId\" is missing and does not have an android:defaultValue")
            }
            val __routePrivate : Boolean?
            if (savedStateHandle.contains("routePrivate")) {
                __routePrivate = savedStateHandle["routePrivate"]
                if (__routePrivate == null) {
                    throw IllegalArgumentException("Argument \"routePrivate\" of type boolean does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"routePrivate\" is missing and does not have an android:defaultValue")
            }
            val __routeDescription : String?
            if (savedStateHandle.contains("routeDescription")) {
                __routeDescription = savedStateHandle["routeDescription"]
                if (__routeDescription == null) {
                    throw IllegalArgumentException("Argument \"routeDescription\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"routeDescription\" is missing and does not have an android:defaultValue")
            }
            val __routePhotos : Array<Media>?
            if (savedStateHandle.contains("routePhotos")) {
                // The array is read as Array<Parcelable> and then each element is cast to Media,
                // the same as the Bundle path. A null array is allowed through.
                __routePhotos = savedStateHandle.get<Array<Parcelable>>("routePhotos")?.map { it as Media }?.toTypedArray()
            } else {
                throw IllegalArgumentException("Required argument \"routePhotos\" is missing and does not have an android:defaultValue")
            }
            val __editSaveType : EditSaveType?
            if (savedStateHandle.contains("editSaveType")) {
                if (Parcelable::class.java.isAssignableFrom(EditSaveType::class.java) ||
                        Serializable::class.java.isAssignableFrom(EditSaveType::class.java)) {
                    // Unlike the Bundle path, this reads the value through the typed index
                    // operator, with the type taken from the EditSaveType? variable.
                    __editSaveType = savedStateHandle["editSaveType"]
                    if (__editSaveType == null) {
                        throw IllegalArgumentException("Argument \"editSaveType\" is marked as non-null but was passed a null value")
                    }
                } else {
                    throw UnsupportedOperationException(EditSaveType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"editSaveType\" is missing and does not have an android:defaultValue")
            }
            val __requestCode : Int?
            if (savedStateHandle.contains("requestCode")) {
                // A stored requestCode must be a non-null Int. Only a missing key falls back to 0
                // below, while a present key holding null throws.
                __requestCode = savedStateHandle["requestCode"]
                if (__requestCode == null) {
                    throw IllegalArgumentException("Argument \"requestCode\" of type integer does not support null values")
                }
            } else {
                __requestCode = 0
            }
            // Builds the instance with the same positional order as fromBundle, so both factories
            // return equal field values for equivalent input.
            return RouteEditSaveDialogArgs(__routeId, __routeName, __routeActivityId, __routePrivate,
                    __routeDescription, __routePhotos, __editSaveType, __requestCode)
        }
    }
}
