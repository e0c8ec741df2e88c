/*
 * A preference that reads a slider's range, value, tick count, label flag and persisted format
 * from XML attributes, and on each bind places text labels under the slider along its track.
 * Subclasses supply the track's pixel offset and width through trackOffsetX and trackWidth. Labels
 * are inflated once per index, cached in labelViews and reused on later binds. Every bind first
 * hides all cached labels, then shows and refreshes those whose value lies in range. Each label
 * stays invisible until a one-shot pre-draw LabelPositioner knows its measured width and moves it
 * into place. Setters call notifyChanged so the preference rebinds.
 */
package com.welrebex.android.ui.base.preference

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.google.android.material.slider.LabelFormatter
import com.welrebex.android.R

abstract class BaseSliderPreference : Preference {

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.sliderPreferenceStyle,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Attributes resolve from the XML set, then defStyleAttr, then defStyleRes; missing ones
        // default to valueFrom 0, valueTo 1 and value 0.
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.BaseSliderPreference,
            defStyleAttr,
            defStyleRes
        )
        minValue = a.getFloat(R.styleable.BaseSliderPreference_android_valueFrom, 0F)
        maxValue = a.getFloat(R.styleable.BaseSliderPreference_android_valueTo, 1F)
        value = a.getFloat(R.styleable.BaseSliderPreference_android_value, 0F)
        tickCount = a.getInt(R.styleable.BaseSliderPreference_tickCount, 0)
        labelsEnabled = a.getBoolean(R.styleable.BaseSliderPreference_labelsEnabled, false)
        // The persistedFormat integer is read as an enum ordinal, and an out-of-range index such
        // as 5 falls back to FLOAT.
        val persistedFormatValues = PersistentFormat.entries.toTypedArray()
        val persistedFormatIndex = a.getInt(
            R.styleable.BaseSliderPreference_persistedFormat,
            PersistentFormat.FLOAT.ordinal
        )
        persistentFormat = if (persistedFormatIndex in persistedFormatValues.indices) {
            persistedFormatValues[persistedFormatIndex]
        } else {
            PersistentFormat.FLOAT
        }
        // The TypedArray is released only after every attribute above has been read.
        a.recycle()
    }

    /**
     * Keyed by index in labelValues, so a rebind reuses the same TextView for the same position
     * instead of inflating a new one.
     */
    private val labelViews = mutableMapOf<Int, TextView>()

    @Suppress("MemberVisibilityCanBePrivate")
    open var value: Float = 0f
        set(value) {
            // Negative input is stored as zero, so -2 becomes 0.
            var correctedValue = value
            correctedValue = correctedValue.coerceAtLeast(0F)

            if (value != field) {
                field = correctedValue
                notifyChanged()
            }
        }

    var minValue: Float = 0F
        set(minValue) {
            if (minValue != field) {
                field = minValue
                notifyChanged()
            }
        }

    var maxValue: Float = 0F
        set(maxValue) {
            if (maxValue != field) {
                field = maxValue
                notifyChanged()
            }
        }

    @Suppress("MemberVisibilityCanBePrivate")
    var tickCount: Int = 0
        set(tickCount) {
            if (tickCount != field) {
                field = tickCount
                notifyChanged()
            }
        }

    /**
     * Assigning always notifies, even when the list is unchanged; null means no labels are drawn.
     */
    var labelValues: List<Float>? = null
        set(labelValues) {
            field = labelValues
            notifyChanged()
        }

    @Suppress("unused")
    val defaultFormatter: LabelFormatter? = null

    /**
     * Turns each label value into text; when null the label shows Float.toString, so 0.5 reads
     * "0.5".
     */
    var labelFormatter: LabelFormatter? = null
        set(labelFormatter) {
            field = labelFormatter
            notifyChanged()
        }

    @Suppress("unused")
    @get:Suppress("SpellCheckingInspection")
    @get:SuppressLint("CustomViewStyleable")
    var labelsEnabled: Boolean = true
        private set

    /**
     * The constructor maps the XML integer to these entries by ordinal, so reordering them changes
     * which XML value selects each format.
     */
    protected enum class PersistentFormat {
        FLOAT,
        INT,
    }

    @Suppress("unused")
    @get:Suppress("SpellCheckingInspection")
    @get:SuppressLint("CustomViewStyleable")
    protected var persistentFormat = PersistentFormat.FLOAT
        private set

    /**
     * Pixel x at which the track starts inside the label container; added to every label's
     * translationX.
     */
    protected abstract val trackOffsetX: Int

    /**
     * Track length in pixels: labels are spread across it by their fraction of the range, and
     * their width is capped at a third of it.
     */
    protected abstract val trackWidth: Int

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // Hiding every cached label first keeps labels hidden when their value has left the range
        // or their index is past the end of a shorter list.
        labelViews.values.forEach {
            it.visibility = View.GONE
        }

        val labelValues = labelValues
        if (labelValues != null) {
            // Without this container in the bound layout, no labels are added.
            val marksRub = holder.findViewById(R.id.mtrl_slider_label_container) as? ViewGroup
            if (marksRub != null) {
                for (labelIndex in labelValues.withIndex()) {
                    // The negated comparisons skip values above maxValue or below minValue, and
                    // NaN too, because every comparison with NaN is false.
                    if (!(labelIndex.value <= maxValue)) {
                        continue
                    }
                    if (!(labelIndex.value >= minValue)) {
                        continue
                    }

                    var labelView = labelViews[labelIndex.index]
                    if (labelView == null) {
                        // Inflated with no parent, so layout params are built by hand below.
                        labelView = LayoutInflater.from(context)
                            .inflate(
                                R.layout.m3_slider_label,
                                null,
                                false
                            ) as TextView

                        val labelLayoutParams = ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // The label is anchored to the slider widget's bottom and pulled up by a
                        // negative margin: the widget height for three labels or fewer, or a
                        // separate dimension for more.
                        labelLayoutParams.topMargin = -if (labelValues.size <= 3) {
                            labelView.resources.getDimensionPixelSize(R.dimen.mtrl_slider_widget_height)
                        } else {
                            labelView.resources.getDimensionPixelSize(R.dimen.support_m3_ext_slider_label_margin_top)
                        }
                        labelLayoutParams.startToStart = R.id.mtrl_slider_widget
                        labelLayoutParams.topToBottom = R.id.mtrl_slider_widget
                        labelView.layoutParams = labelLayoutParams

                        labelView.setEllipsize(TextUtils.TruncateAt.END)
                    }

                    // With three labels or fewer the first aligns to the start and the last to the
                    // end; otherwise all are centred. Two labels give START, END; five give CENTER
                    // for all.
                    labelView.gravity = when (labelIndex.index) {
                        0 -> {
                            if (labelValues.size <= 3) {
                                Gravity.START
                            } else {
                                Gravity.CENTER
                            }
                        }

                        (labelValues.size - 1) -> {
                            if (labelValues.size <= 3) {
                                Gravity.END
                            } else {
                                Gravity.CENTER
                            }
                        }

                        else -> {
                            Gravity.CENTER
                        }
                    }

                    // The text is parsed as HTML, so a formatter may return simple markup.
                    val labelText = labelFormatter?.getFormattedValue(labelIndex.value)
                        ?: labelIndex.value.toString()
                    @Suppress("ClickableViewAccessibility")
                    labelView.text = HtmlCompat.fromHtml(labelText, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    // INVISIBLE rather than GONE, so the label is still measured and has a width
                    // when the pre-draw runnable fires and makes it visible.
                    labelView.visibility = View.INVISIBLE

                    // Position the label once its width is known.
                    OneShotPreDrawListener.add(
                        labelView, LabelPositioner(
                            view = labelView,
                            textView = labelView,
                            preference = this,
                            labelValue = labelIndex.value,
                            index = labelIndex.index,
                            values = labelValues,
                        )
                    )

                    // A view can have only one parent, so it is detached from any previous parent
                    // first; index 0 draws it beneath the container's other children.
                    if (labelView.parent != marksRub) {
                        val viewParent = labelView.parent
                        (viewParent as? ViewGroup)?.removeView(labelView)
                        marksRub.addView(labelView, 0)
                    }
                    labelViews[labelIndex.index] = labelView
                }
            }
        }
    }

    /**
     * Runs once before the next draw, when the label has been measured, and shifts it horizontally
     * to its value's point on the track.
     */
    @Suppress("unused")
    private class LabelPositioner(
        private val view: View,
        private val textView: TextView,
        private val preference: BaseSliderPreference,
        private val labelValue: Float,
        private val index: Int,
        private val values: List<Float>,
    ) : Runnable {
        override fun run() {
            // The label width used for alignment is the measured width capped at a third of the
            // track.
            textView.maxWidth = preference.trackWidth / 3
            val labelWidth =
                textView.width.coerceAtMost(textView.maxWidth)

            textView.visibility = View.VISIBLE
            // Example: min 0, max 10, label 2.5 gives fraction 0.25; with trackWidth 400, offset
            // 20 and a centred label 60 wide, translationX is -30 + 20 + 100 = 90.
            val fraction =
                ((labelValue - preference.minValue) / (preference.maxValue - preference.minValue))

            // The first of up to three labels starts at its point, the last ends at it, and any
            // other is centred on it.
            val padding = if (index == 0 && values.size <= 3) {
                0
            } else if (index == values.size - 1 && values.size <= 3) {
                -labelWidth
            } else {
                -labelWidth / 2
            }
            textView.translationX =
                padding + preference.trackOffsetX + fraction * preference.trackWidth
        }
    }
}
