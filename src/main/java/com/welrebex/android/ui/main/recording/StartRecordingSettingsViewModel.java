/*
 * Backs the screen where recording settings are chosen before a recording starts. Each choice
 * (location providers, filters, route activity, offline, keep-screen-on) lives in the
 * SavedStateHandle under a fixed key, and falls back to shared preferences or model defaults when
 * unset. The constructor builds a main-looper location manager and exposes its location and
 * settings-error streams as LiveData. It also exposes a GGA stream whose HDOP feeds an accuracy
 * value, which a switchMap timer resets to NaN after ten quiet seconds. startRecording checks a
 * guard and that accuracy, then either signals a blocked start, reports poor accuracy, or runs
 * internalStart, which saves the choices, builds every provider/filter pairing, starts the
 * recording manager and fires a navigation event.
 */
package com.welrebex.android.ui.main.recording;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import kotlin.Pair;
import javax.inject.Inject;
import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;
import kotlin.Unit;
import android.os.Looper;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;
import app.util.AppConfig;
import kotlin.jvm.internal.Intrinsics;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welrebex.android.data.local.location.LocationProvider;
import com.welrebex.android.data.manager.LiveTrackingManager;
import com.welrebex.android.data.manager.LocationManager;
import com.welrebex.android.data.manager.RecordingManager;
import com.welrebex.android.data.model.RouteActivity;
import com.welrebex.android.data.model.RouteActivityId;
import com.welrebex.android.data.model.RouteActivityKt;
import com.welrebex.android.data.model.User;
import com.welrebex.android.data.repository.UserRepository;

import util.ModelDefaultsKt;
import app.util.LocationStreamsKt;
import helpers.RecordingGuard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import io.reactivex.rxjava3.kotlin.DisposableKt;
import io.reactivex.rxjava3.kotlin.ObservableKt;

import livedata.EventLiveData;
import livedata.MediatorStatus;


import app.tokenfilter.GgaRecord;

import app.notifications.PreferencesHelper;

import viewmodel.BaseViewModel;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

@SuppressLint("StaticFieldLeak")
@HiltViewModel
public final class StartRecordingSettingsViewModel extends BaseViewModel {

    public static final class Companion {
        private Companion() {
        }
    }

    private final UserRepository userRepository;

    private final RecordingManager recordingManager;

    private final SavedStateHandle savedStateHandle;

    private final FirebaseCrashlytics crashlytics;

    private final Context context;

    private final LocationManager locationManager;

    /**
     * Device locations; a stream error ends this LiveData quietly instead of reaching observers.
     */
    private final LiveData location;

    /**
     * Latest HDOP from GGA records. It is null until the first record carrying HDOP, and NaN after
     * ten seconds without any record.
     */
    private final MutableLiveData accuracy;

    /**
     * Read-only view of the same object as accuracy, handed out by accuracyEvent().
     */
    private final LiveData accuracyData;

    private final LiveData nmeaGga;

    private final LiveData settings;

    /**
     * Set when RecordingGuard blocks a start request.
     */
    private final EventLiveData startEvent;

    private final LiveData startEvents;

    /**
     * Receives the current accuracy (NaN when none) when a start is refused for poor accuracy.
     */
    private final MediatorStatus accuracyEvent;

    private final LiveData accuracyEvents;

    /**
     * Set once the recording manager has been started with the built settings.
     */
    private final EventLiveData navigateEvent;

    private final LiveData navigateEvents;

    public static final Companion Companion = new Companion();

