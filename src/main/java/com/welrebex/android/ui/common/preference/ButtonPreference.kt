/*
 * A preference whose layout holds a button labelled with the preference title, and pressing that
 * button invokes the preference's click listener.
 */
package com.welrebex.android.ui.common.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.resources.StyleIds
import app.resources.ViewIds
import com.google.android.material.button.MaterialButton

open class ButtonPreference @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = StyleIds.buttonPreferenceStyle, defStyleRes: Int = 0) : Preference(context, set, defStyleAttr, defStyleRes) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.findViewById(ViewIds.preferenceButton) as? MaterialButton)?.let { button -> button.text = title
            button.setOnClickListener { view -> onPreferenceClickListener?.onPreferenceClick(this) }
        }
    }
}
