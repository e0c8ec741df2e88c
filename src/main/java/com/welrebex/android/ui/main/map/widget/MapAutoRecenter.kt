/*
 * Shows a recenter button with an optional countdown that recenters by itself. show() makes the
 * view visible and, when the displayAutoCenter preference is on, runs a main-thread countdown that
 * fills the progress indicator and, on completion, calls the registered listener and hides the
 * view. The primary button recenters at once, and the secondary one only stops the countdown.
 * hide() and detaching from the window also dispose the countdown, so a pending automatic recenter
 * does not fire after either.
 */
package com.welrebex.android.ui.main.map.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.ui.binding.ProgressButtonBinding
import app.notifications.PreferencesHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class MapAutoRecenter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : MapAutoRecenterLayoutBase(context, attrs, defStyleAttr, defStyleRes), View.OnAttachStateChangeListener {

    /**
     * Must be injected before show() runs, because show() reads the preference from it and a
     * lateinit read before assignment throws.
     */
    @Inject
    lateinit var sharedPreferencesHelper: PreferencesHelper

    val binding: ProgressButtonBinding = ProgressButtonBinding.inflate(LayoutInflater.from(context), this)

    private var recenterListener: (() -> Unit)? = null
    private var recenterDisposable: Disposable? = null

    init {
        addOnAttachStateChangeListener(this)

        binding.primaryButton.setOnClickListener(::onRecenterClick)
        binding.secondaryButton.setOnClickListener(::onStopClick)
    }

    private fun onRecenterClick(view: View) {
        fireRecenter()
    }

    private fun onStopClick(view: View) {
        // The view itself and the primary button stay visible, so the user can still recenter by
        // hand after stopping the countdown.
        binding.secondaryButton.visibility = View.GONE
        binding.progressIndicator.visibility = View.GONE
        recenterDisposable?.dispose()
    }

    /**
     * The listener runs while the view is still visible, and hide() then disposes any countdown
     * that is still running.
     */
    private fun fireRecenter() {
        recenterListener?.invoke()
        hide()
    }

    private fun onRecenterComplete() {
        binding.secondaryButton.visibility = View.GONE
        binding.progressIndicator.visibility = View.GONE
        // intervalRange emits only 0 through 99, so the final 100 is set here on completion.
        binding.progressIndicator.progress = 100
        fireRecenter()
    }

    fun hide() {
        recenterDisposable?.dispose()
        visibility = View.GONE
    }

    fun show() {
        // When not attached, the call does nothing, and visibility and any countdown stay
        // unchanged.
        if(isAttachedToWindow) {
            visibility = View.VISIBLE
            binding.secondaryButton.visibility = if (sharedPreferencesHelper.displayAutoCenter.get()) View.VISIBLE else View.GONE
            binding.progressIndicator.visibility = if (sharedPreferencesHelper.displayAutoCenter.get()) View.VISIBLE else View.GONE
            recenterDisposable?.dispose()
            // Values arrive 50 ms apart with the first at once, so the 100th value comes after
            // about 4.95 s and completion follows; an error ends the countdown without
            // recentering.
            if(sharedPreferencesHelper.displayAutoCenter.get() == true) {
                // Fills the progress from 0 to 100 in 50 ms steps, then recenters
                recenterDisposable = Observable.intervalRange(0, 100, 0, 50, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ progress -> binding.progressIndicator.progress = progress.toInt() },
                        IgnoreErrorConsumer, {onRecenterComplete()})
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) = Unit

    override fun onViewDetachedFromWindow(v: View) {
        recenterDisposable?.dispose()
    }

    fun setOnRecenterListener(listener: () -> Unit) {
        recenterListener = listener
    }

    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // Errors of the countdown are ignored
        }
    }
}
