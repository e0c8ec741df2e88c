/*
 * Provides tile layer usage statistics for a settings screen. The constructor wraps the stats
 * repository's forced remote refresh in a DelayedTrigger and registers it with the view model's
 * disposables. It feeds that trigger into a MediatorStatus, which is exposed through
 * getLayerStats, and refresh() fires the trigger again. getSortedLayers does not use that stream:
 * it joins the usage triples stored in preferences with the layers of every tile provider by id
 * and replaces each id with the layer's label. It drops usages whose layer no longer exists and
 * sorts the rest with LabelDescendingComparator.
 */
package com.welrebex.android.ui.main.more;

import androidx.lifecycle.LiveData;

import com.welrebex.android.data.model.TileProvider;
import com.welrebex.android.data.model.TileProviderLayer;
import com.welrebex.android.data.repository.TileLayerStatsRepository;
import com.welrebex.android.data.repository.TileProvidersRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import base.BaseViewModel;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.loadstate.LoadStateKtKt;

import livedata.DelayedTrigger;
import livedata.MediatorStatus;
import livedata.SearchObserver;
import livedata.SearchSource;

import io.reactivex.rxjava3.kotlin.DisposableKt;

import app.notifications.PreferencesHelper;

import kotlin.Triple;

import kotlin.collections.CollectionsKt;
import dagger.hilt.android.lifecycle.HiltViewModel;

@HiltViewModel
public final class MoreSettingsTileLayerStatsViewModel extends BaseViewModel {

    /**
     * Re-runs the remote refresh flowable each time it is triggered; it is shared by the
     * constructor and refresh().
     */
    private final DelayedTrigger layerStatsSource;
    private final LiveData layerStats;

    private final TileProvidersRepository providersRepository;
    private final PreferencesHelper sharedPreferencesHelper;

    @Inject
    public MoreSettingsTileLayerStatsViewModel(
            TileProvidersRepository tileProvidersRepository,
            PreferencesHelper sharedPreferencesHelper,
            TileLayerStatsRepository tileLayerStatsRepository) {
        this.providersRepository = tileProvidersRepository;
        this.sharedPreferencesHelper = sharedPreferencesHelper;

        // Built with a 0 ms time argument on the computation scheduler; each emission carries the
        // load state of the forced refresh.
        layerStatsSource = new DelayedTrigger(LoadStateKtKt.asStateFlowable(tileLayerStatsRepository.forceRefreshFromRemote()), false, 0L, TimeUnit.MILLISECONDS, Schedulers.computation());
        // Ties the trigger's subscription to the base view model's disposables, so it is released
        // along with them.
        DisposableKt.addTo(layerStatsSource, getDisposables());

        MediatorStatus layerStats = new MediatorStatus();
        // layerStats takes its values from layerStatsSource through this observer chain, so
        // observers of getLayerStats see every refresh.
        layerStats.addSource(layerStatsSource, new SearchObserver(new SearchSource(layerStats)));
        this.layerStats = layerStats;
    }

    @SuppressWarnings("unchecked")
    public final List getSortedLayers() {
        Collection result = new ArrayList();
        Iterable tileLayerStats = sharedPreferencesHelper.getLayersUsage();
        for (Object item : tileLayerStats) {
            Triple layerInfo = (Triple) item;
            // The provider list and the flattened layer list are rebuilt for every stored usage
            // entry, so the work grows with entries × layers.
            Iterable allProviders = providersRepository.getAllProviders();
            ArrayList allLayers = new ArrayList();
            for (Object provider : allProviders) {
                CollectionsKt.addAll(allLayers, ((TileProvider) provider).getAllLayers());
            }

            Iterator layerIterator = allLayers.iterator();

            // First layer whose id matches the stored layer id, or null.
            Object match;
            // Linear search; if several layers share an id, the first one in provider order wins.
            do {
                if (!layerIterator.hasNext()) {
                    match = null;
                    break;
                }

                Object element = layerIterator.next();
                TileProviderLayer it = (TileProviderLayer) element;
                // The triple's first element must be a Number; it is compared as a long against
                // the layer id.
                if (it.getId() != ((Number) layerInfo.getFirst()).longValue()) {
                    continue;
                }

                match = element;
                break;
            } while (true);

            TileProviderLayer layer = (TileProviderLayer) match;
            Triple tripleResult;
            if (layer != null) {
                // The result keeps the usage's second and third elements but puts the layer label
                // first. For example, usage (5, "a", x) with layer 5 labelled "Topo" becomes
                // ("Topo", "a", x).
                tripleResult = new Triple(layer.getLabel(), layerInfo.getSecond(), layerInfo.getThird());
            } else {
                tripleResult = null;
            }

            // Usages whose id matches no current layer are skipped rather than returned with a
            // null label.
            if (tripleResult != null) {
                result.add(tripleResult);
            }
        }

        // The comparator casts each second element to String, so it sorts by that value, not by
        // the label. For example, seconds "a" and "b" come out with "b" first.
        return CollectionsKt.sortedWith(result, new LabelDescendingComparator());
    }

    public final LiveData getLayerStats() {
        return layerStats;
    }

    public final void refresh() {
        this.layerStatsSource.trigger();
    }
}
