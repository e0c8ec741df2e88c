/*
 * Backs a dialog that edits a route's name, activity, privacy, description and photos, and then
 * either saves one route or creates several stored ones. The entries start from the navigation
 * arguments for the current save type and live as one array in the SavedStateHandle. The setters
 * rewrite single entries in that array, and entriesLiveData follows the array. submit turns the
 * entries into a Route and fires saveTrigger, which picks a repository call by save type.
 * publishRoutes applies the entries to locally stored routes and fires createTrigger, and both
 * outcomes are exposed through their own result LiveData.
 */
package app.ui.map

import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import api.RouteCreator
import api.RouteRepository
import api.TraceRepository
import base.BaseViewModel
import livedata.MediatorStatus as ResultMediatorLiveData
import livedata.SourceObserver
import livedata.toSingleLiveEvent
import app.livedata.bridge
import app.loadstate.asStateFlowable
import app.loadstate.startedFlowable
import app.notifications.PreferencesHelper
import app.route.ui.CreateRouteViewModel
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.toObservable
import com.google.gson.Gson
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.PostTraceToRoute
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteActivityId
import com.welrebex.android.ui.common.dialog.ActivityException
import com.welrebex.android.ui.common.dialog.EditSaveType
import com.welrebex.android.ui.common.dialog.RouteEditSaveEntry
import com.welrebex.android.ui.common.dialog.RouteEditSaveEntryType
import com.welrebex.android.ui.common.dialog.TitleException
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.TimeUnit
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@HiltViewModel
class RouteEditViewModel @Inject constructor(
        private val routeApiInterfaceImpl: RouteRepository,
        private val traceApiInterfaceImpl: TraceRepository,
        private val createRouteApiInterfaceImpl: RouteCreator,
        private val sharedPreferencesHelper: PreferencesHelper,
        private val gson: Gson,
        private val savedStateHandle: SavedStateHandle,
        @ApplicationContext private val context: Context,
) : BaseViewModel() {

    /**
     * Re-read from the SavedStateHandle on every access rather than cached.
     */
    private val args: RouteEditSaveDialogArgs
        get() = RouteEditSaveDialogArgs.fromSavedStateHandle(savedStateHandle)

    /**
     * The builder receives the value passed to triggerWith, casts it to Route and maps it to a
     * request by save type; any other type becomes an immediate error.
     */
    private val saveTrigger = TriggerDataLiveData(flowableBuilder = { route -> route as Route
        when (args.editSaveType) {
            EditSaveType.EDIT_ROUTE -> routeApiInterfaceImpl.saveRoute(route).startedFlowable()
            EditSaveType.EDIT_TRACE -> traceApiInterfaceImpl.updateTrace(route).startedFlowable()
            // Missing fields fall back to defaults here: id and activity become 0, name and
            // description become empty, privacy defaults to true, and medias without an id are
            // dropped.
            EditSaveType.TRANSFER -> traceApiInterfaceImpl.postTraceToRoute(
                    route.id ?: 0L,
                    PostTraceToRoute(
                            route.name ?: "",
                            route.description ?: "",
                            route.activity?.id ?: 0L,
                            route.isPrivate ?: true,
                            route.medias?.mapNotNull { it.id } ?: emptyList()
                    )
            ).startedFlowable()
            else -> Completable.error(Throwable("invalid type ${args.editSaveType}")).startedFlowable()
        }
    }).also { it.addTo(disposables) }

    /**
     * Routes the state of saveTrigger through a mediator, so observers see the save outcome as a
     * LiveData.
     */
    val saveResultLiveData: LiveData<Any> = ResultMediatorLiveData<Any>().also {
        it.addSource(saveTrigger, SourceObserver(it.bridge()))
    }.toSingleLiveEvent()

    /**
     * Only the first route is validated. A blank or null name raises TitleException, and a null
     * activity counts as -1 and raises ActivityException. An activity id of 0 passes.
     */
    private val createTrigger = TriggerDataLiveData(flowableBuilder = { routes -> routes as List<Route>
        val firstRoute = routes.firstOrNull()
        if (firstRoute?.name.isNullOrBlank()) {
            Completable.error(TitleException()).startedFlowable()
        } else if ((firstRoute?.activity?.id ?: -1L) < 0) {
            Completable.error(ActivityException()).startedFlowable()
        } else {
            // Routes without a shape are skipped and the rest are saved through flatMapSingle. The
            // stored routes file is deleted only after every save succeeds, and the result is then
            // held for 2000 ms before its state is emitted.
            routes.toObservable()
                    .filter { it.shape != null }
                    .flatMapSingle { createRouteApiInterfaceImpl.saveRoute(it) }
                    .toList()
                    .doOnSuccess { CreateRouteViewModel.routesFile(context).delete() }
                    .delay(2000, TimeUnit.MILLISECONDS)
                    .asStateFlowable()
        }
    }).also { it.addTo(disposables) }

    val createResultLiveData: LiveData<Any> = ResultMediatorLiveData<Any>().also {
        it.addSource(createTrigger, SourceObserver(it.bridge()))
    }.toSingleLiveEvent()

    /**
     * Evaluated once at construction. EDIT_TRACE holds only NAME and ACTIVITY, so the other
     * setters change nothing there. TRANSFER adds a PHOTOS entry only when routePhotos is
     * non-empty.
     */
    private val initialEntries = when(args.editSaveType) {
        EditSaveType.EDIT_ROUTE -> listOf(
                RouteEditSaveEntry(RouteEditSaveEntryType.NAME, args.routeName),
                RouteEditSaveEntry(RouteEditSaveEntryType.ACTIVITY, args.routeActivityId.toString()),
                RouteEditSaveEntry(RouteEditSaveEntryType.PRIVATE, args.routePrivate.toString()),
                RouteEditSaveEntry(RouteEditSaveEntryType.DESCRIPTION, args.routeDescription),
        )
        EditSaveType.EDIT_TRACE -> listOf(
                RouteEditSaveEntry(RouteEditSaveEntryType.NAME, args.routeName),
                RouteEditSaveEntry(RouteEditSaveEntryType.ACTIVITY, args.routeActivityId.toString())
        )
        EditSaveType.TRANSFER -> listOfNotNull(
                RouteEditSaveEntry(RouteEditSaveEntryType.NAME, args.routeName),
                RouteEditSaveEntry(RouteEditSaveEntryType.ACTIVITY, args.routeActivityId.toString()),
                RouteEditSaveEntry(RouteEditSaveEntryType.PRIVATE, args.routePrivate.toString()),
                RouteEditSaveEntry(RouteEditSaveEntryType.DESCRIPTION, args.routeDescription),
                if (args.routePhotos.isNullOrEmpty()) null
                else RouteEditSaveEntry(RouteEditSaveEntryType.PHOTOS, ""),
        )
        EditSaveType.SAVE_CREATED -> listOf(
                RouteEditSaveEntry(RouteEditSaveEntryType.NAME, args.routeName),
                RouteEditSaveEntry(RouteEditSaveEntryType.ACTIVITY, args.routeActivityId.toString()),
                RouteEditSaveEntry(RouteEditSaveEntryType.PRIVATE, args.routePrivate.toString()),
                RouteEditSaveEntry(RouteEditSaveEntryType.DESCRIPTION, args.routeDescription),
        )
    }.toTypedArray()

    // Entries are kept as Parcelable[] in the saved state and cast back one by one.
    private fun loadEntries() = savedStateHandle.get<Array<Parcelable>>(SAVED_ENTRIES)
            ?.map { it as RouteEditSaveEntry }?.toTypedArray() ?: arrayOf()

    /**
     * Replaces each stored entry whose type matches and leaves the others unchanged. If no entry
     * of that type exists, the array is written back as it was. Writing the key notifies the
     * LiveData from getLiveData.
     */
    private fun updateEntries(type: RouteEditSaveEntryType, transform: (RouteEditSaveEntry) -> RouteEditSaveEntry) {
        savedStateHandle[SAVED_ENTRIES] = savedStateHandle.get<Array<Parcelable>>(SAVED_ENTRIES)
                ?.map { it as RouteEditSaveEntry }?.map {
            if (it.type == type) {
                transform(it)
            } else it
        }?.toTypedArray()
    }

    /**
     * The initial entries apply only when the key is absent, so a restored saved state takes
     * priority over the arguments. Each emission is cast back from Parcelable.
     */
    val entriesLiveData: LiveData<Array<RouteEditSaveEntry>> = savedStateHandle
        .getLiveData(SAVED_ENTRIES, initialEntries.map<RouteEditSaveEntry, Parcelable> { it }.toTypedArray())
        .map { it.map { entry -> entry as RouteEditSaveEntry }.toTypedArray() }
        .distinctUntilChanged()

    /**
     * Returns without triggering when no routes are stored or the first has no waypoints. With
     * three routes and the name "Hike", the names become "Hike - 1", "Hike - 2" and "Hike - 3". A
     * blank name becomes null, which createTrigger rejects.
     */
    fun publishRoutes() {
        val routes = CreateRouteViewModel.loadRoutes(context, gson, sharedPreferencesHelper)
        if (routes.isEmpty() || routes.first().shape?.waypoints.isNullOrEmpty()) return
        createTrigger.triggerWith(routes.mapIndexed { index, route ->
            route.copy(
                    name = loadEntries().find { it.type == RouteEditSaveEntryType.NAME }?.value?.takeIf { it.isNotBlank() }?.let {
                        if (routes.size > 1) "${it} - ${index + 1}".takeIf { it.isNotBlank() }
                        else it
                    },
                    activity = loadEntries().find { it.type == RouteEditSaveEntryType.ACTIVITY }?.value?.toLongOrNull()?.let(::RouteActivityId),
                    isPrivate = loadEntries().find { it.type == RouteEditSaveEntryType.PRIVATE }?.value?.toBooleanStrictOrNull(),
                    description = loadEntries().find { it.type == RouteEditSaveEntryType.DESCRIPTION }?.value?.takeIf { it.isNotBlank() }
            )
        })
    }

    /**
     * Values are stored as strings. publishRoutes and submit parse them back with toLongOrNull, so
     * "12" becomes RouteActivityId(12) and a non-number becomes null.
     */
    fun setActivity(activity: Long) = updateEntries(RouteEditSaveEntryType.ACTIVITY) {
        it.copy(
                value = activity.toString()
        )
    }

    fun setDescription(description: String) = updateEntries(RouteEditSaveEntryType.DESCRIPTION) {
        it.copy(
                value = description
        )
    }

    /**
     * Media without an id are dropped and the rest joined, so ids 4 and 9 give "4,9". submit
     * splits this back; an empty string yields an empty media list because the single blank part
     * fails toLongOrNull.
     */
    fun setPhotos(photos: Array<Media>) = updateEntries(RouteEditSaveEntryType.PHOTOS) {
        it.copy(
                value = photos.mapNotNull { it.id }.joinToString(",")
        )
    }

    /**
     * toBooleanStrictOrNull in the readers accepts only "true" or "false", which matches what this
     * setter writes.
     */
    fun setPrivate(private: Boolean) = updateEntries(RouteEditSaveEntryType.PRIVATE) {
        it.copy(
                value = private.toString()
        )
    }

    fun setName(title: String) = updateEntries(RouteEditSaveEntryType.NAME) {
        it.copy(
                value = title
        )
    }

    /**
     * For TRANSFER and SAVE_CREATED, every field is sent. For the edit types, a field equal to its
     * argument is sent as null, so only changed values go out. Renaming nothing but the
     * description sends a null name, activity and privacy.
     */
    fun submit() {
        val isTransfer = args.editSaveType == EditSaveType.TRANSFER || args.editSaveType == EditSaveType.SAVE_CREATED
        saveTrigger.triggerWith(Route(
                id = args.routeId,
                name = loadEntries().find { it.type == RouteEditSaveEntryType.NAME }?.value.takeIf { !(!isTransfer && it == args.routeName) },
                activity = loadEntries().find { it.type == RouteEditSaveEntryType.ACTIVITY }?.value?.toLongOrNull()?.takeIf { !(!isTransfer && it == args.routeActivityId) }?.let(::RouteActivityId),
                isPrivate = loadEntries().find { it.type == RouteEditSaveEntryType.PRIVATE }?.value?.toBooleanStrictOrNull().takeIf { !(!isTransfer && it == args.routePrivate) },
                description = loadEntries().find { it.type == RouteEditSaveEntryType.DESCRIPTION }?.value.takeIf { !(!isTransfer && it == args.routeDescription) },
                medias = loadEntries().find { it.type == RouteEditSaveEntryType.PHOTOS }?.value?.split(",")?.mapNotNull { it.toLongOrNull() }?.map { Media(id = it) }
        ))
    }

    companion object {
        /**
         * The single SavedStateHandle key that holds the entries array read by loadEntries,
         * updateEntries and entriesLiveData.
         */
        private const val SAVED_ENTRIES = "entries"
    }
}