    @Inject
    public StartRecordingSettingsViewModel(final UserRepository userRepository, final RecordingManager recordingManager, final SavedStateHandle savedStateHandle, final FirebaseCrashlytics crashlytics, @ApplicationContext final Context context, final LocationManager.LocationManagerFactory locationManagerFactory, final LiveTrackingManager liveTrackingManager, final ContentResolver contentResolver, final PreferencesHelper sharedPreferencesHelper) {
        super(liveTrackingManager, contentResolver, sharedPreferencesHelper);
        Intrinsics.checkNotNullParameter(userRepository, "userRepository");
        Intrinsics.checkNotNullParameter(recordingManager, "recordingManager");
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        Intrinsics.checkNotNullParameter(crashlytics, "crashlytics");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(locationManagerFactory, "locationManagerFactory");
        Intrinsics.checkNotNullParameter(liveTrackingManager, "liveTrackingManager");
        Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
        Intrinsics.checkNotNullParameter(sharedPreferencesHelper, "sharedPreferencesHelper");
        this.userRepository = userRepository;
        this.recordingManager = recordingManager;
        this.savedStateHandle = savedStateHandle;
        this.crashlytics = crashlytics;
        this.context = context;
        // Uses the default location and altitude providers with no filter, and delivers on the
        // main looper.
        this.locationManager = locationManagerFactory.create(ModelDefaultsKt.defaultLocationProvider(), ModelDefaultsKt.defaultAltitudeProvider(), LocationManager.LocationFilter.NONE, AppConfig.INSTANCE.createLocationRequest(1000L, 0.0F), true, Looper.getMainLooper());
        // LATEST keeps only the newest location if the observer lags. onErrorComplete turns an
        // error into completion, because LiveDataReactiveStreams.fromPublisher rethrows publisher
        // errors.
        Flowable location = this.locationManager.getLocationStream().toFlowable(BackpressureStrategy.LATEST).onErrorComplete();
        Intrinsics.checkNotNullExpressionValue(location, "locationManager.location\u2026       .onErrorComplete()");
        // fromPublisher subscribes only while the LiveData has active observers and cancels when
        // it loses them.
        LiveData liveData = LiveDataReactiveStreams.fromPublisher(location);
        Intrinsics.checkNotNullExpressionValue(liveData, "fromPublisher(this)");
        this.location = liveData;
        MutableLiveData accuracyLiveData = new MutableLiveData();
        this.accuracy = accuracyLiveData;
        this.accuracyData = accuracyLiveData;
        // The map only has a side effect. Each record with an HDOP overwrites accuracy; records
        // without one leave the last value in place and pass through unchanged.
        Observable accuracy = LocationStreamsKt.ggaFixes(null, TimeUnit.MILLISECONDS, Looper.getMainLooper(), crashlytics).map(new Function() {
            public final GgaRecord passThrough(GgaRecord it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Number number = it.getHdop();
                if (number != null) {
                    double doubleValue = number.doubleValue();
                    // postValue works from any thread but applies later on the main thread, so an
                    // immediate getValue may still return the previous value.
                    StartRecordingSettingsViewModel.this.accuracy.postValue(doubleValue);
                }
                return it;
            }

            @Override
            public Object apply(Object o) {
                return passThrough((GgaRecord) o);
            }
        });
        // Without a new GGA sentence for 10 seconds the accuracy becomes unknown
        Disposable timeoutSubscription = accuracy.switchMap(Delay.INSTANCE).subscribe(new Consumer() {
            // Fires only when the latest timer completes, for example records at 0 s and 4 s give
            // one tick at 14 s. The tick number itself is ignored.
            public final void onTimeout(final long tick) {
                StartRecordingSettingsViewModel.this.accuracy.postValue(Double.NaN);
            }

            @Override
            public void accept(Object obj) {
                onTimeout(((Number) obj).longValue());
            }
        }, new Consumer() {
            // After an error this subscription ends, so accuracy no longer resets to NaN for the
            // rest of the view model's life.
            public final void onError(final Throwable it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Timber.Forest.e(it);
                StartRecordingSettingsViewModel.this.crashlytics.recordException(it);
            }

            @Override
            public void accept(Object obj) {
                onError((Throwable) obj);
            }
        });
        Intrinsics.checkNotNullExpressionValue(timeoutSubscription, "switchMap {\n            \u2026         },\n            )");
        // Collected with the base class disposables so the timer subscription is released together
        // with the others.
        DisposableKt.addTo(timeoutSubscription, getDisposables());
        // A second subscription to the same mapped observable, so records reaching this LiveData
        // also pass through the HDOP update.
        Flowable nmeaGga = accuracy.toFlowable(BackpressureStrategy.LATEST).onErrorComplete();
        Intrinsics.checkNotNullExpressionValue(nmeaGga, "observeNmeaGga(firebaseC\u2026       .onErrorComplete()");
        LiveData nmeaGgaData = LiveDataReactiveStreams.fromPublisher(nmeaGga);
        Intrinsics.checkNotNullExpressionValue(nmeaGgaData, "fromPublisher(this)");
        this.nmeaGga = nmeaGgaData;
        // Location-settings errors from the manager, bridged to LiveData the same way as
        // locations.
        Flowable settings = this.locationManager.getSettingsErrorStream().toFlowable(BackpressureStrategy.LATEST).onErrorComplete();
        Intrinsics.checkNotNullExpressionValue(settings, "locationManager.settings\u2026       .onErrorComplete()");
        LiveData settingsData = LiveDataReactiveStreams.fromPublisher(settings);
        Intrinsics.checkNotNullExpressionValue(settingsData, "fromPublisher(this)");
        this.settings = settingsData;
        this.startEvent = new EventLiveData();
        this.startEvents = this.startEvent;
        this.accuracyEvent = new MediatorStatus();
        this.accuracyEvents = this.accuracyEvent;
        this.navigateEvent = new EventLiveData();
        this.navigateEvents = this.navigateEvent;
    }

