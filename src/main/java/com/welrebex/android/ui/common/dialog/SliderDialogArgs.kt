/*
 * Holds the navigation arguments of a slider dialog and rebuilds them from a Bundle. fromBundle
 * reads each key in turn. Missing optional strings and string arrays become null, and missing Int
 * ids and requestCode become 0. The five floats min, max, step, value and defaultValue are
 * required, and a missing one throws IllegalArgumentException. valueFormatter falls back to NONE
 * when its key is absent but must not be null when present.
 */
package com.welrebex.android.ui.common.dialog

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.StringRes
import androidx.navigation.NavArgs
import java.io.Serializable

data class SliderDialogArgs(
    val min: Float,

    val max: Float,

    val step: Float,

    val value: Float,

    val defaultValue: Float,

    val title: String?,

    @StringRes
    val titleRes: Int,

    val saveButton: String?,

    @StringRes
    val saveButtonRes: Int,

    val subtitle: String?,

    @StringRes
    val subtitleRes: Int,

    val labelValues: Array<String>?,

    val valueFormatter: SliderDialog.ValueFormatter,

    val requestCode: Int
) : NavArgs {
    @Suppress("CyclomaticComplexMethod")
    companion object {
        /**
         * JvmStatic exposes this as a static SliderDialogArgs.fromBundle for Java callers.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): SliderDialogArgs {
            // The class loader is set before any read so that Parcelable or Serializable values
            // such as valueFormatter unmarshal with this class's loader. Otherwise custom classes
            // can fail to load.
            bundle.classLoader = SliderDialogArgs::class.java.classLoader
            // A key that is absent and a key stored with a null string both give null.
            val title: String?
            if (bundle.containsKey("title")) {
                title = bundle.getString("title")
            } else {
                title = null
            }
            // A missing resource id becomes 0, the value callers treat as no resource.
            val titleRes: Int
            if (bundle.containsKey("titleRes")) {
                titleRes = bundle.getInt("titleRes")
            } else {
                titleRes = 0
            }
            val saveButton: String?
            if (bundle.containsKey("saveButton")) {
                saveButton = bundle.getString("saveButton")
            } else {
                saveButton = null
            }
            val saveButtonRes: Int
            if (bundle.containsKey("saveButtonRes")) {
                saveButtonRes = bundle.getInt("saveButtonRes")
            } else {
                saveButtonRes = 0
            }
            val subtitle: String?
            if (bundle.containsKey("subtitle")) {
                subtitle = bundle.getString("subtitle")
            } else {
                subtitle = null
            }
            val subtitleRes: Int
            if (bundle.containsKey("subtitleRes")) {
                subtitleRes = bundle.getInt("subtitleRes")
            } else {
                subtitleRes = 0
            }
            // The check is only that the key exists. If min was stored as an Int, getFloat ignores
            // the mismatch and returns 0f instead of throwing.
            val min: Float
            if (bundle.containsKey("min")) {
                min = bundle.getFloat("min")
            } else {
                throw IllegalArgumentException("Required argument \"min\" is missing and does not have an android:defaultValue")
            }
            val max: Float
            if (bundle.containsKey("max")) {
                max = bundle.getFloat("max")
            } else {
                throw IllegalArgumentException("Required argument \"max\" is missing and does not have an android:defaultValue")
            }
            val step: Float
            if (bundle.containsKey("step")) {
                step = bundle.getFloat("step")
            } else {
                throw IllegalArgumentException("Required argument \"step\" is missing and does not have an android:defaultValue")
            }
            val value: Float
            if (bundle.containsKey("value")) {
                value = bundle.getFloat("value")
            } else {
                throw IllegalArgumentException("Required argument \"value\" is missing and does not have an android:defaultValue")
            }
            val defaultValue: Float
            if (bundle.containsKey("defaultValue")) {
                defaultValue = bundle.getFloat("defaultValue")
            } else {
                throw IllegalArgumentException("Required argument \"defaultValue\" is missing and does not have an android:defaultValue")
            }
            // A missing key gives null, and so does a value of another type.
            val labelValues: Array<String>?
            if (bundle.containsKey("labelValues")) {
                labelValues = bundle.getStringArray("labelValues")
            } else {
                labelValues = null
            }
            val valueFormatter: SliderDialog.ValueFormatter
            if (bundle.containsKey("valueFormatter")) {
                // This check depends only on the declared type, so it gives the same answer on
                // every call. An enum passes because Java enums are Serializable.
                if (Parcelable::class.java.isAssignableFrom(SliderDialog.ValueFormatter::class.java) ||
                    Serializable::class.java.isAssignableFrom(SliderDialog.ValueFormatter::class.java)
                ) {
                    // A stored null raises IllegalArgumentException, and a value of an unrelated
                    // type fails at the cast with ClassCastException.
                    valueFormatter = bundle.get("valueFormatter") as SliderDialog.ValueFormatter?
                        ?: throw IllegalArgumentException("Argument \"valueFormatter\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(SliderDialog.ValueFormatter::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // When the key is absent, NONE is used as the formatter.
                valueFormatter = SliderDialog.ValueFormatter.NONE
            }
            val requestCode: Int
            // A missing requestCode becomes 0.
            if (bundle.containsKey("requestCode")) {
                requestCode = bundle.getInt("requestCode")
            } else {
                requestCode = 0
            }
            // Positional arguments must follow the constructor's declaration order, which differs
            // from the order the keys were read in.
            return SliderDialogArgs(
                min,
                max,
                step,
                value,
                defaultValue,
                title,
                titleRes,
                saveButton,
                saveButtonRes,
                subtitle,
                subtitleRes,
                labelValues,
                valueFormatter,
                requestCode = requestCode
            )
        }
    }
}
