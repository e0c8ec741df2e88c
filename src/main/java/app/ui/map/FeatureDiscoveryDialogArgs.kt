/*
 * Carries a dialog's navigation arguments: an id string, an array of steps and a step index that
 * defaults to 0. Arrays compare by identity, so equals, hashCode and toString are written by hand
 * to use the array's contents. fromBundle rebuilds the arguments, requiring the first two keys.
 */
package app.ui.map

import android.os.Bundle
import androidx.navigation.NavArgs
import com.welrebex.android.ui.common.dialog.FeatureDiscoveryStep

data class FeatureDiscoveryDialogArgs(
        val sharedPreferenceId: String,
        val steps: Array<FeatureDiscoveryStep>,
        val currentStep: Int = 0
) : NavArgs {

    /**
     * Compares steps element by element, so two instances holding separate arrays with equal steps
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeatureDiscoveryDialogArgs) return false

        if (sharedPreferenceId != other.sharedPreferenceId) return false
        if (!steps.contentEquals(other.steps)) return false
        if (currentStep != other.currentStep) return false

        return true
    }

    /**
     * Uses contentHashCode to stay consistent with equals, so equal-content arrays give equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = sharedPreferenceId.hashCode()
        result = 31 * result + steps.contentHashCode()
        result = 31 * result + currentStep
        return result
    }

    override fun toString(): String {
        return "FeatureDiscoveryDialogArgs(sharedPreferenceId=$sharedPreferenceId, steps=${steps.contentToString()}, currentStep=$currentStep)"
    }

    companion object Companion {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FeatureDiscoveryDialogArgs {
            // The class loader is set before reading so the parcelable steps can be unmarshalled
            // with this app's classes.
            bundle.classLoader = FeatureDiscoveryDialogArgs::class.java.classLoader
            val __sharedPreferenceId : String?
            if (bundle.containsKey("sharedPreferenceId")) {
                __sharedPreferenceId = bundle.getString("sharedPreferenceId")
                if (__sharedPreferenceId == null) {
                    throw IllegalArgumentException("Argument \"sharedPreferenceId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"sharedPreferenceId\" is missing and does not have an android:defaultValue")
            }
            val __steps : Array<FeatureDiscoveryStep>?
            if (bundle.containsKey("steps")) {
                // Each Parcelable is cast to FeatureDiscoveryStep, so an element of another type
                // throws ClassCastException; a null array falls through to the null check below.
                __steps = bundle.getParcelableArray("steps")?.map { it as FeatureDiscoveryStep }?.toTypedArray()
                if (__steps == null) {
                    throw IllegalArgumentException("Argument \"steps\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"steps\" is missing and does not have an android:defaultValue")
            }
            val __currentStep : Int
            // A missing key falls back to 0, like the constructor default. It is not checked
            // against steps.size, so 5 with three steps passes through.
            if (bundle.containsKey("currentStep")) {
                __currentStep = bundle.getInt("currentStep")
            } else {
                __currentStep = 0
            }
            return FeatureDiscoveryDialogArgs(__sharedPreferenceId, __steps, __currentStep)
        }
    }
}
