/*
 * Lets the user pick a server from an injected list and stores its name in preferences. It then
 * refreshes the config, POI and tile-provider repositories one after another. Load states from
 * that refresh go into a channel, which the UI reads through selectionFlow. If any refresh throws,
 * the earlier server name is written back before the error propagates.
 */
package app.server

import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.loadstate.LoadState
import app.loadstate.emitStates
import app.notifications.PreferencesHelper
import com.welrebex.android.data.model.Server
import com.welrebex.android.data.repository.ConfigPoiRepository
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await

@HiltViewModel
class ServerSelectionViewModel @Inject constructor(
    private val configRepository: ConfigRepository,
    private val configPoiRepository: ConfigPoiRepository,
    private val tileProvidersRepository: TileProvidersRepository,
    private val sharedPreferencesHelper: PreferencesHelper,
    val serverList: Array<Server>,
) : BaseViewModel() {
    /**
     * The channel is a rendezvous channel, so send suspends until a collector of selectionFlow
     * takes the state.
     */
    private val selectionEvents =
        Channel<LoadState>()

    val selectionFlow: Flow<LoadState> =
        selectionEvents.receiveAsFlow()

    /**
     * indexOf gives -1 when the stored server is not in the list, and coercing turns that into 0,
     * the first entry.
     */
    val selectedServerIndex: Int
        get() =
            serverList
                .indexOf(sharedPreferencesHelper.findSelectedServer())
                .coerceAtLeast(0)

    fun selectServer(index: Int) {
        // This is captured before the write so the catch below can restore it.
        val previous = sharedPreferencesHelper.serverName.get()
        // An out-of-range index leaves the preference untouched, but the refresh below still runs.
        serverList.getOrNull(index)?.let { sharedPreferencesHelper.serverName.set(it.name) }
        viewModelScope.launch {
            FlowCollector<LoadState> { selectionEvents.send(it) }.emitStates {
                try {
                    // Each await finishes before the next refresh starts, so a failure here skips
                    // the later two.
                    configRepository.refreshFromRemote().await()
                    configPoiRepository.refreshFromRemote().await()
                    tileProvidersRepository.refreshFromRemote().await()
                } catch (error: Throwable) {
                    // Restore the previously selected server when any refresh fails.
                    sharedPreferencesHelper.serverName.set(previous)
                    // Rethrowing lets emitStates see the failure after the preference is rolled
                    // back.
                    throw error
                }
            }
        }
    }
}
