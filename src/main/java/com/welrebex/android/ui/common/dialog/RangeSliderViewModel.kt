/*
 * Holds the state of a range slider dialog in its SavedStateHandle: the current thumb values, the
 * defaults to reset to, the label format kind, and the slider's max and step. The values read at
 * construction are kept as a baseline, so hasChanges can compare against them.
 * createSliderFormatter picks a label function by the stored format kind. Distance and elevation
 * labels read the user's unit preference from the repository stream.
 */
package com.welrebex.android.ui.common.dialog

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import com.google.android.material.slider.LabelFormatter
import com.welrebex.android.data.model.getOrDefault
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ext.UnitPolicy
import com.welrebex.android.ui.common.dialog.RangeSliderDialog.ValueFormatter
import app.util.formatDistance
import app.util.formatElevation
import app.util.toLiveData
import kotlin.math.min

@HiltViewModel
class RangeSliderViewModel @Inject constructor(
    private val savedState: SavedStateHandle,
    userRepository: UserRepository
) : ViewModel() {

    companion object {
        private const val VALUES = "values"
        private const val DEFAULT_VALUES = "defaultValues"
        private const val VALUE_FORMATTER = "valueFormatter"
        private const val MAX = "max"
        private const val STEP = "step"
    }

    val unitLiveData = userRepository.dataObservable
        .toLiveData()
        .map { it.preferenceUnit }

    val valuesLiveData = savedState.getLiveData<FloatArray>(VALUES)
    val values get() = savedState.get<FloatArray>(VALUES) ?: floatArrayOf()

    /**
     * Read once when the view model is created, and neither setValues nor resetValues touches it,
     * so hasChanges compares against the values the dialog opened with.
     */
    private val initialValues = values

    fun resetValues() {
        val defaultValues = savedState.get<FloatArray>(DEFAULT_VALUES) ?: floatArrayOf()
        setValues(defaultValues)
    }

    fun setValues(value: FloatArray) {
        savedState[VALUES] = value
    }

    fun hasChanges(): Boolean {
        return !values.contentEquals(initialValues)
    }

    /**
     * Returns null when no format kind is stored or the stored kind matches none of the three
     * cases.
     */
    fun createSliderFormatter(unitPolicy: UnitPolicy = UnitPolicy.VISIBLE): LabelFormatter? {
        return when (savedState.get<ValueFormatter>(VALUE_FORMATTER)) {
            ValueFormatter.INTEGER -> LabelFormatter(::formatInteger)
            ValueFormatter.DISTANCE -> LabelFormatter { formatDistance(unitPolicy, it) }
            ValueFormatter.ELEVATION -> LabelFormatter { formatElevation(unitPolicy, it) }
            else -> null
        }
    }

    private fun formatInteger(value: Float): String {
        return value.toInt().toString()
    }

    private fun formatDistance(unitPolicy: UnitPolicy, value: Float): String {
        val max = savedState.get<Float>(MAX) ?: 0f
        val step = savedState.get<Float>(STEP) ?: 0f
        // The top of the range is shown as the value one step below max, with a plus sign. With
        // max 50 and step 5, a value of 50 reads as "+45" in the user's unit, while 30 reads as 30
        // with no sign.
        val sign = if (value == max) "+" else ""
        return sign + min(value, max - step).toDouble().formatDistance(
            unitLiveData.value.getOrDefault(), unitPolicy)
    }

    /**
     * Applies the same top-of-range rule as formatDistance, using the elevation formatter instead.
     */
    private fun formatElevation(unitPolicy: UnitPolicy, value: Float): String {
        val max = savedState.get<Float>(MAX) ?: 0f
        val step = savedState.get<Float>(STEP) ?: 0f
        val sign = if (value == max) "+" else ""
        return sign + min(value, max - step).toDouble().formatElevation(
            unitLiveData.value.getOrDefault(), unitPolicy)
    }
}
