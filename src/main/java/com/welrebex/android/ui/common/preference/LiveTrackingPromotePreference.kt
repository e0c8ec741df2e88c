/*
 * A plain preference that only supplies its own default style attribute, so its layout and look
 * come from that style and the base Preference.
 */
package com.welrebex.android.ui.common.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import app.resources.StyleIds

class LiveTrackingPromotePreference @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = StyleIds.liveTrackingPromotePreferenceStyle,
        defStyleRes: Int = 0
) : Preference(context, attrs, defStyle, defStyleRes)
