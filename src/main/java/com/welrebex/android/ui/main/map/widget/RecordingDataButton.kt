/*
 * Displays one live recording value chosen by recordingData: the subtitle shows the data's title,
 * and the title shows each value from the matching stream, formatted by the data's formatter in
 * the current systemUnit and rendered as HTML. setSource() supplies the streams, either the given
 * timer or a property of the trace. resubscribe() is the single place that connects a stream. The
 * setters, the attach callback and setVisibility call it while the view is attached, and hiding,
 * detaching and clearing the source dispose the subscription.
 */
package com.welrebex.android.ui.main.map.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import app.resources.DrawableIds
import app.ui.binding.TitleSubtitleBinding
import com.welrebex.android.data.model.RecordingData
import com.welrebex.android.data.model.RecordingTrace
import com.welrebex.android.data.model.SystemUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

class RecordingDataButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    val binding = TitleSubtitleBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Together with timerObservable this is the source pair from setSource(); while both are null,
     * resubscribe() connects nothing.
     */
    private var recordingTrace: RecordingTrace? = null
    private var timerObservable: Observable<*>? = null
    private var refreshDisposable: Disposable? = null

    var systemUnit: SystemUnit = SystemUnit.METRIC
        get() = field
        set(value) {
            // The running subscription reads systemUnit at each emission, so the new unit shows
            // from the next value the stream delivers.
            field = value
            if(isAttachedToWindow && visibility == View.VISIBLE) {
                resubscribe()
            }
        }

    var recordingData: RecordingData? = null
        get() = field
        set(value) {
            field = value
            // Setting null keeps the previous subtitle, and resubscribe() then only disposes the
            // old subscription, so the title also keeps its last text.
            if(value != null) {
                binding.subtitleText.text = value.getTitle(context)
            }

            if(isAttachedToWindow && visibility == View.VISIBLE) {
                resubscribe()
            }
        }

    init {
        background = AppCompatResources.getDrawable(context, DrawableIds.buttonBackground)
    }

    @SuppressLint("CheckResult")
    private fun resubscribe() {
        // Disposing first keeps at most one subscription alive, however often the setters and
        // callbacks call this.
        refreshDisposable?.dispose()
        recordingData?.let { data ->
            refreshDisposable = when(data) {
                RecordingData.DURATION -> timerObservable
                RecordingData.ESTIMATED_DURATION -> timerObservable
                RecordingData.DISTANCE -> recordingTrace?.distanceObservable
                RecordingData.ELEVATION  -> recordingTrace?.elevationObservable
                RecordingData.ELEVATION_MIN  -> recordingTrace?.minElevationObservable
                RecordingData.ELEVATION_MAX  -> recordingTrace?.maxElevationObservable
                RecordingData.ELEVATION_GAIN, RecordingData.ASCENT -> recordingTrace?.ascentObservable
                RecordingData.ELEVATION_LOSS, RecordingData.DESCENT -> recordingTrace?.descentObservable
                RecordingData.SPEED  -> recordingTrace?.speedObservable
                RecordingData.SPEED_MAX  -> recordingTrace?.maxSpeedObservable
                RecordingData.SPEED_AVERAGE  -> recordingTrace?.avgSpeedObservable
                RecordingData.PACE  -> recordingTrace?.paceObservable
                RecordingData.PACE_MAX  -> recordingTrace?.maxPaceObservable
                RecordingData.PACE_AVERAGE  -> recordingTrace?.avgPaceObservable
                RecordingData.FIX  -> recordingTrace?.fixObservable
                RecordingData.SATELLITES  -> recordingTrace?.satelliteCountObservable
                RecordingData.HDOP  -> recordingTrace?.horizontalDilutionOfPrecisionObservable
                RecordingData.VDOP  -> recordingTrace?.verticalDilutionOfPrecisionObservable
                RecordingData.ELEVATION_GPS_GEOIDAL  -> recordingTrace?.elevationGpsGeoidalObservable
                RecordingData.ELEVATION_PROVIDER -> recordingTrace?.elevationProviderObservable
                RecordingData.ELEVATION_OFFSET  -> recordingTrace?.elevationOffsetObservable
                RecordingData.HORIZONTAL_PRECISION  -> recordingTrace?.horizontalPrecisionObservable
                RecordingData.ELEVATION_PRECISION  -> recordingTrace?.verticalPrecisionObservable
            }
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { value ->
                    binding.titleText.text = HtmlCompat.fromHtml(data.formatter.invoke(value, systemUnit), HtmlCompat.FROM_HTML_MODE_COMPACT)
                }
        }
    }

    fun setSource(recordingTrace: RecordingTrace, timerObservable: Observable<*>) {
        // Passing the same trace and timer again, by equals, leaves the running subscription
        // untouched.
        if(recordingTrace == this.recordingTrace && timerObservable == this.timerObservable) {
            return
        }

        refreshDisposable?.dispose()

        this.recordingTrace = recordingTrace
        this.timerObservable = timerObservable

        if(isAttachedToWindow) {
            resubscribe()
        }
    }

    fun clearSource() {
        // The title keeps its last text until a new source is set and emits.
        recordingTrace = null
        timerObservable = null
        refreshDisposable?.dispose()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // A view that is INVISIBLE or GONE when attached connects only after
        // setVisibility(VISIBLE).
        if(this.visibility == View.VISIBLE) {
            resubscribe()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        refreshDisposable?.dispose()
    }

    /**
     * Only a change into VISIBLE resubscribes, so repeated VISIBLE calls keep the running
     * subscription; INVISIBLE and GONE both dispose it.
     */
    override fun setVisibility(value: Int) {
        // This is read before super.setVisibility so that a change into VISIBLE can be told apart
        // from a repeated VISIBLE.
        val prevValue = this.visibility
        super.setVisibility(value)

        if(this.visibility == View.VISIBLE) {
            if(prevValue != View.VISIBLE && this.visibility == View.VISIBLE && this.isAttachedToWindow) {
                resubscribe()
            }
        } else {
            refreshDisposable?.dispose()
        }
    }


}
