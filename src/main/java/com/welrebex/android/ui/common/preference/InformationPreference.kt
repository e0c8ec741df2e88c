/*
 * Wraps an InformationCard as a preference row. Type, title, title icon, message and button text
 * are read from styled attributes when it is built and kept in fields. They are pushed onto the
 * card whenever a view is bound. Each setter updates its field and also the card if one is bound,
 * so values set before binding survive. A tap on the card's button goes to the preference click
 * listener, and init marks the preference as not persistent.
 */
package com.welrebex.android.ui.common.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.resources.StyleIds
import app.resources.WidgetStyleables
import com.welrebex.android.ui.common.widget.InformationCard
import com.welrebex.android.ui.common.widget.InformationCardType

class InformationPreference @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = StyleIds.informationPreferenceStyle,
        defStyleRes: Int = 0
) : Preference(context, attrs, defStyle, defStyleRes) {

  /**
   * Last bound card. It is null before binding or when the item view is not an InformationCard,
   * and then the setters only update the fields.
   */
  private var card: InformationCard? = null
  private var titleIconRes = 0

  private var message: CharSequence? = null

  private var button: CharSequence? = null

  private var type = InformationCardType.INFORMATION

  private var title: CharSequence? = null

  init {
    isPersistent = false

    val a = context.obtainStyledAttributes(attrs, WidgetStyleables.INFORMATION_PREFERENCE, defStyle, defStyleRes)

    // A type index outside the enum entries, e.g. -1 or one past the last entry, falls back to
    // INFORMATION.
    type = InformationCardType.entries.getOrElse(
        a.getInt(WidgetStyleables.INFORMATION_TYPE, 0)
    ) { InformationCardType.INFORMATION }
    title = a.getString(WidgetStyleables.INFORMATION_TITLE)

    titleIconRes = a.getResourceId(WidgetStyleables.INFORMATION_TITLE_ICON, 0)

    message = a.getString(WidgetStyleables.INFORMATION_MESSAGE)
    button = a.getString(WidgetStyleables.INFORMATION_BUTTON)

    a.recycle()
  }

  /**
   * Returns the local title field instead of the base Preference title, so setTitle and the card
   * stay in step.
   */
  override fun getTitle(): CharSequence? {
    return title
  }

  override fun setTitle(newTitle: CharSequence?) {
    title = newTitle
    card?.title = title
  }

  fun setButton(newText: CharSequence?) {
    button = newText
    card?.button = newText
  }

  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)

    // A non-InformationCard item view leaves card null, which makes every push below a no-op.
    card = holder.itemView as? InformationCard

    // Push the stored state to the newly bound card
    setType(type)
    setTitleIconRes(titleIconRes)
    setTitle(title)
    setMessage(message)
    setButton(button)
    // The card button calls the preference click listener with this preference, not the normal row
    // click path.
    card?.setOnButtonClickListener() { view -> onButtonClick(view) }
  }

  private fun onButtonClick(v: View) {
    onPreferenceClickListener?.onPreferenceClick(this)
  }

  fun setMessage(newText: CharSequence?) {
    message = newText
    card?.message = newText
  }

  fun setTitleIconRes(res: Int) {
    titleIconRes = res
    card?.titleIconRes = res
  }

  fun setType(newType: InformationCardType) {
    type = newType
    card?.type = newType
  }
}
