/*
 * Wraps a Material text input so that a validator picked from an XML attribute drives the error
 * text, the error icon and a custom outline. Helper text and the character counter appear only
 * while the inner EditText has focus. The outline is a MaterialShapeDrawable on a frame laid over
 * the input frame at a raised elevation, and the input frame's other children are lifted to the
 * same elevation. applyBoxBackground redraws the outline whenever the error state changes. Focus
 * and text listeners go on the EditText at the first pre-draw; they call validate,
 * updateCounterColor and the private helper-text setter. setError, setHelperText and
 * setOnFocusChangeListener are overridden to feed this state rather than act alone.
 */
package com.welrebex.android.ui.common.widget

import app.resources.ColorRes

import app.theme.ThemeColors

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.InputFilter
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout

import androidx.core.text.HtmlCompat
import androidx.core.view.children
import androidx.core.view.doOnPreDraw
import androidx.core.widget.doAfterTextChanged

import com.google.android.material.textfield.TextInputLayout
import com.welrebex.android.ext.CharSequenceValidator

import app.resources.DialogStyles
import app.resources.DrawableIds
import app.resources.WidgetStyleables

import app.util.EmailValidator
import app.util.FirstnameValidator
import app.util.FirstnameValidator2
import app.util.FirstnameNoHelperValidator
import app.util.NoHelperTextRules
import app.util.NonEmptyPasswordValidator
import app.util.NonEmptyTextValidator
import app.util.PasswordValidator
import app.util.UsernameValidator

import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.MaterialShapeDrawable

import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

class ExtendedTextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : TextInputLayout(context, attrs) {
    /**
     * Decides what validate() checks; with null, validate() always clears the error.
     */
    var validator: CharSequenceValidator? = null
        set(value) {
            field = value
            // PasswordValidator gets no error icon (0); any other value, null included, gets the
            // default error icon.
            setErrorIconDrawable(
                if (value is PasswordValidator) 0 else DrawableIds.errorIcon
            )
            // Deferred to the next pre-draw so that the EditText and any counter max length from
            // inflation are in place; counter visibility follows the same rule as the focus
            // listener.
            doOnPreDraw {
                value?.applyRules(this)
                isCounterEnabled = editText?.hasFocus() == true && counterMaxLength > 0
            }
        }
    /**
     * Lower bound for the counter's normal color, compared inclusively against the text length in
     * updateCounterColor; it does not restrict input.
     */
    var counterMinLength = 0
    /**
     * Full helper text as last set, kept even while the displayed helper text is cleared for lack
     * of focus.
     */
    private var helperText: CharSequence? = null
    /**
     * Outside listener, called after the internal focus handling, with the EditText as the view.
     */
    private var focusChangeListener: OnFocusChangeListener? = null
    /**
     * Holds the outline drawable built by applyBoxBackground.
     */
    private val backgroundFrame = FrameLayout(context)
    /**
     * True while the outline uses the error color, so the text watcher knows to reset it.
     */
    private var errorShown = false
    /**
     * The length filter this class last added, so the next setCounterMaxLength can remove exactly
     * that one by identity.
     */
    private var counterLengthFilter: InputFilter? = null

