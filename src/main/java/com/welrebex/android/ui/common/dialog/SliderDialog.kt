/*
 * Shows a dialog with a Material slider whose range, step, texts and optional tick labels come
 * from navigation arguments, and returns the picked value as a fragment result. The view model
 * holds the current value and its formatting. User drags write into the view model, and its value
 * LiveData writes back into the slider and the message text. The slider is set up only when the
 * unit LiveData emits, and the value observer is registered inside that callback, so the range is
 * in place before a value is applied.
 */
package com.welrebex.android.ui.common.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.resources.R
import app.util.navigateUpFromFragment
import app.util.viewBinding
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.Slider
import com.welrebex.android.databinding.DialogSliderBinding
import kotlin.math.roundToInt

class SliderDialog : SliderDialogBase(R.layout.dialog_slider) {

    private val binding by viewBinding(BindingFactory)
    private val viewModel by viewModels<SliderViewModel>()
    private val args by navArgs<SliderDialogArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A resource id of 0 means none was given, so the plain string argument is used instead;
        // the text is parsed as compact HTML.
        binding.headerLayout.title =
            HtmlCompat.fromHtml(
                args.titleRes.takeIf { it != 0 }?.let { getString(it) } ?: args.title.orEmpty(),
                HtmlCompat.FROM_HTML_MODE_COMPACT,
            )
        binding.headerLayout.buttonLabel = args.saveButtonRes.takeIf { it != 0 }?.let { getString(it) } ?: args.saveButton
        binding.titleText.text = HtmlCompat.fromHtml(
            args.subtitleRes.takeIf { it != 0 }?.let { getString(it) } ?: args.subtitle.orEmpty(),
            HtmlCompat.FROM_HTML_MODE_COMPACT,
        )
        // The reset button shows only when the default lies in the inclusive range, e.g. min 0,
        // max 10 and default 15 hide it.
        binding.resetButton.isVisible = args.min.rangeTo(args.max).contains(args.defaultValue)
        binding.headerLayout.setOnCloseButtonClickListener { navigateUpFromFragment() }
        binding.headerLayout.setOnButtonClickListener { dismissWithResult() }
        binding.resetButton.setOnClickListener { viewModel.resetToDefault() }
        viewModel.getUnitLiveData().observe(viewLifecycleOwner) {
            binding.slider.run {
                valueFrom = args.min
                valueTo = args.max
                stepSize = args.step
                labelBehavior = if (args.valueFormatter == ValueFormatter.HIDDEN) {
                    LabelFormatter.LABEL_GONE
                } else {
                    LabelFormatter.LABEL_FLOATING
                }
                setLabelFormatter { viewModel.formatValue(it) ?: "" }
                // Only user drags reach the view model; setting the value from the observer below
                // reports fromUser as false, so it does not loop back.
                addOnChangeListener { changedSlider, _, fromUser ->
                    if (fromUser) {
                        viewModel.setValue(changedSlider.value)
                    }
                }
                args.labelValues?.let { labelValues ->
                    labelValues.forEachIndexed { index, label ->
                        (LayoutInflater.from(context).inflate(R.layout.view_slider_label, null) as? TextView)?.let { labelText ->
                            labelText.layoutParams = ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ).apply {
                                // Pulls each label up under the slider by 12dp, e.g. -24 px at
                                // density 2.0.
                                topMargin = -(labelText.resources.displayMetrics.density * 12).roundToInt()
                                topToBottom = R.id.slider
                                startToStart = R.id.slider
                            }
                            labelText.ellipsize = TextUtils.TruncateAt.END
                            // With three labels or fewer, the first and last line up with the
                            // track ends; otherwise every label is centered on its position.
                            labelText.gravity = when {
                                index == 0 && labelValues.size <= 3 -> Gravity.START
                                index == labelValues.lastIndex &&
                                    labelValues.size <= 3 -> Gravity.END
                                else -> Gravity.CENTER
                            }
                            labelText.text = HtmlCompat.fromHtml(label, HtmlCompat.FROM_HTML_MODE_COMPACT)
                            // Kept invisible until measured, since its width is needed to place
                            // it.
                            labelText.visibility = View.INVISIBLE
                            labelText.doOnPreDraw {
                                labelText.maxWidth = trackWidth / 3
                                labelText.visibility = View.VISIBLE
                                // Example: with 5 labels, index 2 gives progress 0.5, so x =
                                // trackSidePadding - width/2 + 0.5 × trackWidth.
                                val progress = index.toFloat() / labelValues.lastIndex
                                // With few labels the outer ones align to the track ends, the rest are centered on their position
                                labelText.translationX = trackSidePadding + when {
                                    index == 0 && labelValues.size <= 3 -> 0
                                    index == labelValues.lastIndex &&
                                        labelValues.size <= 3 -> -labelText.width
                                    else -> -labelText.width / 2
                                } + progress * trackWidth
                            }
                            // Index 0 puts the label first among the children, so it is drawn
                            // beneath the rest.
                            binding.contentLayout.addView(labelText, 0)
                        }
                    }
                }
            }
            viewModel.getValueLiveData().observe(viewLifecycleOwner) { value ->
                binding.slider.value = value!!
                // If the view model returns no formatter, the message text is set to null.
                binding.messageText.text = viewModel.createSliderFormatter()?.getFormattedValue(value)
            }
        }
    }

    /**
     * The result is sent only if the value changed, under the key "value" plus the request code,
     * so each caller gets its own key. A value equal to the default is sent as null.
     */
    private fun dismissWithResult() {
        navigateUpFromFragment()
        if (viewModel.hasChanged()) {
            setFragmentResult(
                "value${args.requestCode}",
                bundleOf("value" to viewModel.getValue().takeIf { it != args.defaultValue }),
            )
        }
    }

    companion object UnitObserver {
        // SliderDialogValueListener's call: a user drag sets the view model's value, as the
        // slider's own change listener does.
        fun onSliderChange(dialog: SliderDialog, slider: Slider, value: Float, fromUser: Boolean) {
            // Reads the slider's current value rather than the value parameter.
            if (fromUser) dialog.viewModel.setValue(slider.value)
        }
    }

    /**
     * HIDDEN is the only constant read here, where it turns the floating label off.
     */
    enum class ValueFormatter {
        NONE,
        INTEGER,
        DISTANCE,
        ELEVATION,
        PIXEL,
        HIDDEN,
    }

    /**
     * Builds the generated binding from the dialog's root view for the viewBinding delegate.
     */
    private object BindingFactory : (View) -> DialogSliderBinding {
        override fun invoke(view: View): DialogSliderBinding = DialogSliderBinding.bind(view)
    }

}
