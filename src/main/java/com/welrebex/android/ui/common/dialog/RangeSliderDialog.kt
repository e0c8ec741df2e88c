/*
 * Shows a range slider dialog whose bounds, step, title, subtitle and optional labels come from
 * navigation arguments, while the view model holds the selected values and the unit. Slider setup
 * waits for the unit: applyUnit sets the slider up, lays tick labels under the track and then
 * observes the values, which drive both the thumbs and a subtitle summary. User drags flow back
 * into the view model through the change listener. The apply button navigates up and, only when
 * the view model reports changes, sends the values as a fragment result keyed by the request code.
 */
package com.welrebex.android.ui.common.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.google.android.material.slider.RangeSlider
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.databinding.DialogRangeSliderBinding
import com.welrebex.android.ext.UnitPolicy
import kotlin.math.roundToInt
import app.resources.LayoutResources
import app.resources.StringResources
import app.resources.ViewIds
import app.util.viewBinding
import app.util.navigateUpFromFragment

class RangeSliderDialog : RangeSliderDialogBase(LayoutResources.dialog_range_slider) {
    companion object UnitObserver {
        // RangeSliderChangeListener's call: the slider's change listener.
        fun onSliderTouchUp(dialog: RangeSliderDialog, slider: RangeSlider, value: Float, fromUser: Boolean) =
            dialog.saveSelectedValues(slider, value, fromUser)
    }

    enum class ValueFormatter {
        NONE,
        INTEGER,
        DISTANCE,
        ELEVATION,
    }

