package app.ui.route

import coil.target.Target
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

/**
 * Image target for loading sponsor logos.
 * Handles:
 * - Logo image loading and display
 * - Padding and scaling calculations
 * - Error states and visibility management
 * - Background tint taken from the logo's top-left pixel
 */
class SponsorLogoTarget(
    private val sponsorLogo: ImageView,
    private val onSuccess: ((Bitmap) -> Unit)?,
    private val onError: ((Drawable?) -> Unit)?,
) : Target {

    /**
     * The placeholder is ignored; the view keeps showing what it had until a result or an error
     * arrives.
     */
    override fun onStart(placeholder: Drawable?) {
    }

    /**
     * A result that is not a BitmapDrawable changes nothing: no tint, no image, no visibility
     * change and no onSuccess call.
     */
    override fun onSuccess(result: Drawable) {
        (result as? BitmapDrawable)?.bitmap?.let { bmp ->
            sponsorLogo.background.mutate().let {
                // Tint the background with the top-left pixel color, white if transparent
                val bg = bmp.getPixel(0, 0).takeIf { it != 0 }
                    ?: Color.WHITE
                // MULTIPLY with white leaves the background unchanged. Only a pixel value of
                // exactly 0 falls back to white.
                it.colorFilter = PorterDuffColorFilter(
                    bg,
                    PorterDuff.Mode.MULTIPLY
                )
                // mutate() keeps the color filter from reaching other drawables that share this
                // background's state.
                sponsorLogo.background = it
            }
        }
        (result as? BitmapDrawable)?.bitmap?.let { bmp ->
            // Display logo image
            sponsorLogo.setImageBitmap(bmp)

            // Calculate the target bounds for proper sizing
            val size = 60 * sponsorLogo.resources.displayMetrics.density
            val margin = 10 * sponsorLogo.resources.displayMetrics.density

            // Scale and center the logo image
            sponsorLogo.scaleType = ImageView.ScaleType.MATRIX
            sponsorLogo.imageMatrix = Matrix().apply {
                // With a density of 2 the target is the 100px square from 20 to 120. A 200x100
                // bitmap scales by 0.5 to 100x50 and is centred vertically at y 45 to 95.
                setRectToRect(
                    RectF(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat()),
                    RectF(margin, margin, size, size),
                    Matrix.ScaleToFit.CENTER
                )
            }

            // Reveal the logo
            sponsorLogo.visibility = View.VISIBLE

            // Call optional callbacks
            onSuccess?.invoke(bmp)
        }
    }

    override fun onError(error: Drawable?) {
        // INVISIBLE keeps the logo's space in the layout, so nearby views do not shift on error.
        sponsorLogo.visibility = View.INVISIBLE
        onError?.invoke(error)
    }
}
