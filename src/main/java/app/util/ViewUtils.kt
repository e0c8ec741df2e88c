package app.util

import io.reactivex.rxjava3.core.Observable
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

fun View.captureView(): Bitmap {
    // UNSPECIFIED with size 0 lets the view take its full wanted size, ignoring any parent limits.
    val spec = View.MeasureSpec.makeMeasureSpec(
        0,
        View.MeasureSpec.UNSPECIFIED
    )
    measure(spec, spec)
    // Layout must follow measure so that drawing uses the measured bounds. A zero measured width
    // or height makes createBitmap throw.
    layout(0, 0, measuredWidth, measuredHeight)

    return Bitmap.createBitmap(
        measuredWidth,
        measuredHeight,
        Bitmap.Config.ARGB_8888
    ).apply {
        eraseColor(Color.TRANSPARENT)
        draw(Canvas(this))
    }
}

val View.screenX: Float
    get() = IntArray(2)
        .run {
            getLocationOnScreen(this)
            get(0)
        }
        .toFloat()

val View.screenY: Float
    get() = IntArray(2)
        .run {
            getLocationOnScreen(this)
            get(1)
        }
        .toFloat()

// Emits multipleOf when the number of events buffered until a pause is a multiple of it
fun View.observeMultipleOf(multipleOf: Int): Observable<Int> =
    clicks()
        .share()
        .run {
            buffer(
                debounce(
                    if (multipleOf > 3) {
                        300L
                    } else {
                        200L
                    },
                    TimeUnit.MILLISECONDS
                )
            )
                .filter { it.size % multipleOf == 0 }
                .map { multipleOf }
                .observeOn(AndroidSchedulers.mainThread())
        }

/** The horizontal middle of this view on the screen, in pixels. */
fun View.screenCenterX(): Float = IntArray(2).also { getLocationOnScreen(it) }[0] + width / 2f

/** The vertical middle of this view on the screen, in pixels. */
fun View.screenCenterY(): Float = IntArray(2).also { getLocationOnScreen(it) }[1] + height / 2f
