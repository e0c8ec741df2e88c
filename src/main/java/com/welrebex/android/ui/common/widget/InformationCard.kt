/*
 * A Material card showing a colored notice with an icon, an HTML-formatted title and message, and
 * an optional underlined text button. The chosen type drives the background, text and tint colors,
 * and it supplies a default title and icon. The title and icon properties store null or 0 whenever
 * a value equals the current type's default, so a later type change can swap in the new default.
 * On inflation, the type is applied first from the XML attributes, and the other properties are
 * then resolved against it.
 */
package com.welrebex.android.ui.common.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import com.google.android.material.card.MaterialCardView
import app.ui.binding.ButtonCardBinding
import com.google.android.material.R.attr as MaterialAttrs
import app.resources.WidgetStyleables
import app.theme.ThemeColors

class InformationCard(context: Context, attrs: AttributeSet?)
    : MaterialCardView(context, attrs, MaterialAttrs.cardViewStyle) {

    /**
     * Inflated with this card as parent, so the views exist before any property setter below runs.
     */
    val binding = ButtonCardBinding.inflate(LayoutInflater.from(context), this)

    var type: InformationCardType = InformationCardType.INFORMATION
    set(value) {
        field = value

        this.setCardBackgroundColor(ThemeColors.resolveViewColor(this, value.colorBackgroundAttr))

        binding.subtitleText.setTextColor(ThemeColors.resolveViewColor(this, value.colorTitleAttr))
        TextViewCompat.setCompoundDrawableTintList(binding.subtitleText, ColorStateList.valueOf(ThemeColors.resolveViewColor(this, value.colorTitleAttr)))
        binding.iconView.imageTintList = ColorStateList.valueOf(ThemeColors.resolveViewColor(this, value.colorTitleAttr))

        binding.titleText.setTextColor(ThemeColors.resolveViewColor(this, value.colorTextAttr))
        binding.button.setTextColor(ThemeColors.resolveViewColor(this, value.colorTextAttr))

        // Assigning through the title setter stores null again but displays the type's default
        // title.
        if (title.isNullOrBlank() && value.titleRes != 0) {
            title = context.getString(value.titleRes)
        }

        // A stored 0 means the icon is still the default, so it follows the new type. An
        // explicitly chosen icon is kept.
        if (titleIconRes == 0) {
            titleIconRes = value.titleIconRes
        }
    }

    var title: CharSequence? = null
    set(value) {
        // Keeps null when the text matches the type's default, so a later type change can replace
        // the title.
        field = value.takeIf { it != (if (type.titleRes != 0) context.getString(type.titleRes) else null) }

        binding.subtitleText.text = HtmlCompat.fromHtml(value?.toString() ?: context.getString(type.titleRes), HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    var message: CharSequence? = null
    set(value) {
        field = value
        binding.titleText.text = HtmlCompat.fromHtml(value?.toString() ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    var button: CharSequence?
        get() = binding.button.text
        set(value) {
            binding.button.text = HtmlCompat.fromHtml(value?.toString() ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
            binding.button.isVisible = !value.isNullOrBlank()
        }

    var titleIconRes: Int = 0
    set(value) {
        // Stores 0 for the type's own icon. The image itself always shows either the given icon or
        // the type default.
        field = value.takeIf { it != type.titleIconRes } ?: 0

        binding.iconView.setImageResource(value.takeIf { it != 0 } ?: type.titleIconRes)
    }

    fun setOnButtonClickListener(listener: OnClickListener?) {
        binding.button.setOnClickListener(listener)
    }

    init {
        val ta = context.obtainStyledAttributes(attrs, WidgetStyleables.InformationCard)

        val types = InformationCardType.entries
        // The enum attribute is read as an index into the entries. An out-of-range index leaves
        // the INFORMATION default in place.
        val typeIndex = ta.getInt(WidgetStyleables.InformationCard_type, 0)
        this.type = if (typeIndex in types.indices) {
            types[typeIndex]
        } else {
            type
        }

        title = ta.getString(WidgetStyleables.InformationCard_titleText)
        titleIconRes = ta.getResourceId(WidgetStyleables.InformationCard_titleIcon, 0)
        // An empty string yields an empty message. For the button, it also hides the button,
        // because a blank value makes it invisible.
        message = ta.getString(WidgetStyleables.InformationCard_messageText) ?: ""
        button = ta.getString(WidgetStyleables.InformationCard_buttonText) ?: ""

        binding.button.paint.isUnderlineText = true

        ta.recycle()

        // The corner radius is 8dp converted to pixels, for example 16 px at density 2.0.
        radius = 8 * context.resources.displayMetrics.density
    }
}
