/*
 * Gives any View a click stream backed by ClickObservable.
 */
package app.ui.clicks

import android.view.View
import io.reactivex.Observable

fun View.clicks(): Observable<Unit> {
    return ClickObservable(this)
}
