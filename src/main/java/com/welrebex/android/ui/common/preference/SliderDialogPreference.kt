/*
 * Holds a float slider value bounded by a minimum and maximum, with a step size, all read from
 * styled attributes. Every value change goes through applyValue. It clamps the value, persists it
 * as a float or an int according to persistentFormat, and sets the summary text. onSetInitialValue
 * reads the persisted value, using the clamped default as fallback, and sends it through the same
 * path. Bounds must be set before values are applied, because clamping uses the current min and
 * max.
 */
package com.welrebex.android.ui.common.preference

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.preference.DialogPreference
import androidx.preference.PreferenceViewHolder
import app.resources.StyleIds
import app.resources.WidgetStyleables
import com.google.android.material.slider.LabelFormatter
import com.welrebex.android.ui.common.dialog.SliderDialog
import kotlin.math.roundToInt

open class SliderDialogPreference @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = StyleIds.sliderDialogPreferenceStyle,
  defStyleRes: Int = 0
) : DialogPreference(
  context, attrs, defStyle, defStyleRes
) {

  private var value = 0f
  private var minValue = 0f
  private var maxValue = 0f
  private var stepSize = 0f
  private var formatter: LabelFormatter? = null

  var labelText: String? = null
    private set

  var valueFormatter: SliderDialog.ValueFormatter
  /**
   * Chooses whether the value is written with persistFloat or persistInt, and also how the
   * fallback summary text is rendered.
   */
  private var persistentFormat = PersistentFormat.FLOAT



  init {
    valueFormatter = SliderDialog.ValueFormatter.NONE

    val a = context.obtainStyledAttributes(attrs, WidgetStyleables.SLIDER_DIALOG_PREFERENCE, defStyle, defStyleRes)

    labelText = a.getString(WidgetStyleables.SLIDER_LABEL_TEXT)
    setMinValue(a.getFloat(WidgetStyleables.SLIDER_MIN_VALUE, 0f))
    setMaxValue(a.getFloat(WidgetStyleables.SLIDER_MAX_VALUE, 0f))
    setStepSize(a.getFloat(WidgetStyleables.SLIDER_STEP_SIZE, 0f))
    // An attribute index outside the enum, e.g. 5, falls back to FLOAT.
    persistentFormat = PersistentFormat.entries.toTypedArray().getOrElse(
      a.getInt(
        WidgetStyleables.SLIDER_PERSISTENT_FORMAT, persistentFormat.ordinal
      )
    ) { PersistentFormat.FLOAT }

    a.recycle()
  }



  var entries: List<String>? = null
    set(newEntries) {
      field = newEntries

      // Changing the entries triggers a rebind through notifyChanged.
      notifyChanged()
    }

  fun getValue(): Float {
    return value
  }

  fun setValue(nValue: Float) {
    applyValue(nValue)
  }

  fun getMinValue(): Float {
    return minValue
  }

  fun setMinValue(newValue: Float) {
    if (newValue != minValue) {
      minValue = newValue
      notifyChanged()
    }
  }

  fun getMaxValue(): Float {
    return maxValue
  }

  fun setMaxValue(newValue: Float) {
    if (newValue != maxValue) {
      maxValue = newValue
      notifyChanged()
    }
  }

  open fun getStepSize(): Float {
    return stepSize
  }

  open fun setStepSize(nStepSize: Float) {
    // Negative step sizes are raised to 0.
    val n = nStepSize.coerceAtLeast(0f)

    if (nStepSize != stepSize) {
      stepSize = n
      notifyChanged()
    }
  }

  private fun applyValue(nValue: Float) {
    // Clamps into [minValue, maxValue]; e.g. with bounds 0..10, 12 becomes 10 and -3 becomes 0. An
    // unchanged value returns early, skipping persistence, the summary update and the rebind.
    val n = nValue.coerceAtLeast(minValue).coerceAtMost(maxValue)

    if (n != value) {
      value = n

      when (persistentFormat) {
        PersistentFormat.FLOAT -> persistFloat(n)
        // toInt truncates toward zero, e.g. 3.7 is stored as 3, while the in-memory value keeps
        // 3.7.
        PersistentFormat.INT -> persistInt(n.toInt())
      }

      // A set formatter wins. Otherwise INT shows the rounded value and FLOAT shows the raw float
      // text, e.g. 2.0 shows "2.0".
      val s = formatter?.getFormattedValue(value)
        ?: if (persistentFormat == PersistentFormat.INT) value.roundToInt().toString() else value.toString()
      summary = s

      notifyChanged()
    }
  }

  fun setFormatter(formatter: LabelFormatter?) {
    this.formatter = formatter
    notifyChanged()
  }

  /**
   * Clears the summary before the base bind, then shows either the formatter's text for the
   * current value or the summary set by applyValue.
   */
  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    val summary = holder.findViewById(android.R.id.summary) as? TextView
    summary?.text = ""

    super.onBindViewHolder(holder)

    summary?.text = formatter?.getFormattedValue(value) ?: this.summary
    summary?.isVisible = true
  }

  override fun onSetInitialValue(defaultValue: Any?) {
    // A non-number default falls back to minValue, while a number is first clamped to the bounds,
    // e.g. 15 with bounds 0..10 becomes 10.
    val n = if (defaultValue is Number) {
      defaultValue.toFloat().coerceAtLeast(minValue).coerceAtMost(maxValue)
    } else {
      minValue
    }

    // setValue only acts when the result differs from the current value, which starts at 0.
    setValue(
      when (persistentFormat) {
        PersistentFormat.FLOAT -> getPersistedFloat(n)
        PersistentFormat.INT -> getPersistedInt(n.toInt()).toFloat()
      }
    )
  }

  /**
   * The XML default is read as a float, and it is 0 when it cannot be read as one.
   */
  override fun onGetDefaultValue(a: TypedArray, index: Int): Any = a.getFloat(index, 0f)

  enum class PersistentFormat {
    FLOAT,
    INT
  }
}
