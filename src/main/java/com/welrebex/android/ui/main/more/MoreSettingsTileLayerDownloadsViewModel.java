/*
 * Supplies the downloads screen with a filtered list of completed downloads read from DownloadDao,
 * and with a status stream for a remote refresh. The repository's forceRefreshFromRemote stream,
 * wrapped as async state, is held by a DelayedTrigger that refresh fires. A MediatorStatus
 * observes that trigger through a SearchSource and is exposed as status.
 */
package com.welrebex.android.ui.main.more;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.Transformations;

import base.BaseViewModel;

import com.welrebex.android.data.model.Download;
import com.welrebex.android.data.repository.TileLayerDownloadsRepository;

import dagger.hilt.android.lifecycle.HiltViewModel;

import app.database.dao.DownloadDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import app.loadstate.AsyncStateKt;

import livedata.DelayedTrigger;
import livedata.MediatorStatus;
import livedata.SearchObserver;
import livedata.SearchSource;

@HiltViewModel
public final class MoreSettingsTileLayerDownloadsViewModel extends BaseViewModel {
  private final DownloadDao downloadDao;
  private final DelayedTrigger trigger;
  private final LiveData status;

  @Inject
  public MoreSettingsTileLayerDownloadsViewModel(DownloadDao downloadDao, TileLayerDownloadsRepository tileLayerDowRepository) {
    super();
    this.downloadDao = downloadDao;
    // The stream is built once here, and refresh only fires the trigger instead of building a new
    // stream.
    Flowable resultStream = AsyncStateKt.asAsyncState(tileLayerDowRepository.forceRefreshFromRemote());
    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
    Scheduler scheduler = Schedulers.computation();
    DelayedTrigger delayedTrigger = new DelayedTrigger(resultStream, false, 0L, timeUnit, scheduler);
    // Registers the trigger in the view model's disposables alongside its other subscriptions.
    getDisposables().add(delayedTrigger);
    this.trigger = delayedTrigger;
    MediatorStatus mediatorStatus = new MediatorStatus();
    SearchSource searchSource = new SearchSource(mediatorStatus);
    // The trigger is the only source added to the mediator, so status reflects only the refresh
    // stream.
    mediatorStatus.addSource(this.trigger, new SearchObserver(searchSource));
    this.status = mediatorStatus;
  }

  public final LiveData<List<Download>> getCompletedDownloads() {
    // Re-filters on each DAO emission, and distinctUntilChanged then drops a list equal to the
    // previous one so the fragment does not rebuild identical rows.
    Flowable completed = this.downloadDao.getCount().map(list -> filterCompleted((List) list));
    LiveData data = LiveDataReactiveStreams.fromPublisher(completed);
    return Transformations.distinctUntilChanged(data);
  }

  // Keeps fully downloaded tile layers that were not yet shared with the server
  private static List filterCompleted(List list) {
    ArrayList destination = new ArrayList<>();
    for (Object element : list) {
      Download it = (Download) element;
      Integer progress;
      // For example, an unshared download with a tile layer id at progress 100 is kept. The same
      // download at progress 99, with null progress, or already shared is dropped.
      if (!it.getSharedWithServer() && it.getTileLayerId() != null
          && (progress = it.getProgress()) != null && progress.intValue() == 100) {
        destination.add(element);
      }
    }
    return destination;
  }

  public final LiveData getStatus() {
    return this.status;
  }

  /**
   * Called from the Send button and fires the trigger built in the constructor.
   */
  public final void refresh() {
    this.trigger.trigger();
  }
}
