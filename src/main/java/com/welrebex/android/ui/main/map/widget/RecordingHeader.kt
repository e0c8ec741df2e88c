/*
 * Shows the recording header above the map, with recording stat buttons, an optional elevation
 * profile for a followed route, a navigation alert and a GPS signal warning. Route, profile and
 * alert state live in fields, and every change goes through updateViewState, which recomputes
 * visibility and padding inside one animated transition. bindRecording connects the stat buttons
 * to a trace and subscribes to its dilution streams. It shows the GPS warning against a threshold
 * that loosens from 5 to 20 once a fix is acquired. The threshold survives instance-state save and
 * restore, and it resets when the view is set to GONE.
 */
package com.welrebex.android.ui.main.map.widget

import androidx.customview.view.AbsSavedState
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import app.resources.Dimens
import app.resources.StringResources
import app.ui.binding.MapRecordingBinding
import dev.chrisbanes.insetter.applyInsetter
import com.welrebex.android.ContextProvider
import com.welrebex.android.data.manager.RecordingManager
import com.welrebex.android.data.model.RecordingTrace
import com.welrebex.android.data.model.Route
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat

class RecordingHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    styleRes: Int = 0,
) : RecordingHeaderLayoutBase(context, attrs, defStyleAttr, styleRes) {
    /**
     * Inflated as a field initializer, so the binding exists before the init block and the
     * followingRoute setter touch it.
     */
    val binding: MapRecordingBinding =
        MapRecordingBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Last bound trace and timer, compared in bindRecording to skip rebinding the same pair; clear
     * nulls both.
     */
    private var trace: RecordingTrace? = null
    private var timerObservable: Observable<*>? = null
    /**
     * The user's expand choice for the profile, which only takes effect while a route is followed
     * and stats are enabled.
     */
    private var elevationProfileShown = false
    private var navigationAlertVisible = false

    /** Triggered when the elevation profile is shown or hidden, or the GPS signal visibility changes. */
    private var elevationProfileToggleListener: (() -> Unit)? = null
    /**
     * Current dilution subscription, disposed before each rebind and in clear so that only one
     * stream writes to the views.
     */
    private var hdopSubscription: Disposable? = null
    /**
     * Limit above which either dilution value counts as a weak signal: it starts strict at 5.0 and
     * is raised to 20.0 after the first good reading, so small fluctuations do not bring the
     * warning back.
     */
    private var hdopThreshold: Double = 5.0

    lateinit var recordingManager: RecordingManager

    /**
     * Sets/removes the route which is currently being followed. If a
     * route is set, the elevation profile becomes available.
     */
    var followingRoute: Route? = null
        set(value) {
            binding.elevationProfile.route = value
            binding.elevationProfile.showRoadClasses = false
            // Stored before updateViewState runs, because that method reads followingRoute to
            // decide what to show.
            field = value
            updateViewState(statsEnabled)
        }

    // whether stats are currently enabled
    private var statsEnabled: Boolean = true

    init {
        binding.elevationProfileButton.setOnClickListener { onElevationToggleClick(it) }
        binding.buttonStatsGroup.applyInsetter {
            type(false, false, true) { padding(false, true) }
        }
        binding.titleText.text =
            HtmlCompat.fromHtml(
                context.getString(StringResources.gpsSignalInitial),
                HtmlCompat.FROM_HTML_MODE_COMPACT,
            )
        // The raw dilution readout is visible only when the debug setting is enabled.
        binding.debug.visibility = if (ContextProvider.isDebugSettingEnabled()) View.VISIBLE else View.GONE
        // With no route yet, this hides the profile button, container and alert from the start.
        updateViewState(true)
        clipChildren = false
        clipToPadding = false
    }

    fun setElevationProfileToggleListener(listener: (() -> Unit)?) {
        elevationProfileToggleListener = listener
    }

    private fun onElevationToggleClick(view: View) {
        // Toggles the current choice; setElevationProfileVisible also notifies the listener.
        setElevationProfileVisible(!elevationProfileShown)
        updateViewState(statsEnabled)
    }

    private fun updateViewState(statsEnabled: Boolean) {
        // Starts an automatic transition on the root so the visibility and padding changes below
        // animate instead of jumping.
        TransitionManager.beginDelayedTransition(binding.root as ViewGroup, AutoTransition())

        // Bottom padding is headerSpacing only when stats are enabled and a route is followed,
        // otherwise 0.
        binding.buttonStatsGroup.setPadding(
            0,
            binding.buttonStatsGroup.paddingTop,
            0,
            resources.getDimensionPixelSize(Dimens.headerSpacing)
                .takeIf { statsEnabled && followingRoute != null } ?: 0,
        )

        binding.elevationProfileButton.isSelected = elevationProfileShown
        binding.elevationProfileButton.text =
            context.getString(
                if (elevationProfileShown) {
                    StringResources.hideElevationProfile
                } else {
                    StringResources.showElevationProfile
                },
            )
        binding.elevationProfileButton.visibility =
            if (statsEnabled && followingRoute != null) View.VISIBLE else View.GONE

        binding.elevationProfileContainer.visibility =
            if (statsEnabled && followingRoute != null && elevationProfileShown) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // The alert needs all four conditions, so collapsing the profile hides the alert even
        // while navigationAlertVisible stays true.
        binding.navigationAlert.visibility =
            if (statsEnabled &&
                followingRoute != null &&
                elevationProfileShown &&
                navigationAlertVisible
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // Top padding switches to headerSpacingWithRoute whenever a route is followed, regardless
        // of statsEnabled.
        binding.gpsSignalContainer.setPadding(
            binding.gpsSignalContainer.paddingLeft,
            resources.getDimensionPixelSize(
                if (followingRoute != null) Dimens.headerSpacingWithRoute else Dimens.headerSpacing,
            ),
            binding.gpsSignalContainer.paddingRight,
            binding.gpsSignalContainer.paddingBottom,
        )
    }

    /** Binds the recording stats to be shown. */
    fun bindRecording(trace: RecordingTrace, timerObservable: Observable<*>) {
        // Rebinding the same trace and timer is a no-op, so the buttons and dilution stream are
        // not restarted.
        if (trace == this.trace && timerObservable == this.timerObservable) {
            return
        }
        this.trace = trace
        this.timerObservable = timerObservable
        binding.distanceButton.setSource(trace, timerObservable)
        binding.speedButton.setSource(trace, timerObservable)
        binding.heartRateButton.setSource(trace, timerObservable)

        hdopSubscription?.dispose()
        // combineLatest emits once both dilution streams have produced a value and then on every
        // change of either; the pair is delivered on the main thread so views can be touched.
        hdopSubscription =
            Observable.combineLatest(
                trace.horizontalDilutionOfPrecisionObservable,
                trace.verticalDilutionOfPrecisionObservable,
                DilutionPairCombiner,
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { pair ->
                    val hdopTooHigh =
                        pair.toList().any { hdop ->
                            hdop.isNaN() || hdop > hdopThreshold
                        }
                    // Parsed as (container visible) != hdopTooHigh, so the listener fires only
                    // when the warning is about to appear or disappear, before the visibility
                    // below changes.
                    if (binding.gpsSignalContainer.visibility == View.VISIBLE != hdopTooHigh) {
                        elevationProfileToggleListener?.invoke()
                    }

                    if (!hdopTooHigh) {
                        binding.titleText.text =
                            HtmlCompat.fromHtml(
                                context.getString(StringResources.gpsSignalAcquired),
                                HtmlCompat.FROM_HTML_MODE_COMPACT,
                            )
                        // Once relaxed, the threshold stays at 20 until the view is set to GONE or
                        // restored state says otherwise; e.g. a later hdop of 12 keeps the warning
                        // hidden.
                        hdopThreshold = 20.0
                    }
                    binding.gpsSignalContainer.visibility = if (hdopTooHigh) View.VISIBLE else View.GONE
                    // NaN values print as the fallback text rather than as NaN.
                    binding.debug.text =
                        "hdop=${pair.first.takeIf { !it
                            .isNaN() } ?: "none or too old"
                        }\nvdop=${pair.second
                            .takeIf { !it.isNaN() } ?: "none or too old"}"
                }
    }

    fun setNavigationAlertVisible(visible: Boolean) {
        navigationAlertVisible = visible
        updateViewState(statsEnabled)
    }

    fun setElevationProfileVisible(visible: Boolean) {
        elevationProfileShown = visible
        updateViewState(statsEnabled)
        // Called after the layout update so the listener observes the new state.
        elevationProfileToggleListener?.invoke()
    }

    /** Clears the bindings for recording stats. */
    fun clear() {
        trace = null
        timerObservable = null
        binding.distanceButton.clearSource()
        binding.speedButton.clearSource()
        binding.heartRateButton.clearSource()
        // Stops dilution updates; the GPS warning and title keep their last values.
        hdopSubscription?.dispose()
    }

    protected override fun onRestoreInstanceState(state: Parcelable?) {
        // States not produced by this view are passed to the superclass unchanged.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
        } else {
            super.onRestoreInstanceState(state.superState)

            hdopThreshold = state.hdopThreshold
        }
    }

    protected override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // If the superclass saves nothing, null is returned and the threshold is not kept.
        return superState?.let {
            SavedState(it).apply {
                hdopThreshold = this@RecordingHeader.hdopThreshold
            }
        }
    }

    private class SavedState : AbsSavedState {
        var hdopThreshold: Double = 5.0

        constructor(superState: Parcelable) : super(superState)
        /**
         * Reads the double after the superclass data, in the same order writeToParcel writes it.
         */
        constructor(parcel: Parcel, loader: ClassLoader?) : super(parcel, loader) {
            hdopThreshold = parcel.readDouble()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeDouble(hdopThreshold)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<SavedState> =
                object : Parcelable.ClassLoaderCreator<SavedState> {
                    override fun createFromParcel(
                        parcel: Parcel,
                    ): SavedState {
                        // Without a loader, null is passed on to the superclass constructor.
                        return SavedState(parcel, null)
                    }

                    override fun createFromParcel(
                        parcel: Parcel,
                        loader: ClassLoader,
                    ): SavedState {
                        return SavedState(parcel, loader)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        // Reset the GPS signal text and hdop threshold when hidden
        if (visibility == View.GONE) {
            binding.titleText.text =
                HtmlCompat.fromHtml(
                    context.getString(StringResources.gpsSignalInitial),
                    HtmlCompat.FROM_HTML_MODE_COMPACT,
                )
            // Going back to 5.0 means the next shown session must again meet the strict limit
            // before the warning relaxes.
            hdopThreshold = 5.0
        }
    }
}
