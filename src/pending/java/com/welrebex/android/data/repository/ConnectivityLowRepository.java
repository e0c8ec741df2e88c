/*
 * Decides whether the connection is slow by timing one download, and caches that boolean in
 * preferences together with the time it was saved. The constructor hands the base class a
 * one-minute span and a lambda reading the ignore-repository-duration preference. getAge measures
 * the time since the saved timestamp. setLocalDataSingle writes or clears the value and timestamp
 * together, and getLocalDataSingle reads the saved value back.
 */
package com.welrebex.android.data.repository;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import ab.ConnectivitySpeedApiInterface;

import eg.d0_2;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import app.notifications.PreferencesHelper;

public final class ConnectivityLowRepository extends DataRepository<Boolean> {
    public static final Companion Companion = new Companion();
    /**
     * Threshold for the read time: 2001 yields true (low) and exactly 2000 yields false, because
     * the check is strictly greater.
     */
    private static final long MAX_READ_TIME = 2000L;
    private final ConnectivitySpeedApiInterface connectivitySpeedApiInterface;
    private final PreferencesHelper sharedPreferencesHelper;

    public ConnectivityLowRepository(ConnectivitySpeedApiInterface connectivitySpeedApiInterface,
            PreferencesHelper sharedPreferencesHelper) {
        // The last argument is the marker of the Kotlin constructor taking an inline Duration.
        super(DurationKt.toDuration(1, DurationUnit.MINUTES),
                () -> (Boolean) sharedPreferencesHelper.getIgnoreRepositoryDuration().get(), null);
        this.connectivitySpeedApiInterface = connectivitySpeedApiInterface;
        this.sharedPreferencesHelper = sharedPreferencesHelper;
    }

    @Override
    protected long getAge_UwyO8pc() {
        // Age is now minus the saved timestamp: saved at 1,000,000 and read at 1,060,000 gives
        // 60,000 ms, one minute, the same span passed to the base class.
        long currentTimeMillis = System.currentTimeMillis();
        long connectivityLowDate = ((Number) sharedPreferencesHelper.getConnectivityLowDate().get()).longValue();
        return DurationKt.toDuration(currentTimeMillis - connectivityLowDate, DurationUnit.MILLISECONDS);
    }

    @Override
    protected Single<Boolean> getRemoteDataSingle() {
        // The connection counts as low when downloading a small image takes longer than MAX_READ_TIME.
        return connectivitySpeedApiInterface.download("https://images.example/20k_img.jpg")
                .I(3000L, TimeUnit.MILLISECONDS)
                .x(response -> {
                    d0_2 networkResponse = response.h().X();
                    // A missing inner response gives Long.MAX_VALUE, which exceeds MAX_READ_TIME,
                    // so it is reported as low connectivity rather than as an error.
                    return networkResponse != null
                            ? networkResponse.k0() - networkResponse.p0()
                            : Long.MAX_VALUE;
                })
                .E(Long.MAX_VALUE)
                .x(readTime -> readTime > MAX_READ_TIME);
    }

    @Override
    protected Completable setLocalDataSingle(Boolean data) {
        return Completable.s(() -> {
            // Null clears both keys so that no leftover timestamp outlives its value; otherwise
            // the timestamp is rewritten with every value, so the age restarts at each write.
            if (data == null) {
                sharedPreferencesHelper.getConnectivityLow().delete();
                sharedPreferencesHelper.getConnectivityLowDate().delete();
            } else {
                sharedPreferencesHelper.getConnectivityLow().set(data);
                sharedPreferencesHelper.getConnectivityLowDate().set(System.currentTimeMillis());
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    protected Single<Boolean> getLocalDataSingle() {
        return Single.u(() -> (Boolean) sharedPreferencesHelper.getConnectivityLow().get());
    }

    public static final class Companion {
        private Companion() {}
    }
}
