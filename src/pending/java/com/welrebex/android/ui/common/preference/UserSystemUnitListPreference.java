package com.welrebex.android.ui.common.preference;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import datastore.DataRepositoryProvider;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.k_2;

import com.welrebex.android.data.model.SystemUnit;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the account's unit system in a list preference and writes choices through the data store
 * instead of persisting them locally.
 */
public final class UserSystemUnitListPreference extends ListPreference {

    private Disposable disposable;
    private boolean attached;

    @Override
    public void K0(androidx.preference.b_2 dataStore) {
        super.K0(dataStore);

        // Subscribes only if the preference is already attached. A data store set before attach
        // starts no observation here.
        observeUnitChanges();
    }

    @Override
    public void Y() {
        super.Y();

        attached = true;
    }

    @Override
    public void e0() {
        super.e0();

        attached = false;

        // Disposing ends the subscription, but the field keeps the disposed instance.
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.e();
        }
    }

    private final void observeUnitChanges() {
        androidx.preference.b_2 dataStore = I();
        // Returns without subscribing unless the data store is a DataRepositoryProvider and the
        // preference is attached.
        if (!(dataStore instanceof DataRepositoryProvider) || !attached) {
            return;
        }

        DataRepositoryProvider dataRepositoryProvider = (DataRepositoryProvider) dataStore;
        disposable = dataRepositoryProvider.getUserRepository().getDataObservable().a0(AndroidSchedulers.mainThread()).n0(value -> {
            Intrinsics.checkNotNullParameter(value, "value");
            // Only the "SharedPreferencesHelper:accountSystemUnit" key takes the unit name; any
            // other key gets "". Locale.ROOT keeps the lowercased name the same under every device
            // locale.
            l1(Intrinsics.areEqual(y(), "SharedPreferencesHelper:accountSystemUnit") ? value.getPreferenceUnit().name().toLowerCase(Locale.ROOT) : "");
        });
    }

    public UserSystemUnitListPreference(Context context) {
        this(context, null, 0, 0, 14, null);
    }

    public UserSystemUnitListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0, 12, null);
    }

    public UserSystemUnitListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0, 8, null);
    }

    public UserSystemUnitListPreference(Context context, AttributeSet attrs,
                                        int defStyleAttr, int defStyleRes, int mask,
                                        DefaultConstructorMarker marker) {
        // Mask bits pick defaults: 2 means null attrs, 4 means k_2.b, 8 means style res 0. For
        // example, the one-argument constructor passes 14 (2|4|8), so all three defaults apply.
        this(context, (mask & 2) != 0 ? null : attrs,
                (mask & 4) != 0 ? k_2.b : defStyleAttr,
                (mask & 8) != 0 ? 0 : defStyleRes);
    }

    public UserSystemUnitListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        Intrinsics.checkNotNullParameter(context, "context");

        final UserSystemUnitListPreference preference = this;
        O0(it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            // The summary is derived from the current value. valueOfOrDefault maps any stored
            // string to a SystemUnit name resource.
            return context.getString(SystemUnit.Companion.valueOfOrDefault(preference.h1()).getNameRes());
        });
        G0((final Preference preference1, final Object newValue) -> {

            Intrinsics.checkNotNullParameter(preference1, "<anonymous parameter 0>");

            androidx.preference.b_2 dataStore = preference.I();
            final DataRepositoryProvider dataRepositoryProvider = (dataStore instanceof DataRepositoryProvider) ? (DataRepositoryProvider) dataStore : null;
            if (dataRepositoryProvider != null) {
                String key = preference.y();
                Intrinsics.checkNotNullExpressionValue(key, "key");
                dataRepositoryProvider.updateValue(key, newValue.toString());
            }
            // Returning false rejects the local change, so the shown value updates only when the
            // repository emits the written value.
            return false;

        });
    }
}
