package app.ui.photoviewer

import androidx.lifecycle.F_2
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

class PhotoViewerViewModel(private val configRepository: ConfigRepository,
                           private val routeApiInterfaceImpl: RouteRepository,
                           private val traceApiInterfaceImpl: TraceRepository,
                           private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    // Parsed again from the saved state on every access
    private val args: PhotoViewerFragmentArgs get() = PhotoViewerFragmentArgs.fromSavedStateHandle(savedStateHandle)

    /**
     * routeType and routeOrTraceId are read from the saved state when the trigger fires, not when
     * it is built.
     */
    private val routeTrigger = TriggerDataLiveData(
            flowableBuilder = { photoId: Long ->
                singleWithState(when (args.routeType) {
                    // TRACE links the trace to a route; every other type sets the route folder.
                    // Either way, photoId is emitted once the call completes.
                    RouteType.TRACE -> traceApiInterfaceImpl.linkTraceToRoute(args.routeOrTraceId, photoId).toSingleDefault(photoId)
                    else -> routeApiInterfaceImpl.setRouteFolder(args.routeOrTraceId, photoId).toSingleDefault(photoId)
                })
            }
    ).apply { addTo(disposables()) }
    val routeLiveData: F_2<*> = MediatorLiveData<Any>().apply {
        addSource(routeTrigger, SourceObserver(LiveDataObserverBridge(this)))
    }

    private val reportTrigger = TriggerDataLiveData(
            flowableBuilder = { (photoId, reportId, freeformText): Triple<Long, String, String?> ->
                startedFlowable(routeApiInterfaceImpl.reportRouteComment(
                        args.routeOrTraceId, photoId, Report(reportId, freeformText)
                ))
            }
    ).apply { addTo(disposables()) }

    val reportLiveData: F_2<*> = MediatorLiveData<Any>().apply {
        addSource(reportTrigger, SourceObserver(LiveDataObserverBridge(this)))
    }

    /**
     * Returns an empty list when the config, its media or its report causes are null.
     */
    fun getReportCauses(): List<ConfigReportCause> = configRepository.data?.media?.reportCauses.orEmpty()

    fun refreshRoute(photoId: Long) = routeTrigger.triggerWith(photoId)

    /**
     * Each call fires a new report request; the result arrives through reportLiveData.
     */
    fun submitReport(photoId: Long, reportId: String, freeformText: String?) = reportTrigger.triggerWith(Triple(photoId, reportId, freeformText))
}
