/*
 * Backs a tile-layer screen. A manually fired remote refresh of layer statistics is exposed as
 * load state. Separately, getSelectedLayers joins the stored layer-usage records against the
 * layers of all tile providers, building (label, extension, usage) triples ordered by
 * LayerLabelComparator. The join reads the repositories synchronously on each call.
 */
package app.more

import app.notifications.PreferencesHelper
import base.BaseViewModel
import app.loadstate.startedFlowable
import app.loadstate.toStateLiveData
import com.welrebex.android.data.model.TileProviderLayer
import com.welrebex.android.data.repository.TileLayerStatsRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.ui.common.viewmodel.TriggerLiveData
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class TileLayersViewModel @Inject constructor(
    private val tileProvidersRepository: TileProvidersRepository,
    private val sharedPreferencesHelper: PreferencesHelper,
    tileLayerStatsRepository: TileLayerStatsRepository
) : BaseViewModel() {

    /**
     * Never fires on its own; ignoreElement keeps only completion or error for the state exposed
     * by layers.
     */
    private val layersTrigger = TriggerLiveData(
        flowable = tileLayerStatsRepository.forceRefreshFromRemote().ignoreElement().startedFlowable(),
        autoTriggerOnActivatedPolicy = TriggerLiveData.AutoTriggerPolicy.NEVER,
        throttle = 0L,
        throttleUnit = TimeUnit.MILLISECONDS,
        throttleScheduler = Schedulers.computation()
    ).apply { addTo(compositeDisposable) }
    val layers = layersTrigger.toStateLiveData<Unit>()

    /**
     * Each stored usage is (layer id, extension, usage value). mapNotNull drops usages whose id
     * matches no provider layer. For example, usages for ids "a" and "x", where only "a" exists,
     * give a single triple.
     */
    fun getSelectedLayers(): List<Triple<String, String, Long>> =
        sharedPreferencesHelper.layersUsage.mapNotNull { usage ->
            val layerId = usage.first
            val extension = usage.second
            val usage = usage.third
            val allProviders = tileProvidersRepository.allProviders
            // The provider list is re-read and flattened for every usage entry, so the cost grows
            // with usages times layers.
            val allLayers = allProviders.fold(mutableListOf<TileProviderLayer>()) { accum, provider ->
                accum.addAll(provider.allLayers)
                accum
            }
            // find returns the first match, so if two providers hold the same layer id, the
            // earlier provider's label is used.
            val layer = allLayers.find { it.id == layerId }
            layer?.let {
                Triple(it.label, extension, usage)
            }
        }.sortedWith(LayerLabelComparator())


    fun refreshLayers() {
        layersTrigger.trigger()
    }

    // Orders in descending order.
    class LayerLabelComparator : Comparator<Triple<String, String, Long>> {

        override fun compare(layer: Triple<String, String, Long>, other: Triple<String, String, Long>): Int {
            // Compares the second elements (the extensions) with the arguments swapped, giving
            // descending order, e.g. "png" before "jpg"; the labels take no part in the ordering.
            return compareValues(other.second, layer.second)
        }


    }

}
