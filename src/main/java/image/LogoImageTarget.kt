package image

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.view.isInvisible
import coil.target.Target

/**
 * Shows a loaded sponsor logo in its view; the view stays hidden until a logo arrives.
 */
class LogoImageTarget(private val view: ImageView) : Target {
    override fun onSuccess(result: Drawable) {
        view.setImageDrawable(result)
        view.isInvisible = false
    }
}
