/*
 * Carries the arguments of the range slider dialog and rebuilds them from a Bundle. fromBundle
 * reads each key in turn; optional keys fall back to the same defaults the constructor declares
 * (null strings and arrays, 0 resource ids, ValueFormatter.NONE, requestCode 0). Missing min, max,
 * step or values, or a null values array or formatter, ends in IllegalArgumentException, so a
 * bundle must supply at least those four keys.
 */
package com.welrebex.android.ui.common.dialog

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.StringRes
import androidx.navigation.NavArgs
import com.welrebex.android.ui.common.dialog.RangeSliderDialog.ValueFormatter
import java.io.Serializable

data class RangeSliderDialogArgs(
    val min: Float,
    val max: Float,
    val step: Float,
    val values: FloatArray,
    val title: String? = null,
    @param:StringRes
    val titleRes: Int = 0,
    val saveButton: String? = null,
    @param:StringRes
    val saveButtonRes: Int = 0,
    val subtitle: String? = null,
    @param:StringRes
    val subtitleRes: Int = 0,
    val defaultValues: FloatArray? = null,
    val labelValues: FloatArray? = null,
    val valueFormatter: ValueFormatter = ValueFormatter.NONE,
    val requestCode: Int = 0
) : NavArgs {
    @Suppress("RemoveRedundantQualifierName")
    companion object {
        @Suppress("DEPRECATION", "UNCHECKED_CAST", "DEPRECATION")
        @JvmStatic
        fun fromBundle(bundle: Bundle): RangeSliderDialogArgs {
            // Setting the class loader first lets the later read of the formatter resolve the
            // app's own classes when the bundle is unparcelled.
            @Suppress("DEPRECATION")
            bundle.classLoader = RangeSliderDialogArgs::class.java.classLoader
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
            } else {
                __title = null
            }
            val __titleRes : Int
            // A resource id of 0 is the same value the constructor uses when none is given.
            if (bundle.containsKey("titleRes")) {
                __titleRes = bundle.getInt("titleRes")
            } else {
                __titleRes = 0
            }
            val __saveButton : String?
            if (bundle.containsKey("saveButton")) {
                __saveButton = bundle.getString("saveButton")
            } else {
                __saveButton = null
            }
            val __saveButtonRes : Int
            if (bundle.containsKey("saveButtonRes")) {
                __saveButtonRes = bundle.getInt("saveButtonRes")
            } else {
                __saveButtonRes = 0
            }
            val __subtitle : String?
            if (bundle.containsKey("subtitle")) {
                __subtitle = bundle.getString("subtitle")
            } else {
                __subtitle = null
            }
            val __subtitleRes : Int
            if (bundle.containsKey("subtitleRes")) {
                __subtitleRes = bundle.getInt("subtitleRes")
            } else {
                __subtitleRes = 0
            }
            val __min : Float
            // The key must exist; a key stored under another type still passes this check and
            // reads as 0f, since Bundle.getFloat falls back to its default on a type mismatch.
            if (bundle.containsKey("min")) {
                __min = bundle.getFloat("min")
            } else {
                throw IllegalArgumentException("Required argument \"min\" is missing and does not have an android:defaultValue")
            }
            val __max : Float
            if (bundle.containsKey("max")) {
                __max = bundle.getFloat("max")
            } else {
                throw IllegalArgumentException("Required argument \"max\" is missing and does not have an android:defaultValue")
            }
            val __step : Float
            if (bundle.containsKey("step")) {
                __step = bundle.getFloat("step")
            } else {
                throw IllegalArgumentException("Required argument \"step\" is missing and does not have an android:defaultValue")
            }
            val __values : FloatArray?
            if (bundle.containsKey("values")) {
                // Unlike the optional arrays below, a key that is present but holds null is
                // rejected here.
                __values = bundle.getFloatArray("values")
                if (__values == null) {
                    throw IllegalArgumentException("Argument \"values\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"values\" is missing and does not have an android:defaultValue")
            }
            val __defaultValues : FloatArray?
            if (bundle.containsKey("defaultValues")) {
                // Here a present key holding null simply yields a null array.
                __defaultValues = bundle.getFloatArray("defaultValues")
            } else {
                __defaultValues = null
            }
            val __labelValues : FloatArray?
            if (bundle.containsKey("labelValues")) {
                __labelValues = bundle.getFloatArray("labelValues")
            } else {
                __labelValues = null
            }
            val __valueFormatter : ValueFormatter?
            if (bundle.containsKey("valueFormatter")) {
                // The test looks at the ValueFormatter class itself, not at the stored value, so
                // for a given type it either always passes or always throws.
                if (Parcelable::class.java.isAssignableFrom(ValueFormatter::class.java) ||
                        Serializable::class.java.isAssignableFrom(ValueFormatter::class.java)) {
                    // A stored value of some other type fails this cast with a ClassCastException
                    // rather than an IllegalArgumentException.
                    __valueFormatter = bundle.get("valueFormatter") as ValueFormatter?
                } else {
                    throw UnsupportedOperationException(ValueFormatter::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__valueFormatter == null) {
                    throw IllegalArgumentException("Argument \"valueFormatter\" is marked as non-null but was passed a null value.")
                }
            } else {
                // Only an absent key falls back to NONE; an explicit null was already rejected
                // above.
                __valueFormatter = ValueFormatter.NONE
            }
            val __requestCode : Int
            if (bundle.containsKey("requestCode")) {
                __requestCode = bundle.getInt("requestCode")
            } else {
                __requestCode = 0
            }
            // Arguments are passed in constructor order, which starts with the four required
            // values and differs from the order the keys were read.
            return RangeSliderDialogArgs(__min, __max, __step, __values, __title, __titleRes,
                    __saveButton, __saveButtonRes, __subtitle, __subtitleRes,
                    __defaultValues, __labelValues, __valueFormatter, __requestCode)
        }
    }
}
