/*
 * Extends the multi-select list preference so it can also work as a single-choice list, with
 * maxSelections deciding how the value is stored. At most one selection reads and writes the set
 * as one plain string, its first element. Otherwise it is read and written as a string set.
 * ListPickerItem arrays are split into entries, numeric-id entry values, icon ids and colours, and
 * getItems rebuilds items from those parallel arrays. The selected index and fallback value from
 * the attributes are only stored and exposed through getters.
 */
package com.welrebex.android.ui.common.preference

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.preference.MultiSelectListPreference
import androidx.preference.PreferenceViewHolder
import app.resources.StyleIds
import app.resources.WidgetStyleables
import com.welrebex.android.data.model.ListPickerItem
import com.welrebex.android.data.model.ListPickerItemImpl

open class ListPreference @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = StyleIds.listPreferenceStyle,
        defStyleRes: Int = 0
) : MultiSelectListPreference(
    context, attrs, defStyle, defStyleRes
) {

  private var selectedIndex = 0
  private var fallbackValue: String? = null
  private var iconResIds: IntArray? = null
  private var colors: Array<Int?>? = null
  private var maxSelections = Int.MAX_VALUE

  init {
    val a = context.obtainStyledAttributes(attrs, WidgetStyleables.LIST_PREFERENCE, defStyle, defStyleRes)

    val isMultiSelect = a.getBoolean(WidgetStyleables.LIST_MULTI_SELECT, false)

    setMultiSelect(isMultiSelect)

    // If the attribute is absent, the index defaults to 1 for multi-select and to 0 otherwise.
    selectedIndex = a.getInt(WidgetStyleables.LIST_SELECTED_INDEX, if (isMultiSelect) 1 else 0)
    // An explicit max-selections attribute overrides the limit that setMultiSelect just applied.
    maxSelections = a.getInt(
        WidgetStyleables.LIST_MAX_SELECTIONS,
        if (isMultiSelect) Int.MAX_VALUE else 1
    )
    fallbackValue = a.getString(WidgetStyleables.LIST_FALLBACK_VALUE)

    a.recycle()
  }

  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    // The summary is cleared before the base bind and made visible after it, so old text does not
    // linger. The view also stays shown when the base bind hides an empty summary.
    val summary = holder.findViewById(android.R.id.summary) as? TextView
    summary?.text = ""

    super.onBindViewHolder(holder)

    summary?.isVisible = true
  }

  override fun getPersistedStringSet(defaultReturnValue: Set<String?>?): Set<String> {
    return if (maxSelections > 1) {
      super.getPersistedStringSet(defaultReturnValue)
    } else {
      // Single-choice case: the one stored string is wrapped in a set, and the first default
      // element is used as the fallback.
      setOf(super.getPersistedString(defaultReturnValue?.firstOrNull()))
    }
  }

  override fun onGetDefaultValue(a: TypedArray, index: Int): Any? {
    // Called from the base constructor, before maxSelections is set, so the value type decides.
    return if (a.peekValue(index)?.type == TypedValue.TYPE_REFERENCE) {
      // A reference value, such as a string array, goes to the base handling, while a plain value
      // is read as a single string.
      super.onGetDefaultValue(a, index)
    } else {
      a.getString(index)
    }
  }

  fun getFallbackValue(): String? {
    return fallbackValue
  }

  override fun onSetInitialValue(defaultValue: Any?) {
    if (maxSelections > 1) {
      super.onSetInitialValue(defaultValue)
    } else {
      // A single-choice default is wrapped in a set for the base class, which then stores it as
      // one string through persistStringSet below.
      super.onSetInitialValue(setOf(defaultValue))
    }
  }

  fun getItems(): Array<ListPickerItem>? {
    return entries?.mapIndexed() { i, name ->
      ListPickerItemImpl(
          id = entryValues.getOrElse(i) { "0" }.toString().toLongOrNull() ?: 0L,
          iconRes = iconResIds?.getOrNull(i) ?: 0,
          nameCharSequence = name,
          color = colors?.getOrNull(i)
      )
    }?.toTypedArray<ListPickerItem>()
  }

  fun getMaxSelections(): Int {
    return maxSelections
  }

  fun getSelectedIndex(): Int {
    return selectedIndex
  }

  fun getFirstValue(): String? {
    return values.firstOrNull()
  }

  fun setFallbackValue(value: String?) {
    fallbackValue = value
  }

  fun setItems(items: Array<ListPickerItem>?) {
    entries = items?.map { it.name(context) }?.toTypedArray()
    entryValues = items?.map { it.id.toString() }?.toTypedArray()
    // These arrays stay index-aligned with entries, and a null icon becomes 0.
    iconResIds = items?.map() { it.iconRes ?: 0 }?.toIntArray()
    colors = items?.map() { it.color }?.toTypedArray()
  }

  /**
   * True allows unlimited selections and false caps them at one, which also switches between set
   * and single-string persistence.
   */
  fun setMultiSelect(isMultiSelect: Boolean) {
    maxSelections = if (isMultiSelect) 1 else 0
    maxSelections = if (isMultiSelect) Int.MAX_VALUE else 1
  }

  override fun persistStringSet(values: Set<String>?): Boolean {
    return if (maxSelections > 1) {
      super.persistStringSet(values)
    } else {
      // Only the first element is stored, and a null or empty set passes null.
      super.persistString(values?.firstOrNull())
    }
  }
}
