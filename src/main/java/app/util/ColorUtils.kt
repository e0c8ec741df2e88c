/*
 * Scales a packed color's channels and picks a palette color, falling back to the theme's primary
 * color.
 */
package app.util

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import app.resources.R
import com.google.android.material.R as MaterialR
import com.google.android.material.color.MaterialColors
import kotlin.math.roundToInt

fun scaleColor(color: Int, factor: Float): Int {
    val a = Color.alpha(color)
    // Alpha is kept, and each channel is multiplied, rounded and capped at 255, so red 200 becomes
    // 255 at factor 1.5 and 100 at factor 0.5.
    val r = (Color.red(color) * factor).roundToInt().coerceAtMost(255)
    val g = (Color.green(color) * factor).roundToInt().coerceAtMost(255)
    val b = (Color.blue(color) * factor).roundToInt().coerceAtMost(255)

    return Color.argb(a, r, g, b)
}

fun pickColor(colors: IntArray?, context: Context, index: Int): Int {
    var saveColor: Int
    try {
        saveColor = MaterialColors.getColor(context, MaterialR.attr.colorPrimary, "")
    } catch (e: IllegalArgumentException) {
        saveColor = ContextCompat.getColor(context, R.color.fallback_color)
    }

    if (colors != null && colors.isNotEmpty()) {
        // The index wraps: with 5 colors, index 7 picks colors[2]. A negative index gives a
        // negative remainder, getOrNull returns null, and the theme color stays.
        saveColor = colors.getOrNull(index % colors.size) ?: saveColor
    }
    return saveColor
}
