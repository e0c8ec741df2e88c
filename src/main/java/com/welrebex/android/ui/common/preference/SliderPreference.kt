/*
 * Keeps a float setting in step with a Material slider and optional minus and plus buttons, and
 * uses the inherited value property as the step size. Dragging, tapping and the buttons all go
 * through setValueFromInput, which asks the change listener and then has updateValue clamp, store
 * and persist the number as a float or an int according to persistentFormat. currentValue is the
 * single shared copy of the setting. The views are rebuilt from it on every bind, and
 * notifyChanged refreshes the buttons.
 */
package com.welrebex.android.ui.common.preference

import android.content.Context
import android.content.res.TypedArray
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.Slider
import com.welrebex.android.ui.base.preference.BaseSliderPreference
import kotlin.math.pow
import kotlin.math.round
import app.resources.StyleIds
import app.resources.ViewIds
import app.util.ValueConverter.snapTo as rounded

open class SliderPreference @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = StyleIds.sliderPreferenceStyle,
	defStyleRes: Int = 0
) : BaseSliderPreference(context, attrs, defStyleAttr, defStyleRes), Slider.OnChangeListener, Slider.OnSliderTouchListener {

	protected var slider: Slider? = null
		private set

	private var valueLabel: TextView? = null

	private var decreaseButton: MaterialButton? = null
	private var increaseButton: MaterialButton? = null

	private var currentValue: Float = 0f

	private var isTracking = false

	/**
	 * Main-thread handler that runs the commit decision from onValueChange after the current
	 * slider callback has returned.
	 */
	private val handler = Handler(Looper.getMainLooper())

	override fun notifyChanged() {
		super.notifyChanged()
		updateButtons()
	}

	override fun onBindViewHolder(holder: PreferenceViewHolder) {
		super.onBindViewHolder(holder)

		valueLabel = (holder.findViewById(ViewIds.slider_value) as? TextView)?.apply {
			visibility = if (tickCount == 3) View.VISIBLE else View.GONE
		}

		slider = (holder.findViewById(ViewIds.slider) as? Slider)?.apply {
			valueFrom = minValue
			valueTo = maxValue
			stepSize = this@SliderPreference.value
			this.value = rounded(currentValue, stepSize)
			this.setLabelFormatter(defaultFormatter)
			this.setLabelBehavior(if (tickCount == 3) 2 else tickCount)
			// Clearing first stops a recycled slider from holding this preference twice, which
			// would commit each change twice.
			clearOnChangeListeners()
			clearOnSliderTouchListeners()
			addOnChangeListener(this@SliderPreference)
			addOnSliderTouchListener(this@SliderPreference)
		}

		valueLabel?.text = slider?.let { defaultFormatter?.getFormattedValue(it.value) }

		(holder.findViewById(ViewIds.button_decrease) as? MaterialButton)?.also { btn ->
			decreaseButton = btn
			btn.setOnClickListener {
				// One step down from currentValue, clamped to the range; e.g. 0.5 with step 1 and
				// min 0 gives 0. The slider receives rounded(newVal, value), while
				// setValueFromInput gets the unrounded number.
				val newVal = (currentValue - value).coerceAtLeast(minValue).coerceAtMost(maxValue)
				slider?.value = rounded(newVal, value)
				setValueFromInput(newVal)
			}
		}
		(holder.findViewById(ViewIds.button_increase) as? MaterialButton)?.also { btn ->
			increaseButton = btn
			btn.setOnClickListener {
				val newVal = (currentValue + value).coerceAtLeast(minValue).coerceAtMost(maxValue)
				slider?.value = rounded(newVal, value)
				setValueFromInput(newVal)
			}
		}

		updateButtons()
	}

	private fun updateButtons() {
		// The buttons show only when the range holds more than 100 steps, e.g. 0 to 500 with step
		// 1 gives 500 steps.
		val isVisible = (maxValue - minValue) / value > 100f
		decreaseButton?.visibility = if (isVisible) View.VISIBLE else View.GONE
		increaseButton?.visibility = if (isVisible) View.VISIBLE else View.GONE
	}

	fun setSliderValue(newValue: Float) {
		updateValue(newValue, true)
	}

	private fun updateValue(newValue: Float, notify: Boolean) {
		val clampedValue = newValue.coerceAtLeast(minValue).coerceAtMost(maxValue)
		// An equal value skips persisting and notifying, so repeated input does nothing.
		if (clampedValue != currentValue) {
			currentValue = clampedValue
			if (persistentFormat == BaseSliderPreference.PersistentFormat.FLOAT) {
				persistFloat(clampedValue)
			} else {
				persistInt(clampedValue.toInt())
			}
			// User input passes false here, so only setSliderValue leads to notifyChanged.
			if (notify) {
				notifyChanged()
			}
		}
	}

	override fun onStartTrackingTouch(slider: Slider) {
		isTracking = true
	}

	override fun onStopTrackingTouch(slider: Slider) {
		isTracking = false
		setValueFromInput(slider.value)
	}

	override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
		handler.post {
			// During a drag the value is committed at once only when labels are enabled; otherwise
			// it waits for onStopTrackingTouch. The label text below is updated immediately either
			// way.
			if (fromUser && (labelsEnabled || !isTracking)) {
				setValueFromInput(value)
			}
		}
		valueLabel?.text = defaultFormatter?.getFormattedValue(value)
	}

	private fun setValueFromInput(newValue: Float) {
		// counts how far after the dot the string is to have a precision for stripping off the digits later
		val decimalPlaces = newValue.toString().split(".").getOrNull(1)?.length?.let { 10.0.pow(it).toInt() } ?: 0
		// Rounds to the power of ten found above; e.g. 0.25 gives 100, and round(25) / 100 = 0.25.
		val roundedValue = if (decimalPlaces != 0) {
			round(newValue * decimalPlaces) / decimalPlaces
		} else {
			newValue
		}
		if (roundedValue != currentValue) {
			// A vetoing change listener leaves currentValue alone and moves the slider back to it.
			if (callChangeListener(roundedValue)) {
				updateValue(roundedValue, false)
			} else {
				// Reset slider if value is invalid
				slider?.value = rounded(currentValue, value)
			}
		}
	}

	override fun onGetDefaultValue(a: TypedArray, index: Int): Any {
		return a.getFloat(index, 0f)
	}

	override fun onSetInitialValue(defaultValue: Any?) {
		// A missing or non-numeric default falls back to minValue. A persisted value, when
		// present, wins over it, and the int format truncates toward zero.
		val value = (defaultValue as? Number)?.toFloat()?.coerceAtLeast(minValue)?.coerceAtMost(maxValue) ?: minValue
		setSliderValue(if (persistentFormat == BaseSliderPreference.PersistentFormat.FLOAT) {
			getPersistedFloat(value)
		} else {
			getPersistedInt(value.toInt()).toFloat()
		})
	}

	fun getCurrentValue(): Float = currentValue

	/**
	 * Both track metrics read 0 until a slider has been bound.
	 */
	override val trackWidth: Int get() = slider?.trackWidth ?: 0

	override val trackOffsetX: Int get() = slider?.trackSidePadding ?: 0

}