    /**
     * Kotlin default-argument bridge: bit 0 of mask means the caller omitted ignoreAccuracy, so
     * false is used whatever was passed, e.g. mask 1 with true still starts with false. marker is
     * unused.
     */
    public static void startRecording$default(StartRecordingSettingsViewModel model, boolean ignoreAccuracy, int mask, Object marker) {
        if ((mask & 1) != 0) {
            ignoreAccuracy = false;
        }
        model.startRecording(ignoreAccuracy);
    }

    /**
     * Writing the three choices to preferences first makes them the fallbacks that the getters
     * return in a later session, once the saved-state values are gone.
     */
    private final void internalStart() {
        getSharedPreferencesHelper().getRecordingRouteActivity().set(getRouteActivityId());
        getSharedPreferencesHelper().getDisplayOffline().set(getOffline());
        getSharedPreferencesHelper().getDisplayKeepScreenOn().set(getKeepScreenOn());
        // Every selected location provider is combined with every selected filter
        Disposable startSubscription = ObservableKt.toObservable(getLocationSourceProviders()).flatMap(new Function() {
            public final ObservableSource withFilters(final LocationProvider provider) {
                Intrinsics.checkNotNullParameter(provider, "provider");
                // For example, two providers and two filters give four RecordingSettings, all
                // collected by toList into one list.
                return ObservableKt.toObservable(getKalmanFilter()).map(new Function() {
                    public final RecordingManager.RecordingSettings combine(final LocationManager.LocationFilter filter) {
                        Intrinsics.checkNotNullParameter(filter, "filter");
                        // Each pairing gets the default altitude provider; only the provider and
                        // filter vary.
                        return new RecordingManager.RecordingSettings(provider, ModelDefaultsKt.defaultAltitudeProvider(), filter, null);
                    }

                    @Override
                    public Object apply(Object o) {
                        return combine((LocationManager.LocationFilter) o);
                    }
                });
            }

            @Override
            public Object apply(Object o) {
                return withFilters((LocationProvider) o);
            }
        }).toList().subscribe(new Consumer() {
            public final void startWith(final List list) {
                Intrinsics.checkNotNullParameter(list, "list");
                // No scheduler is set, so this runs synchronously on the thread calling
                // startRecording. setValue below therefore requires that to be the main thread.
                recordingManager.startRecording(list, new Pair(Double.NaN, Double.NaN), null, null);
                navigateEvent.setValue(Unit.INSTANCE);
            }

            @Override
            public void accept(Object obj) {
                startWith((List) obj);
            }
        }, ErrorLogger.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(startSubscription, "private fun internalStar\u2026.addTo(disposables)\n    }");
        DisposableKt.addTo(startSubscription, getDisposables());
    }

    /**
     * Stores the choices as the preferences the next start falls back to (as a start does).
     */
    public final void applySettings() {
        getSharedPreferencesHelper().getRecordingRouteActivity().set(getRouteActivityId());
        getSharedPreferencesHelper().getDisplayOffline().set(getOffline());
        getSharedPreferencesHelper().getDisplayKeepScreenOn().set(getKeepScreenOn());
    }

    /**
     * True only for a known, non-NaN HDOP of at most 5. For example, 4.2 and 5.0 pass, while 5.1,
     * NaN, or no value yet fail.
     */
    private final boolean hasGoodAccuracy() {
        Double current = (Double) accuracy.getValue();
        return !(current == null || Double.isNaN(current) || current > Double.valueOf(5.0d));
    }

    /**
     * Saved state wins; otherwise a single default filter. The setter stores the default for an
     * empty list, so the list normally has at least one entry.
     */
    public final List<LocationManager.LocationFilter> getKalmanFilter() {
        List<LocationManager.LocationFilter> saved = (List) savedStateHandle.get("recordingSettingsKalmanFilter");
        return saved != null ? saved : CollectionsKt.listOf(ModelDefaultsKt.defaultLocationFilter());
    }

    /**
     * Falls back to the stored display preference that internalStart and applySettings write.
     */
    public final boolean getKeepScreenOn() {
        Boolean saved = (Boolean) savedStateHandle.get("recordingSettingsKeepScreenOn");
        return saved != null ? saved : (Boolean) getSharedPreferencesHelper().getDisplayKeepScreenOn().get();
    }

    /**
     * Same fallback pattern as getKalmanFilter, using the default provider.
     */
    public final List<LocationProvider> getLocationSourceProviders() {
        List<LocationProvider> saved = (List) savedStateHandle.get("recordingSettingsLocationSourceProviders");
        return saved != null ? saved : CollectionsKt.listOf(ModelDefaultsKt.defaultLocationProvider());
    }

    public final boolean getOffline() {
        Boolean saved = (Boolean) savedStateHandle.get("recordingSettingsOffline");
        return saved != null ? saved : (Boolean) getSharedPreferencesHelper().getDisplayOffline().get();
    }

    /**
     * Lookup order is: saved state, then the preference via getRouteActivityIdOrDefault. The
     * default passed is the id of the user's first activity, or 0 when there is no user data or
     * the list is empty.
     */
    public final long getRouteActivityId() {
        Long saved = (Long) savedStateHandle.get("recordingSettingsRouteActivity");
        if (saved != null) {
            return saved.longValue();
        }
        PreferencesHelper helper = getSharedPreferencesHelper();
        User data = userRepository.getData();
        List<RouteActivityId> activities = data != null ? data.getActivities() : null;
        RouteActivityId first;
        return helper.getRouteActivityIdOrDefault((activities == null || (first = (RouteActivityId) CollectionsKt.firstOrNull(activities)) == null) ? 0L : first.getId());
    }

    /**
     * Ids of the user's activities. Duplicates collapse in the set, and the result is empty when
     * no user data is loaded.
     */
    public final Set<Long> getRouteActivityIds() {
        User data = userRepository.getData();
        Set<Long> ids = null;
        List<RouteActivityId> activities = data == null ? null : data.getActivities();
        if (activities != null) {
            // The size hint only presizes the list, using 10 when the size is not known.
            Collection<Long> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(activities, 10));
            for (RouteActivityId id : activities) {
                collection.add(id.getId());
            }
            ids = CollectionsKt.toSet(collection);
        }
        return ids != null ? ids : SetsKt.emptySet();
    }

