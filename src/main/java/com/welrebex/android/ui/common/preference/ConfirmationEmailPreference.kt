/*
 * A preference row with a resend button. The row itself is not selectable, so clicks reach the
 * preference's click listener through the button.
 */
package com.welrebex.android.ui.common.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.resources.StyleIds
import app.resources.ViewIds
import com.google.android.material.button.MaterialButton

class ConfirmationEmailPreference @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = StyleIds.confirmationEmailPreferenceStyle, defStyleRes: Int = 0) : Preference(context, set, defStyleAttr, defStyleRes) {
    init {
        setSelectable(false)
    }

    /**
     * Binding adds nothing when the layout has no MaterialButton under preferenceButton.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.findViewById(ViewIds.preferenceButton) as? MaterialButton)?.let { resend -> resend.setOnClickListener { view -> onPreferenceClickListener?.onPreferenceClick(this) } }
    }
}
