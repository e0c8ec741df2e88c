/*
 * Sends a report about one route and exposes the causes it can name. submitReport hands the report
 * to reportTrigger. reportTrigger runs routeRepository.reportRoute for the route id taken from the
 * navigation arguments. reportResults gives the progress of that request as load states.
 */
package com.welrebex.android.ui.common.fragment

import androidx.lifecycle.SavedStateHandle
import api.RouteRepository
import app.loadstate.startedFlowable
import app.loadstate.toStateLiveData
import base.BaseViewModel
import com.welrebex.android.data.model.ConfigReportCause
import com.welrebex.android.data.model.Report
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.rxjava3.kotlin.addTo
import javax.inject.Inject
import livedata.toSingleLiveEvent

/** ReportFragment's model: the route's report causes from the config, and the report sent for the route of its arguments. */
@HiltViewModel
class ReportViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    routeRepository: RouteRepository,
    private val configRepository: ConfigRepository
) : BaseViewModel() {

    /**
     * reportId is -1 when the saved state holds no "reportId".
     */
    private val args = ReportFragmentArgs.fromSavedStateHandle(savedStateHandle)

    /**
     * The trigger passes its value untyped, hence the cast to Report. Adding the trigger to
     * disposables() ties its running request to the model's disposables.
     */
    private val reportTrigger = TriggerDataLiveData { report ->
        routeRepository.reportRoute(args.reportId, report as Report).startedFlowable()
    }.apply { addTo(disposables()) }

    val reportResults = reportTrigger.toStateLiveData<Unit>().toSingleLiveEvent()

    /**
     * Read again on each access. The list is empty while the config or its route section is
     * missing.
     */
    val reportCauses: List<ConfigReportCause> get() = configRepository.data?.route?.reportCauses.orEmpty()

    fun submitReport(report: Report) = reportTrigger.triggerWith(report)
}