    /**
     * Finds the enum entry whose id equals the current route activity id, then returns its
     * position in the name-sorted, favorites-first order. The result is -1 when no entry matches,
     * because indexOf then searches for null.
     */
    public final int getSelectedRouteActivity() {
        RouteActivity[] sorted = RouteActivityKt.sortByNameWithFavoritesFirst(RouteActivity.values(), context, getRouteActivityIds());
        RouteActivity[] list = RouteActivity.values();
        RouteActivity activity = null;
        int length = list.length;
        int i = 0;
        while (i < length) {
            RouteActivity candidate = list[i];
            if (candidate.getId() == getRouteActivityId()) {
                activity = candidate;
                break;
            }
            i++;
        }
        return ArraysKt.indexOf(sorted, activity);
    }

    public final Set getSosContacts() {
        return (Set) getSharedPreferencesHelper().getSosContacts().get();
    }

    public final LiveData getNavigateEvents() {
        return navigateEvents;
    }

    public final LiveData getStartEvents() {
        return startEvents;
    }

    public final LiveData getSettings() {
        return settings;
    }

    public final LiveData getNmeaGga() {
        return nmeaGga;
    }

    /**
     * Despite its name, this returns the continuous accuracy value (HDOP or NaN), not the refusal
     * events returned by accuracyEvents().
     */
    public final LiveData accuracyEvent() {
        return accuracyData;
    }

