/*
 * A preference row with a text line and a download button whose clicks go to the preference's
 * click listener. Text passed to setText2 is kept in a field and written to the view on each bind.
 */
package com.welrebex.android.ui.common.preference

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.resources.StyleIds
import app.resources.ViewIds
import com.google.android.material.button.MaterialButton

class DownloadPreference @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = StyleIds.downloadPreferenceStyle, defStyleRes: Int = 0) : Preference(context, set, defStyleAttr, defStyleRes) {
    private var text: String? = null
    private var downloadButton: MaterialButton? = null

    fun setText2(text: String?) {
        this.text = text

        // notifyChanged prompts a rebind, and that rebind is when onBindViewHolder copies the
        // stored text into the view.
        notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        (holder.findViewById(ViewIds.downloadText) as TextView).text = text

        downloadButton = (holder.findViewById(ViewIds.downloadButton) as? MaterialButton)?.apply {
            setOnClickListener { view -> onPreferenceClickListener?.onPreferenceClick(this@DownloadPreference) }
        }
    }
}
