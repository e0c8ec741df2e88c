/*
 * Turns taps on one view into an RxJava stream. Each subscription installs a listener that emits
 * Unit per click, and disposing that subscription clears the view's click listener.
 */
package app.ui.clicks

import android.view.View
import app.threading.MainThreadChecks
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

internal class ClickObservable(private val view: View) : Observable<Unit>() {
    override fun subscribeActual(observer: Observer<in Unit>) {
        // When the main-thread check fails, the method returns without installing a listener.
        if (!MainThreadChecks.checkMainThread(observer)) return

        val listener = ClickListener(view, observer)
        observer.onSubscribe(listener)
        view.setOnClickListener(listener)
    }

    private class ClickListener(
        private val view: View,
        private val observer: Observer<in Unit>,
    ) : MainThreadDisposable(), View.OnClickListener {
        override fun onDispose() {
            view.setOnClickListener(null)
        }

        override fun onClick(v: View) {
            // Clicks that arrive after disposal are dropped rather than forwarded.
            if (!isDisposed) {
                observer.onNext(Unit)
            }
        }
    }
}
