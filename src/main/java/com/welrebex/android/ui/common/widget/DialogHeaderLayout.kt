/*
 * Lays out a dialog header with a title, an optional action button and a close button. The action
 * button is shown only while it has both a click listener and non-blank text, and this is
 * rechecked whenever either one changes. While the button is shown, the title is limited to one
 * line; otherwise it may use two. The compact flag swaps the title's top margin.
 */
package com.welrebex.android.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrebex.android.databinding.WidgetDialogHeaderBinding
import app.resources.Dimens
import app.resources.WidgetStyleables

class DialogHeaderLayout(ctx: Context, attrs: AttributeSet?) : ConstraintLayout(ctx, attrs) {

    val binding: WidgetDialogHeaderBinding = WidgetDialogHeaderBinding.inflate(LayoutInflater.from(ctx), this)

    var title: CharSequence?
        get() = binding.title.text
        set(value) { binding.title.text = value }

    var buttonLabel: CharSequence?
        get() = binding.button.text
        set(value) {
            binding.button.text = value
            // Changing the label can show or hide the button, since blank text hides it.
            updateButtonVisibility()
        }

    var compact: Boolean = false
        set(value) {
            field = value
            // The params are changed and then assigned back so that the view requests a new layout
            // with the new margin.
            val layoutParams = binding.title.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = resources.getDimensionPixelSize(
                if (compact) Dimens.titleTopMarginCompact else Dimens.titleTopMargin
            )
            binding.title.layoutParams = layoutParams
        }

    init {
        with(ctx.obtainStyledAttributes(attrs, WidgetStyleables.DialogHeaderLayout)) {
            title = getString(WidgetStyleables.DialogHeaderLayout_title)
            buttonLabel = getString(WidgetStyleables.DialogHeaderLayout_buttonLabel)
            // The setter has no equality check, so the margin is always applied here, even when
            // the attribute is false.
            compact = getBoolean(WidgetStyleables.DialogHeaderLayout_compact, false)
            recycle()
        }
    }

    private fun updateButtonVisibility() {
        // For example, a label with no listener stays GONE, and the title then gets two lines.
        val visible = binding.button.hasOnClickListeners() && !binding.button.text.isNullOrBlank()
        binding.button.visibility = if (visible) View.VISIBLE else View.GONE
        binding.title.maxLines = if (visible) 1 else 2
    }

    fun setOnButtonClickListener(listener: OnClickListener?) {
        // Passing null removes the listener, so the next check hides the button again.
        binding.button.setOnClickListener(listener)
        updateButtonVisibility()
    }

    fun setOnCloseButtonClickListener(listener: OnClickListener?) {
        binding.closeButton.setOnClickListener(listener)
        // INVISIBLE keeps the close button's space, so the title does not move when the listener
        // is cleared.
        binding.closeButton.visibility = if (listener != null) View.VISIBLE else View.INVISIBLE
    }
}