    private val binding by viewBinding { DialogRangeSliderBinding.bind(it) }
    private val viewModel by viewModels<RangeSliderViewModel>()
    private val args by navArgs<RangeSliderDialogArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding.headerLayout) {
            // A resource id of 0 counts as no resource, so the plain string argument is used
            // instead, or an empty string when that is null.
            val titleRes = args.titleRes.takeUnless { it == 0 }
            val title = titleRes?.let { getString(it) } ?: args.title.orEmpty()
            this.title = HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_COMPACT)
            val subtitleRes = args.subtitleRes.takeUnless { it == 0 }
            val subtitle = subtitleRes?.let { getString(it) } ?: args.subtitle.orEmpty()
            this@RangeSliderDialog.binding.subtitle.apply {
                text = HtmlCompat.fromHtml(subtitle, HtmlCompat.FROM_HTML_MODE_COMPACT)
                // Hidden only when there is no subtitle text and no default values; the values
                // observer later overwrites this text with a range summary.
                visibility = if (text.isNullOrBlank() && args.defaultValues == null) View.GONE else View.VISIBLE
            }
            setOnCloseButtonClickListener { navigateUpFromFragment() }
            setOnButtonClickListener { applyResult() }
        }

        binding.resetButton.apply {
            // Reset appears only when default values were passed, since the view model resets to
            // them.
            visibility = if (args.defaultValues == null) View.GONE else View.VISIBLE
            setOnClickListener { viewModel.resetValues() }
        }

        // Slider configuration runs inside applyUnit on each unit emission, not here.
        viewModel.unitLiveData.observe(viewLifecycleOwner) { unit -> applyUnit(unit) }
    }

    private fun applyResult() {
        navigateUpFromFragment()
        if (viewModel.hasChanges()) {
            // The listener must use the same key, for example "values3" for request code 3.
            val requestKey = "values${args.requestCode}"
            val values = viewModel.values
            setFragmentResult(
                requestKey,
                // The full range is sent as null.
                bundleOf("values" to when {
                    // With min 0 and max 100, the values [0, 100] are sent as null, while [0, 50]
                    // are sent as the array.
                    values.getOrNull(0) == args.min && values.getOrNull(1) == args.max -> null
                    else -> values
                }),
            )
        }
    }

    private fun applyUnit(unit: SystemUnit) {
        with(binding.rangeSlider) {
            valueFrom = args.min
            valueTo = args.max
            stepSize = args.step
            setLabelFormatter { value -> formatLabel(value) }
            // Using the step as the minimum separation keeps the two thumbs at least one step
            // apart.
            setMinSeparationValue(args.step)
            addOnChangeListener { slider, value, fromUser ->
                saveSelectedValues(slider, value, fromUser)
            }

            // Adds a text label under the slider for each label value inside the range.
            val labelValues = args.labelValues
            // Label values outside valueFrom..valueTo are skipped, and so is any inflated view
            // that is not a TextView.
            labelValues?.forEachIndexed { index, value ->
                if (value <= valueTo && value >= valueFrom) {
                    with(
                        LayoutInflater.from(context).inflate(
                            LayoutResources.item_range_slider_label,
                            binding.sliderLayout,
                            false,
                        ) as? TextView ?: return@forEachIndexed,
                    ) {
                        layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            // The 12dp negative margin pulls the label up toward the anchor below
                            // the slider.
                            topMargin = -(resources.displayMetrics.density * 12).roundToInt()
                            topToBottom = ViewIds.label_anchor
                            startToStart = ViewIds.label_anchor
                        }
                        binding.sliderLayout.addView(this)
                        ellipsize = TextUtils.TruncateAt.END
                        gravity = when {
                            // With three or fewer labels, the first is start-aligned and the last
                            // end-aligned so they stay inside the track edges; otherwise labels
                            // are centered on their tick.
                            index == 0 && labelValues.size <= 3 -> Gravity.START
                            index == labelValues.lastIndex && labelValues.size <= 3 -> Gravity.END
                            else -> Gravity.CENTER
                        }
                        val formattedValue = viewModel.createSliderFormatter()?.getFormattedValue(value)
                            ?: value.toString()

                        text = HtmlCompat.fromHtml(formattedValue, HtmlCompat.FROM_HTML_MODE_COMPACT)
                        // Kept invisible until measured, because its position depends on its own
                        // width and the track width.
                        visibility = View.INVISIBLE
                        doOnPreDraw {
                            maxWidth = trackWidth / 3
                            visibility = View.VISIBLE
                            // For range 0..100 and value 25, ratio is 0.25, so the label sits at
                            // trackSidePadding + 0.25 × trackWidth, shifted by 0, -width or
                            // -width/2 to match its gravity.
                            val ratio = (value - valueFrom) / (valueTo - valueFrom)
                            translationX = trackSidePadding + when {
                                index == 0 && labelValues.size <= 3 -> 0
                                index == labelValues.lastIndex && labelValues.size <= 3 -> -width
                                else -> -width / 2
                            } + ratio * trackWidth
                        }
                    }
                }
            }
        }

        viewModel.valuesLiveData.observe(viewLifecycleOwner) { values ->
            val value0 = values.getOrNull(0)
            val value1 = values.getOrNull(1)
            with(binding.rangeSlider) {
                // This programmatic update reaches the change listener with fromUser false, so
                // saveSelectedValues ignores it and no loop forms.
                setValues(values.toList())
            }
            val value0Text = value0?.let { viewModel.createSliderFormatter()?.getFormattedValue(it) }
            val value1Text = value1?.let { viewModel.createSliderFormatter()?.getFormattedValue(it) }
            binding.subtitle.text = when {
                // With min 0 and max 100: [0, 100] gives the full-range string, [0, 40] gives "-"
                // plus 40 formatted, [20, 100] gives "+" plus 20 formatted, and [20, 40] gives
                // both joined by " - ".
                value0 == args.min && value1 == args.max -> getString(StringResources.range_slider_full_range)
                value0 == args.min -> "-$value1Text"
                value1 == args.max -> "+$value0Text"
                else -> "$value0Text - $value1Text"
            }
        }
    }

    /**
     * Thumb labels use UnitPolicy.NONE, unlike the tick labels and subtitle, which use the
     * formatter's default policy; they fall back to the raw float.
     */
    private fun formatLabel(value: Float) =
        viewModel.createSliderFormatter(UnitPolicy.NONE)?.getFormattedValue(value) ?: value.toString()

    private fun saveSelectedValues(slider: RangeSlider, value: Float, fromUser: Boolean) {
        // Only drags are stored, so values set from the observer are not written back.
        if (fromUser) {
            viewModel.setValues(slider.values.toFloatArray())
        }
    }
}
