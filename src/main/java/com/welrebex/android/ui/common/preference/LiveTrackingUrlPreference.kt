/*
 * Shows a live-tracking URL and a button in a preference row. The URL text view and the button are
 * looked up on each bind and cached. updateViews writes the current tracking URL into them and
 * hooks the button to the stored click listener. It runs on bind and on setLiveTracking, so the
 * two can happen in either order.
 */
package com.welrebex.android.ui.common.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.resources.StyleIds
import app.resources.ViewIds
import com.google.android.material.button.MaterialButton
import com.welrebex.android.data.model.LiveTracking

class LiveTrackingUrlPreference @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = StyleIds.liveTrackingUrlPreferenceStyle,
        defStyleRes: Int = 0
) : Preference(context, attrs, defStyle, defStyleRes) {

  private var liveTracking: LiveTracking? = null
  private var urlView: TextView? = null
  private var button: MaterialButton? = null
  private var clickListener: View.OnClickListener? = null

  private fun updateViews() {
    // A null tracking or null URL leaves the previously shown text in place.
    liveTracking?.url?.let {
      urlView?.text = it
    }
    button?.setOnClickListener() { view -> onButtonClick(view) }
  }

  private fun onButtonClick(view: View) {
    // Reads the listener at click time, so a listener set after binding still receives clicks.
    clickListener?.onClick(view)
  }


  fun setLiveTracking(newLiveTracking: LiveTracking?) {
    liveTracking = newLiveTracking
    updateViews()
  }

  fun setClickListener(listener: View.OnClickListener) {
    clickListener = listener
  }

  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)

    urlView = holder.findViewById(ViewIds.URL_TEXT) as? TextView
    button = holder.findViewById(ViewIds.URL_BUTTON) as? MaterialButton
    updateViews()
  }
}