    init {
        if (!isInEditMode) {
            val array = context.obtainStyledAttributes(attrs, WidgetStyleables.ExtendedTextInputLayout)
            counterMinLength = array.getInteger(WidgetStyleables.ExtendedTextInputLayout_counterMinLength, 0)
            // Attribute values 0 to 8 each pick a validator; a missing attribute (-1) or any other
            // value leaves none.
            validator = when (array.getInt(WidgetStyleables.ExtendedTextInputLayout_validator, -1)) {
                0 -> EmailValidator()
                1 -> PasswordValidator()
                2 -> NonEmptyPasswordValidator()
                3 -> FirstnameValidator2()
                4 -> FirstnameNoHelperValidator()
                5 -> UsernameValidator()
                6 -> NoHelperTextRules()
                7 -> NonEmptyTextValidator()
                8 -> FirstnameValidator()
                else -> null
            }
            array.recycle()
        }
        // Lift everything except the EditText in the input frame above the outline overlay
        children.firstOrNull()?.let {
            if (it is ViewGroup) {
                for (child in it.children) {
                    if (child !is EditText) {
                        // 200 dp converted to pixels, the same elevation as the overlay frame
                        // below; at density 3.0 this is 600 px.
                        child.translationZ = 200 * resources.displayMetrics.density
                    }
                }
            }
        }
        // Overlay that fills the input frame and holds backgroundFrame, so the outline is drawn at
        // the raised elevation.
        FrameLayout(context).also {
            it.translationZ = 200 * resources.displayMetrics.density
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            it.layoutParams = lp
            backgroundFrame.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Draws the normal outline once, before any error can be set.
            applyBoxBackground(showError = false)
            it.addView(backgroundFrame)
            (children.firstOrNull() as? ViewGroup)?.addView(it)
        }
        // Listeners are installed at the first pre-draw, when editText is attached; editText could
        // still be null earlier in construction.
        doOnPreDraw {
            // Replaces any focus listener already on the EditText; outside code registers through
            // setOnFocusChangeListener, and this listener forwards to it last.
            editText?.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    updateCounterColor()
                }
                // The counter is shown only while focused with a positive max length; for example,
                // a max of 0 keeps it hidden even with focus.
                isCounterEnabled = hasFocus && counterMaxLength > 0
                // Helper text is swapped only while error mode is off, so a focus change never
                // replaces a shown error.
                if (isErrorEnabled.not()) {
                    val helperText = helperText
                    setHelperTextSuper(if (hasFocus.not()) null else helperText)
                    (parent as? ViewGroup)?.let { parentView ->
                        TransitionManager.beginDelayedTransition(
                            parentView,
                            AutoTransition().addTarget(this@ExtendedTextInputLayout)
                        )
                    }
                }
                // Leaving the field checks the input; gaining focus does not.
                if (hasFocus.not() && validator != null) {
                    validate()
                }
                focusChangeListener?.onFocusChange(v, hasFocus)
            }
            editText?.doAfterTextChanged {
                updateCounterColor()
                // While a non-blank error is shown, each edit re-validates so the error clears as
                // soon as the text passes; otherwise a leftover red outline is reset.
                if (error.isNullOrBlank().not()) {
                    validate()
                } else if (errorShown) {
                    applyBoxBackground(showError = false)
                }
                // Once no error is set, helper text is shown again if the field is focused.
                if (error == null) {
                    val helperText = helperText
                    setHelperTextSuper(if (editText?.isFocused == true) helperText else null)
                    (parent as? ViewGroup)?.let { parentView ->
                        TransitionManager.beginDelayedTransition(
                            parentView,
                            AutoTransition().addTarget(this@ExtendedTextInputLayout)
                        )
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the drawable on each call, using the box corner radii when any is positive, or else
     * a 50% relative size that rounds the short side fully into a pill.
     */
    private fun applyBoxBackground(showError: Boolean) {
        errorShown = showError
        backgroundFrame.apply {
            background = MaterialShapeDrawable(
                ShapeAppearanceModel.builder().apply {
                    if (boxCornerRadiusBottomStart > .0f ||
                            boxCornerRadiusBottomEnd > .0f ||
                            boxCornerRadiusTopStart > .0f ||
                            boxCornerRadiusTopEnd > .0f
                    ) {
                        setBottomLeftCornerSize(boxCornerRadiusBottomStart)
                        setBottomRightCornerSize(boxCornerRadiusBottomEnd)
                        setTopLeftCornerSize(boxCornerRadiusTopStart)
                        setTopRightCornerSize(boxCornerRadiusTopEnd)
                    } else {
                        setAllCornerSizes(RelativeCornerSize(0.5f))
                    }
                }.setAllCorners(RoundedCornerTreatment()).build()
            ).also { shape ->
                shape.setStrokeWidth(1 * resources.displayMetrics.density)
                // Stroke is 1 dp in the error or outline color; the fill is transparent so the
                // input stays visible.
                shape.setStrokeColor(
                    ColorStateList.valueOf(
                        ThemeColors.resolveViewColor(
                            this@ExtendedTextInputLayout,
                            if (showError) ColorRes.errorColor else ColorRes.outlineColor
                        )
                    )
                )
                shape.setFillColor(ColorStateList.valueOf(Color.TRANSPARENT))
            }
        }
    }

    /**
     * Error color when the length falls outside counterMinLength..counterMaxLength inclusive: with
     * min 3 and max 10, lengths 2 and 11 get it, while 3 and 10 do not. A max of 0 or less always
     * gives the normal color, and a missing EditText counts as out of range.
     */
    private fun updateCounterColor() {
        val colorRes = when {
            counterMaxLength <= 0 -> ColorRes.counterTextColor
            IntRange(counterMinLength, counterMaxLength).let { range ->
                editText?.length()?.let { length -> range.contains(length) } ?: false
            } -> ColorRes.counterTextColor
            else -> ColorRes.errorColor
        }
        setCounterTextColor(ColorStateList.valueOf(ThemeColors.resolveViewColor(this, colorRes)))
    }

    /**
     * Sets error to message, or to the validator's errorString when message is null, if the
     * validator rejects the current text; otherwise clears it. Returns true when error is null
     * afterwards.
     */
    fun validate(message: String? = null): Boolean {
        error = if (validator?.validate(editText?.text?.toString()) == false) {
            message ?: validator?.errorString
        } else {
            null
        }
        return error == null
    }

    /**
     * Filter setup waits for pre-draw so editText exists; a max length of 0 or less adds no
     * filter.
     */
    override fun setCounterMaxLength(maxLength: Int) {
        super.setCounterMaxLength(maxLength)
        doOnPreDraw {
            if (maxLength > 0) {
                editText?.apply {
                    // Other existing filters are kept; the length filter added here replaces any
                    // earlier one added here and goes after them.
                    val lengthFilter = InputFilter.LengthFilter(maxLength)
                    filters = (filters?.filterNot { it === counterLengthFilter }?.toMutableList() ?: ArrayList()).apply {
                        add(lengthFilter)
                    }.toTypedArray()
                    counterLengthFilter = lengthFilter
                }
            }
        }
    }

    /**
     * Three checks differ: error mode is on only for non-blank text, the outline turns red for any
     * non-empty text, and the blank appearance is used only for blank non-null text. So " " keeps
     * error mode off but draws a red outline with the blank appearance, while null turns error
     * mode off, restores the normal outline and uses the normal appearance.
     */
    override fun setError(errorText: CharSequence?) {
        super.setError(errorText)
        isErrorEnabled = errorText.isNullOrBlank().not()
        applyBoxBackground(showError = !errorText.isNullOrEmpty())
        setErrorTextAppearance(
            if (!(errorText?.isBlank() ?: false)) {
                DialogStyles.errorTextAppearance
            } else {
                DialogStyles.blankErrorTextAppearance
            }
        )
        setErrorTextColor(ColorStateList.valueOf(ThemeColors.resolveViewColor(this, ColorRes.errorColor)))
        (parent as? ViewGroup)?.let { parentView ->
            TransitionManager.beginDelayedTransition(
                parentView,
                AutoTransition().addTarget(this@ExtendedTextInputLayout)
            )
        }
    }

    // A non-blank helper text is only shown while the field has focus
    override fun setHelperText(helperText: CharSequence?) {
        // Stored after HTML parsing; it is displayed at once only if the field is focused or the
        // text is blank, which also clears the display. Otherwise the focus listener shows it
        // later.
        this.helperText = helperText?.let { HtmlCompat.fromHtml(it.toString(), 63) }
        if (hasFocus() || this.helperText.isNullOrBlank()) {
            super.setHelperText(this.helperText)
        }
    }

    /**
     * Kept for the EditText's focus listener to forward to, rather than registered on this layout.
     */
    override fun setOnFocusChangeListener(listener: OnFocusChangeListener) {
        focusChangeListener = listener
    }

    /**
     * Changes the displayed helper text without touching the stored helperText field.
     */
    private fun setHelperTextSuper(text: CharSequence?) {
        super.setHelperText(text)
    }
}
