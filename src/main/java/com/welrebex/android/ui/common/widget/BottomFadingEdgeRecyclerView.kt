/*
 * A RecyclerView set up for a fade at the bottom only: it reserves 100 dp of bottom padding, lets
 * items scroll into that padding, and reports the padding as the fading-edge offset. The top edge
 * strength is zero, and the fade uses a solid color resolved from the theme.
 */
package com.welrebex.android.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import app.resources.ColorRes
import app.resources.ListAttrs
import app.theme.ThemeColors
import kotlin.math.roundToInt

class BottomFadingEdgeRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = ListAttrs.recyclerViewStyle) :
  RecyclerView(context, attrs, defStyleAttr) {

  init {
    // The pixel size scales with density, so 100 dp at density 2.75 is 275 px.
    val fadeSizeInPixels = (resources.displayMetrics.density * 100).roundToInt()
    setFadingEdgeLength(fadeSizeInPixels)

    val bottomPaddingPixels = (resources.displayMetrics.density * 100).roundToInt()
    setPadding(paddingLeft, paddingTop, paddingRight, bottomPaddingPixels)
    // With clipping off, items draw inside the bottom padding, which is the area the fade covers.
    clipToPadding = false
  }

  override fun getBottomPaddingOffset(): Int = paddingBottom
  override fun isPaddingOffsetRequired(): Boolean = true
  @ColorInt override fun getSolidColor(): Int = ThemeColors.resolveViewColor(this, ColorRes.solidColor)
  override fun getTopFadingEdgeStrength(): Float = 0f
}
