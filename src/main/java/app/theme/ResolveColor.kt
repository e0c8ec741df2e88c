package app.theme

import android.content.Context

/** The colour a theme attribute gives in this context (0 when the theme has none). */
fun Context.resolveColor(attr: Int): Int = ThemeColors.resolveColor(this, attr, 0)
