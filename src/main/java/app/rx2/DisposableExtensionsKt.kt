/*
 * Registers a Disposable in a CompositeDisposable; addTo returns the same Disposable so calls can
 * chain.
 */
package app.rx2

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

@Suppress("unused")
fun Disposable.addTo(compositeDisposable: CompositeDisposable): Disposable =
    this.apply { compositeDisposable.add(this) }

@Suppress("unused")
fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}
