/*
 * Backs a dialog that saves a finished recording. The trace being edited lives in the
 * SavedStateHandle under "trace", and the setters replace it with modified copies. traceLiveData
 * shows that trace with a fallback name. applyDefaultName pushes the current trace into
 * triggerData, which uploads it when a network is available and otherwise inserts it into the
 * local database. recordsLiveData exposes the load state of that save.
 */
package app.ui.recording

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import api.TraceRepository
import app.database.dao.RecordingJsonDao
import app.loadstate.state as mediatorLiveData
import app.loadstate.CategoryFilterSet
import app.loadstate.startedFlowable
import app.monetization.NetworkMonitor
import app.notifications.PreferencesHelper
import app.resources.StringResources
import io.reactivex.rxjava3.kotlin.addTo
import app.util.formatInstantShort
import com.google.gson.Gson
import com.welrebex.android.ContextProvider
import com.welrebex.android.data.manager.RecordingManager
import com.welrebex.android.data.model.RecordingHistoricTrace
import base.BaseViewModel
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import io.reactivex.rxjava3.schedulers.Schedulers
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SaveRecordingViewModel @Inject constructor(
    private val recordingManager: RecordingManager,
    private val recordingDao: RecordingJsonDao,
    private val traceApiInterfaceImpl: TraceRepository,
    private val listRefresher: CategoryFilterSet,
    private val rxConnectivity: NetworkMonitor,
    private val sharedPreferencesHelper: PreferencesHelper,
    private val gson: Gson,
    private val savedStateHandle: SavedStateHandle,
) : BaseViewModel() {
    /**
     * Runs on each triggerWith call; the untyped argument is cast back to a trace.
     */
    private val triggerData = TriggerDataLiveData { data ->
        val recordHistoricTrace = data as RecordingHistoricTrace
        sharedPreferencesHelper.recordingRouteActivity.set(recordHistoricTrace.activity)
        // This is only built here, not subscribed. It runs only when a branch below starts it, so
        // a successful upload skips both the local insert and the list refresh.
        val insertAndRefresh = recordingDao
            .insert(recordHistoricTrace.toRecordingJson(gson))
            .subscribeOn(Schedulers.io())
            .doOnComplete { listRefresher.addMyTraces() }
        // Connectivity is checked once per trigger, at the moment the save starts.
        if (checkConnectivity()) {
            // Falls back to the local save when the upload fails
            traceApiInterfaceImpl
                .saveHistoricTrace(recordHistoricTrace)
                .ignoreElement()
                .onErrorResumeNext { insertAndRefresh }
                .startedFlowable()
        } else {
            insertAndRefresh.startedFlowable()
        }
    }.apply { addTo(disposables) }

    val recordsLiveData = triggerData.mediatorLiveData()
    val traceLiveData: LiveData<RecordingHistoricTrace> = savedStateHandle.getLiveData<RecordingHistoricTrace>("trace")
        .map { it.copy(name = resolveTraceName(it.name)) }

    /**
     * A null or blank name becomes the default string with {date} replaced by a start time. That
     * start time comes from traceArgs, read again from the saved state, and is formatted in that
     * trace's zone.
     */
    private fun resolveTraceName(name: String?): String =
        if (name.isNullOrBlank()) {
            ContextProvider.applicationContext.getString(StringResources.default_recording_name)
                .replace("{date}", traceArgs.trace.startedAt.formatInstantShort(traceArgs.trace.zoneId))
        } else name

    /**
     * This is recomputed on every access, so it throws whenever "trace" is missing or null at that
     * moment.
     */
    private val traceArgs: SaveRecordingDialogArgs
        get() = SaveRecordingDialogArgs.fromSavedStateHandle(savedStateHandle)

    private fun checkConnectivity() = rxConnectivity.isNetworkAvailable()

    fun applyDefaultName() {
        // Nothing is saved when no trace is stored.
        savedStateHandle.get<RecordingHistoricTrace>("trace")?.also { trace ->
            triggerData.triggerWith(trace.copy(name = resolveTraceName(trace.name)))
        }
    }

    fun setStartedAt(startedAt: Long) {
        // Writing a copy back under the same key lets getLiveData observers, including
        // traceLiveData, receive the change; nothing happens if no trace is stored.
        savedStateHandle.apply {
            get<RecordingHistoricTrace>("trace")?.also {
                set("trace", it.copy(activity = startedAt))
            }
        }
    }

    fun setName(value: String) {
        savedStateHandle.apply {
            get<RecordingHistoricTrace>("trace")?.also {
                set("trace", it.copy(name = value))
            }
        }
    }

    fun stopRecording() {
        recordingManager.stopRecording()
        // The followed route is cleared only when one is set and it has a non-null id.
        val routeId = sharedPreferencesHelper.followingRoute?.id
        if (routeId != null) {
            sharedPreferencesHelper.followingRoute = null
        }
    }

    companion object
}
