package app.rx2

import app.util.asRxFlowable
import com.f2prateek.rx.preferences2.Preference
import io.reactivex.rxjava3.core.Observable

/** The preference's value and each later change, as an RxJava 3 Observable. */
fun <T : Any> Preference<T>.toObservable(): Observable<T> = asRxFlowable()
