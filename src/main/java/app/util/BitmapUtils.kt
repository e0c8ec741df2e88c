/*
 * Copies the receiver into a mutable ARGB_8888 bitmap, draws the receiver onto that copy through a
 * paint carrying the filter, and returns the copy, leaving the receiver untouched.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint

fun Bitmap.applyColorFilter(filter: ColorFilter): Bitmap {
    val resultingImage = this.copy(Bitmap.Config.ARGB_8888, true)

    val canvas = Canvas(resultingImage)
    val paint = Paint().apply { colorFilter = filter }
    canvas.drawBitmap(this, 0f, 0f, paint)

    return resultingImage
}
