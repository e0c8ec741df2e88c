/*
 * Runs two photo actions and exposes their progress as LoadState LiveData. refreshRoute and
 * submitReport pass their input to an ActionTrigger. The trigger's function builds the request
 * from arguments re-read from the SavedStateHandle. Each trigger is added to the view model's
 * disposables and bridged into a MediatorLiveData. reportCauses reads the current config on each
 * access.
 */
package app.ui.photoviewer

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import api.RouteRepository
import api.TraceRepository
import app.loadstate.singleWithState
import app.loadstate.startedFlowable
import io.reactivex.rxjava3.kotlin.addTo
import com.welrebex.android.data.model.ConfigReportCause
import com.welrebex.android.data.model.Report
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import livedata.LiveDataObserverBridge
import androidx.lifecycle.MediatorLiveData
import livedata.SourceObserver
import base.BaseViewModel
import app.loadstate.LoadState
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import livedata.ActionTrigger

@HiltViewModel
class PhotoViewerViewModel @Inject constructor(private val configRepository: ConfigRepository,
                           private val routeApiInterfaceImpl: RouteRepository,
                           private val traceApiInterfaceImpl: TraceRepository,
                           private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    // Parsed again from the saved state on every access
    private val args: PhotoViewerFragmentArgs get() = PhotoViewerFragmentArgs.fromSavedStateHandle(savedStateHandle)

    /**
     * For TRACE the photo id goes to linkTraceToRoute, otherwise to setRouteFolder, both keyed by
     * routeOrTraceId; toSingleDefault makes either request emit photoId when it completes, before
     * singleWithState wraps it.
     */
    private val routeTrigger = ActionTrigger(
            function = { photoId: Long ->
                (when (args.routeType) {
                    RouteType.TRACE -> traceApiInterfaceImpl.linkTraceToRoute(args.routeOrTraceId, photoId).toSingleDefault(photoId)
                    else -> routeApiInterfaceImpl.setRouteFolder(args.routeOrTraceId, photoId).toSingleDefault(photoId)
                } as Single<Any>).singleWithState()
            }
    ).apply { addTo(disposables()) }
    val routeLiveData: LiveData<LoadState> = MediatorLiveData<LoadState>().apply {
        addSource(routeTrigger, SourceObserver(LiveDataObserverBridge(this)))
    }

    /**
     * The Triple is destructured into photo id, report id and optional free text; the report
     * always goes through the route repository with routeOrTraceId, whatever routeType is.
     */
    private val reportTrigger = ActionTrigger(
            function = { (photoId, reportId, freeformText): Triple<Long, String, String?> ->
                (routeApiInterfaceImpl.reportRouteComment(
                        args.routeOrTraceId, photoId, Report(reportId, freeformText)
                )).startedFlowable()
            }
    ).apply { addTo(disposables()) }

    val reportLiveData: LiveData<LoadState> = MediatorLiveData<LoadState>().apply {
        addSource(reportTrigger, SourceObserver(LiveDataObserverBridge(this)))
    }

    /**
     * Falls back to an empty list when the config, its media section or the causes are null.
     */
    val reportCauses: List<ConfigReportCause> get() = configRepository.data?.media?.reportCauses.orEmpty()

    fun refreshRoute(photoId: Long) = routeTrigger.triggerWith(photoId)

    fun submitReport(photoId: Long, reportId: String, freeformText: String?) = reportTrigger.triggerWith(Triple(photoId, reportId, freeformText))
}
