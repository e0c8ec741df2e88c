package viewmodel

import android.content.ContentResolver
import android.provider.ContactsContract
import app.loadstate.singleWithState
import app.loadstate.startedFlowable
import app.loadstate.toStateLiveData
import app.notifications.PreferencesHelper
import com.welrebex.android.data.manager.LiveTrackingManager
import com.welrebex.android.data.model.LiveTracking
import com.welrebex.android.data.model.LiveTrackingDataInterval
import com.welrebex.android.data.model.RouteId
import io.reactivex.rxjava3.kotlin.addTo
import livedata.ActionTrigger
import livedata.toSingleLiveEvent

/**
 * The live-tracking and display settings' view model: the running tracking, the contacts it notifies and the
 * start and stop actions with their states, each state handed to the screen once (the screen
 * builds itself again on each).
 */
open class BaseViewModel(
    val liveTrackingManager: LiveTrackingManager,
    private val contentResolver: ContentResolver,
    val sharedPreferencesHelper: PreferencesHelper,
) : base.BaseViewModel() {

    /** The running tracking, null when none runs. */
    val tracking: LiveTracking?
        get() = liveTrackingManager.currentLiveTracking()

    private val startTrigger = ActionTrigger(function = { route: RouteId ->
        liveTrackingManager.fetchLiveTracking(route.routeId).map<Any> { it }.singleWithState()
    }).apply { addTo(disposables) }

    val trackingState = startTrigger.toStateLiveData<LiveTracking>().toSingleLiveEvent()

    private val stopTrigger = ActionTrigger(function = { _: Unit ->
        liveTrackingManager.deferCancelTracking().startedFlowable()
    }).apply { addTo(disposables) }

    val trackingError = stopTrigger.toStateLiveData<Unit>().toSingleLiveEvent()

    fun startTracking(routeId: Long?) = startTrigger.triggerWith(RouteId(routeId))

    fun stopTracking() = stopTrigger.triggerWith(Unit)

    /** The minutes between two positions sent while tracking. */
    val intervalMinutes: Int
        get() = LiveTrackingDataInterval.getOrDefault(sharedPreferencesHelper.liveTrackingDataInterval.get()).minutes

    /** The ids of the contacts chosen in the live-tracking contacts settings. */
    val contacts: Set<String>
        get() = sharedPreferencesHelper.liveTrackingContacts.get()

    /** The phone numbers of those contacts (needs the contacts permission). */
    val recipients: Set<String>
        get() {
            val ids = contacts
            if (ids.isEmpty()) return emptySet()
            return contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " IN (" + ids.joinToString(",") { "?" } + ")",
                ids.toTypedArray(),
                null
            )?.use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toSet()
            } ?: emptySet()
        }
}