    public final LiveData accuracyEvents() {
        return accuracyEvents;
    }

    public final LiveData getLocation() {
        return location;
    }

    /**
     * An empty selection is stored as the default filter. Otherwise internalStart would pair
     * providers with nothing and start with an empty settings list.
     */
    public final void setKalmanFilter(final List list) {
        Intrinsics.checkNotNullParameter(list, "value");
        savedStateHandle.set("recordingSettingsKalmanFilter", list.isEmpty() ? CollectionsKt.listOf(ModelDefaultsKt.defaultLocationFilter()) : list);
    }

    public final void setKeepScreenOn(final boolean keepScreenOn) {
        savedStateHandle.set("recordingSettingsKeepScreenOn", Boolean.valueOf(keepScreenOn));
    }

    /**
     * An empty selection becomes the default provider, for the same reason as setKalmanFilter.
     */
    public final void setLocationSourceProviders(final List list) {
        Intrinsics.checkNotNullParameter(list, "value");
        savedStateHandle.set("recordingSettingsLocationSourceProviders", list.isEmpty() ? CollectionsKt.listOf(ModelDefaultsKt.defaultLocationProvider()) : list);
    }

    public final void setOffline(final boolean offline) {
        savedStateHandle.set("recordingSettingsOffline", Boolean.valueOf(offline));
    }

    public final void setRouteActivityId(final long routeActivityId) {
        savedStateHandle.set("recordingSettingsRouteActivity", Long.valueOf(routeActivityId));
    }

    /**
     * The guard is checked first, so ignoreAccuracy cannot bypass it. Without ignoreAccuracy and
     * with HDOP at 7.3, the start is refused and 7.3 is posted; with no reading yet, NaN is
     * posted.
     */
    public final void startRecording(final boolean ignoreAccuracy) {
        Double reported;
        if (RecordingGuard.shouldBlockStart()) {
            this.startEvent.setValue(Unit.INSTANCE);
        } else if (ignoreAccuracy) {
            internalStart();
        } else if (hasGoodAccuracy()) {
            internalStart();
        } else {
            MediatorStatus mediatorStatus = this.accuracyEvent;
            Double current = (Double) this.accuracy.getValue();
            if (current == null) {
                reported = Double.valueOf(Double.NaN);
            } else {
                reported = current;
            }
            mediatorStatus.postEvent(reported);
        }
    }
}
