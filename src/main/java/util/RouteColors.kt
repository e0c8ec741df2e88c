package util

import android.content.Context
import androidx.core.content.ContextCompat
import app.resources.R

/**
 * The colour of the route at [index] in a list of numbered routes: the configured colours in turn
 * (index 10 with 4 colours takes the third), or the plain route colour before the config is loaded.
 */
fun IntArray?.colorForIndex(context: Context, index: Int): Int =
    this?.takeIf { it.isNotEmpty() }?.let { it[index.mod(it.size)] } ?: ContextCompat.getColor(context, R.color.route_auto)
