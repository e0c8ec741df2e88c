package app.threading

import android.os.Looper
import app.disposables.ThreadErrors
import app.rx2.ErrorObserver

object MainThreadChecks {
  /**
   * Off the main thread, the observer gets a disposable and then an IllegalStateException, and
   * false is returned.
   */
  fun checkMainThread(observer: ErrorObserver): Boolean {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      observer.onSubscribe(ThreadErrors.emptyDisposable())
      observer.onError(
        IllegalStateException(
          "Expected to be called on the main thread but was ${Thread.currentThread().name}"))

      return false
    }

    return true
  }
}
