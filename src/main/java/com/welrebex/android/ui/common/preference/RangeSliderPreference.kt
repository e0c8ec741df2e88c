/*
 * Edits a range of float values with a material RangeSlider and persists them as a string set.
 * Values from onSetInitialValue or the values setter pass through applyValues, which clamps them,
 * stores them in currentValues and persists them. Slider changes come back through onValueChange
 * and onStopTrackingTouch to setValuesIfChanged, where the change listener can veto them. The
 * dragging flag, set by the touch callbacks, decides whether changes during a drag apply at once
 * or only on release, and the base class's value field serves as the step size throughout.
 */
package com.welrebex.android.ui.common.preference

import android.content.Context
import android.content.res.TypedArray
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.google.android.material.slider.RangeSlider
import com.welrebex.android.ui.base.preference.BaseSliderPreference
import app.util.ValueConverter as FloatUtils
import app.resources.IdRes
import app.resources.PreferenceDefaults

open class RangeSliderPreference :
    BaseSliderPreference,
    RangeSlider.OnSliderTouchListener,
    RangeSlider.OnChangeListener {

    /**
     * Stored range; holds 0 and 1 until onSetInitialValue assigns the real values.
     */
    private var currentValues: FloatArray = floatArrayOf(0F, 1F)

    /**
     * Assigning from code calls notifyChanged when the values differ, unlike updates that arrive
     * from the slider.
     */
    var values: FloatArray
        get() = currentValues
        set(value) = applyValues(value, true)

    private var dragging = false
    /**
     * Main-looper handler that defers onValueChange work until after the slider's own callback has
     * returned.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Null until the first bind, so trackWidth and trackOffsetX report 0 before then.
     */
    protected var slider: RangeSlider? = null
        private set

    constructor(context: Context, attrs: AttributeSet?) :
            this(context, attrs, PreferenceDefaults.rangeSliderPreferenceStyle, 0)

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = PreferenceDefaults.rangeSliderPreferenceStyle,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    // region Preference lifecycle overrides
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.findViewById(IdRes.rangeSlider) as? RangeSlider)?.let {
            slider = it
            it.valueFrom = minValue
            it.valueTo = maxValue
            // The inherited value is used as the step, and stored values are snapped to it before
            // being handed to the slider.
            it.stepSize = value
            it.values = values.map { value -> FloatUtils.snapTo(value, it.stepSize) }
            // A tickCount of 3 is mapped to label behavior 2; any other count is passed through
            // unchanged.
            it.labelBehavior = if (tickCount == 3) 2 else tickCount
            it.setMinSeparationValue(it.stepSize)
            // The same slider can be bound again, so old listeners are cleared first to keep a
            // single registration of this preference.
            it.clearOnSliderTouchListeners()
            it.clearOnChangeListeners()
            it.addOnSliderTouchListener(this)
            it.addOnChangeListener(this)
        }
    }

    override fun onGetDefaultValue(a: TypedArray, i: Int): Any {
        // Parses a comma-separated default such as "10,50" into [10, 50]; without the attribute
        // the full range [minValue, maxValue] is used, and a non-numeric entry throws.
        return a.getString(i)?.split(",")?.map { it.toFloat() }?.toFloatArray()
            ?: floatArrayOf(this.minValue, this.maxValue)
    }

    override fun onSetInitialValue(o: Any?) {
        val persistedValues = getPersistedStringSet(null)
        // With nothing persisted, o must be the FloatArray from onGetDefaultValue. Either source
        // is clamped and then snapped to the step, so 57 in a range of [0, 50] becomes 50 before
        // snapping.
        if (persistedValues == null)
            (o as FloatArray).map {
                FloatUtils.snapTo(
                    it.coerceAtLeast(minValue).coerceAtMost(maxValue),
                    value
                )
            }.toFloatArray().let { values = it }
        else
            persistedValues
                .map {
                    FloatUtils.snapTo(
                        it.toFloat().coerceAtLeast(minValue).coerceAtMost(maxValue),
                        value
                    )
                }
                .toFloatArray()
                .let { values = it }
    }

    override fun onStartTrackingTouch(slider: RangeSlider) {
        dragging = true
    }

    /**
     * On release the slider's final values are applied if they differ, covering the drag updates
     * that notifyValuesChanged skipped.
     */
    override fun onStopTrackingTouch(slider: RangeSlider) {
        dragging = false
        if (!slider.values.toFloatArray().contentEquals(values))
            slider.values.toFloatArray().let { setValuesIfChanged(it) }
    }

    override fun onValueChange(slider: RangeSlider, value: Float, fromUser: Boolean) {
        // fromUser is passed as notify, so programmatic slider changes, such as the reset in
        // setValuesIfChanged, are never applied back.
        handler.post { notifyValuesChanged(fromUser, slider) }
    }

    // endregion

    private fun notifyValuesChanged(notify: Boolean, slider: RangeSlider) {
        // Only user changes are applied. During a drag they are applied only if
        // labelsEnabled is set. Otherwise onStopTrackingTouch applies the final values.
        if (notify && (labelsEnabled || !dragging)) {
            setValuesIfChanged(slider.values.toFloatArray())
        }
    }

    private fun setValuesIfChanged(newValues: FloatArray) {
        if (!newValues.contentEquals(values)) {
            // If the change listener vetoes, the slider is snapped back to the stored values.
            if (callChangeListener(newValues)) {
                // No notifyChanged here, because the slider already shows these values; only the
                // state and the storage change.
                applyValues(newValues, false)
            } else {
                slider?.values = values.map { value -> FloatUtils.snapTo(value, this.value) }
            }
        }
    }

    private fun applyValues(newValues: FloatArray, callChangeListener: Boolean) {
        // Values are only clamped into [minValue, maxValue]. Equal results cause no persist and no
        // notify.
        val sortedValues =
            newValues
                .map { it.coerceAtLeast(minValue).coerceAtMost(maxValue) }
                .toFloatArray()

        if (!sortedValues.contentEquals(currentValues)) {
            currentValues = sortedValues
            // Persisted as a set, so equal ends such as [5, 5] collapse into one entry. The INT
            // format truncates, so 12.7 persists as "12" while currentValues keeps 12.7.
            persistStringSet(sortedValues.map { if (persistentFormat == BaseSliderPreference.PersistentFormat.INT) it.toInt().toString() else it.toString() }.toSet())
            if (callChangeListener)
                notifyChanged()
        }
    }

    override val trackWidth: Int get() = slider?.trackWidth ?: 0

    override val trackOffsetX: Int get() = slider?.trackSidePadding ?: 0
}
