/*
 * Keeps a slider's value in SavedStateHandle under "value", so it survives recreation, and formats
 * it for display. The keys "defaultValue", "valueFormatter" and "max" are read from the same
 * handle but never written here. hasChanged compares the current value against the one captured
 * when the view model was built. Distance and elevation labels use the user's preferred unit from
 * the repository, with the value clamped to "max".
 */
package com.welrebex.android.ui.common.dialog

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

import app.resources.StringResources
import app.util.formatDistance
import app.util.formatElevation
import app.util.formatNumber
import app.util.toLiveData

import com.google.android.material.slider.LabelFormatter
import com.welrebex.android.data.model.getOrDefault
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ext.UnitPolicy

import kotlin.math.min
import kotlin.math.roundToInt

@HiltViewModel
class SliderViewModel @Inject constructor(
  private val savedState: SavedStateHandle,
  @ApplicationContext private val context: Context,
  userRepository: UserRepository,
) : ViewModel() {
  /**
   * A mapped LiveData only refreshes while observed, so the unit read by formatDistance and
   * formatElevation depends on something observing getUnitLiveData.
   */
  private val unitLiveData = userRepository.dataObservable.toLiveData().map { it.preferenceUnit }
  /**
   * This is backed by the same "value" key, so setValue also updates its observers.
   */
  private val valueLiveData = savedState.getLiveData<Float>("value")
  /**
   * Captured once at construction. After recreation it holds the restored value, so earlier edits
   * no longer count as changes.
   */
  private var initialValue: Float? = getValue()

  fun getUnitLiveData() = unitLiveData

  fun getValueLiveData(): LiveData<Float> = valueLiveData

  fun getValue(): Float = savedState["value"] ?: 0F
  fun resetToDefault() {
    // Falls back to 0 when no default was stored.
    setValue(savedState["defaultValue"] ?: 0F)
  }

  fun setValue(value: Float) {
    savedState["value"] = value
  }

  /**
   * With a start of 3.5, setValue(4) makes this true, and setValue(3.5) makes it false again.
   */
  fun hasChanged(): Boolean = getValue() != initialValue

  fun formatValue(value: Float): String? = when (savedState.get<SliderDialog.ValueFormatter>("valueFormatter")) {
    // Scales by 10 and rounds, so 2.46 gives 24.6, which rounds to 25 and shows as "25".
    SliderDialog.ValueFormatter.PIXEL -> (value * 10).roundToInt().toString()
    SliderDialog.ValueFormatter.HIDDEN -> null
    else -> value.toString()
  }

  /**
   * Returns null for HIDDEN or a missing formatter. unitPolicy only affects distance and
   * elevation.
   */
  fun createSliderFormatter(unitPolicy: UnitPolicy = UnitPolicy.VISIBLE): LabelFormatter? {
    return when (savedState.get<SliderDialog.ValueFormatter>("valueFormatter")) {
      SliderDialog.ValueFormatter.PIXEL -> LabelFormatter(::formatLabel)
      SliderDialog.ValueFormatter.INTEGER -> LabelFormatter(::formatInt)
      SliderDialog.ValueFormatter.DISTANCE -> LabelFormatter { formatDistance(unitPolicy, it) }
      SliderDialog.ValueFormatter.ELEVATION -> LabelFormatter { formatElevation(unitPolicy, it) }
      SliderDialog.ValueFormatter.NONE -> LabelFormatter(::formatFloat)
      else -> null
    }
  }

  /**
   * Replaces "{x}" in the resource string with ten times the value at zero decimals, then wraps
   * the result in parentheses. For example, 1.5 fills in 15.
   */
  private fun formatLabel(
    value: Float,
  ) = "(${
    context.getString(StringResources.pixelValueFormat).replace(
      "{x}",
      (value * 10).formatNumber(0),
    )
  })"

  private fun formatFloat(value: Float) = "$value"

  /**
   * toInt truncates toward zero, so 2.9 shows as "2".
   */
  private fun formatInt(value: Float) = "${value.toInt()}"

  /**
   * Clamps to "max", so with a max of 100 a value of 120 shows as 100. A missing max counts as 0.
   */
  private fun formatDistance(unitPolicy: UnitPolicy, value: Float) = min(value, savedState.get<Float>("max") ?: 0F).toDouble().formatDistance(
    unitLiveData.value.getOrDefault(),
    unitPolicy,
  )

  private fun formatElevation(unitPolicy: UnitPolicy, value: Float) = min(value, savedState.get<Float>("max") ?: 0F).toDouble().formatElevation(
    unitLiveData.value.getOrDefault(),
    unitPolicy,
  )

  companion object
}
