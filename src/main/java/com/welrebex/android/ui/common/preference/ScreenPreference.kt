/*
 * Opens the URI held in the preference's intent in a custom tab when the row is clicked. The
 * listener returns true only when an intent with data exists. Otherwise it returns false, and the
 * normal preference click handling takes over.
 */
package com.welrebex.android.ui.common.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import app.resources.StyleIds
import app.util.openInCustomTab

open class ScreenPreference @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = StyleIds.screenPreferenceStyle
) : Preference(
  context, attrs, defStyle
) {

  init {
    onPreferenceClickListener = Preference.OnPreferenceClickListener {
      val intent = this.intent
      if (intent != null) {
        val uri = intent.data

        if (uri != null) {
          uri.openInCustomTab(
            context
          )

          true
        } else {
          false
        }
      } else {
        false
      }
    }
  }
}
