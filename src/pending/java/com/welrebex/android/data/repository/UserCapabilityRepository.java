/*
 * Caches a capability record as Gson JSON in preferences, along with a save timestamp and a
 * version number, and obtains a remote copy through userApiInterface.getCapability. The base class
 * gets a one-hour span and a lambda reading the ignore-repository-duration preference. hasFeature
 * and hasMap answer from getData and return false when no record is available.
 */
package com.welrebex.android.data.repository;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import ab.UserApiInterface;

import com.google.gson.Gson;
import com.welrebex.android.data.model.Capability;
import com.welrebex.android.data.model.Feature;

import kotlin.Unit;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import app.notifications.PreferencesHelper;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class UserCapabilityRepository extends DataRepository<Capability> {
    private final UserApiInterface userApiInterface;
    private final Gson gson;
    private final PreferencesHelper sharedPreferencesHelper;

    @Inject
    public UserCapabilityRepository(UserApiInterface userApiInterface, Gson gson,
            PreferencesHelper sharedPreferencesHelper) {
        // The last argument is the marker of the Kotlin constructor taking an inline Duration.
        super(DurationKt.toDuration(1, DurationUnit.HOURS),
                () -> (Boolean) sharedPreferencesHelper.getIgnoreRepositoryDuration().get(), null);
        this.userApiInterface = userApiInterface;
        this.gson = gson;
        this.sharedPreferencesHelper = sharedPreferencesHelper;
    }

    @Override
    protected long getAge_UwyO8pc() {
        long currentTimeMillis = System.currentTimeMillis();
        long capabilityDate = ((Number) sharedPreferencesHelper.getCapabilityDate().get()).longValue();
        // Age is the milliseconds since the last write: saved at 0 and read at 3,600,000 gives
        // 3,600,000 ms, one hour, equal to the span given to the base class.
        return DurationKt.toDuration(currentTimeMillis - capabilityDate, DurationUnit.MILLISECONDS);
    }

    public final boolean hasFeature(Feature feature) {
        // A null record from getData yields false instead of throwing; hasMap below follows the
        // same rule.
        Capability data = getData();
        return data != null && data.hasFeature(feature);
    }

    public final boolean hasMap(String mapId) {
        Capability data = getData();
        return data != null && data.hasMap(mapId);
    }

    @Override
    protected Completable setLocalDataSingle(Capability data) {
        return Completable.s(() -> {
            // Null removes all three keys so the record, date and version are cleared together;
            // otherwise the version written is the same number that getRemoteVersion returns as
            // text.
            if (data == null) {
                sharedPreferencesHelper.getCapability().delete();
                sharedPreferencesHelper.getCapabilityDate().delete();
                sharedPreferencesHelper.getCapabilityVersion().delete();
            } else {
                sharedPreferencesHelper.getCapability().set(gson.toJson(data));
                sharedPreferencesHelper.getCapabilityDate().set(System.currentTimeMillis());
                sharedPreferencesHelper.getCapabilityVersion().set(3842974);
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    protected Single<Capability> getLocalDataSingle() {
        return Single.u(() -> {
            // Gson returns null for a null JSON string, which is turned into the base class's
            // missing-data exception inside the Single rather than emitted as null.
            Capability capability = gson.fromJson(
                    (String) sharedPreferencesHelper.getCapability().get(), Capability.class);
            if (capability == null) {
                throw getMissingLocalDataException();
            }
            return capability;
        });
    }

    @Override
    protected String getLocalVersion() {
        // Reads the stored number back as text, so after a write by setLocalDataSingle it equals
        // the string from getRemoteVersion.
        return String.valueOf(((Number) sharedPreferencesHelper.getCapabilityVersion().get()).intValue());
    }

    @Override
    protected Single<Capability> getRemoteDataSingle() {
        return userApiInterface.getCapability().x(result -> result.getData());
    }

    @Override
    protected String getRemoteVersion() {
        return "3842974";
    }
}
