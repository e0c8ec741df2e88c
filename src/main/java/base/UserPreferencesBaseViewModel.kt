package base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceDataStore
import api.AccountPreferences
import com.welrebex.android.data.ResultAsyncState
import app.loadstate.toStateLiveData
import livedata.toSingleLiveEvent
import io.reactivex.rxjava3.kotlin.addTo

/**
 * The base of the view models whose preference screens show the signed-in user's own fields: those
 * preferences read and write through [userDataStore], and each write's outcome comes out of
 * [emailSaveState] (Loading, then Completed with the key and value, or Failed), each once: a
 * screen coming back does not get the last one again.
 */
abstract class UserPreferencesBaseViewModel(private val userDataStore: AccountPreferences) : BaseViewModel() {

    private val saveState = MutableLiveData<Any>()
    val emailSaveState: LiveData<ResultAsyncState<Pair<String, Any?>>> = saveState.toStateLiveData<Pair<String, Any?>>().toSingleLiveEvent()

    init {
        userDataStore.events.subscribe { saveState.postValue(it) }.addTo(disposables)
    }

    /** The data store the user's preferences are bound to. */
    fun getAccountText(): PreferenceDataStore = userDataStore

    override fun onCleared() {
        userDataStore.dispose()
        super.onCleared()
    }
}
