/*
 * A list preference for the account's unit system that does not store its own choice: a picked
 * value is written to the AccountPreferences data store, and the shown value is set from the user
 * repository's data stream, observed on the main thread. The subscription starts in
 * setPreferenceDataStore only if onAttached has already run, and onDetached disposes it. The
 * summary maps the current value to a SystemUnit and shows that unit's name string.
 */
package com.welrebex.android.ui.common.preference;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import api.AccountPreferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;

import com.welrebex.android.data.model.SystemUnit;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserSystemUnitListPreference extends ListPreference {

    /**
     * Holds the repository subscription so onDetached can dispose it; it stays null if
     * observeUnitChanges returned early.
     */
    private Disposable disposable;
    /**
     * Set by onAttached and cleared by onDetached. observeUnitChanges reads it, so a data store
     * set before attachment starts no subscription.
     */
    private boolean attached;

    @Override
    public void setPreferenceDataStore(PreferenceDataStore dataStore) {
        // Runs before observeUnitChanges so that getPreferenceDataStore already returns the new
        // store.
        super.setPreferenceDataStore(dataStore);

        observeUnitChanges();
    }

    @Override
    public void onAttached() {
        super.onAttached();

        attached = true;
    }

    @Override
    public void onDetached() {
        super.onDetached();

        attached = false;

        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private final void observeUnitChanges() {
        PreferenceDataStore dataStore = getPreferenceDataStore();
        // Returns without subscribing unless the data store is a AccountPreferences and the
        // preference is attached.
        if (!(dataStore instanceof AccountPreferences) || !attached) {
            return;
        }

        AccountPreferences dataRepositoryProvider = (AccountPreferences) dataStore;
        // Each emitted user value replaces the selection. When the key equals that literal, the
        // unit's enum name is lowercased with Locale.ROOT, so the result does not depend on the
        // device locale. With any other key, the value becomes the empty string.
        disposable = dataRepositoryProvider.getUserRepository().getDataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(value -> {
            Intrinsics.checkNotNullParameter(value, "value");
            setValue(Intrinsics.areEqual(getKey(), "SharedPreferencesHelper:accountSystemUnit") ? value.getPreferenceUnit().name().toLowerCase(Locale.ROOT) : "");
        });
    }

    public UserSystemUnitListPreference(Context context) {
        this(context, null, 0, 0, 14, null);
    }

    public UserSystemUnitListPreference(Context context, AttributeSet attrs) {
        // Mask 12 keeps attrs and defaults the style attribute and style resource; mask 8 in the
        // next constructor keeps both attrs and defStyleAttr.
        this(context, attrs, 0, 0, 12, null);
    }

    public UserSystemUnitListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0, 8, null);
    }

    public UserSystemUnitListPreference(Context context, AttributeSet attrs,
                                        int defStyleAttr, int defStyleRes, int mask,
                                        DefaultConstructorMarker marker) {
        // Mask bits pick defaults: 2 means null attrs, 4 means dialogPreferenceStyle, 8 means style res 0. For
        // example, the one-argument constructor passes 14 (2|4|8), so all three defaults apply.
        this(context, (mask & 2) != 0 ? null : attrs,
                (mask & 4) != 0 ? androidx.preference.R.attr.dialogPreferenceStyle : defStyleAttr,
                (mask & 8) != 0 ? 0 : defStyleRes);
    }

    public UserSystemUnitListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        Intrinsics.checkNotNullParameter(context, "context");

        final UserSystemUnitListPreference preference = this;
        setSummaryProvider(it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            // valueOfOrDefault turns the stored string into a SystemUnit, whose name resource is
            // resolved through the constructor's context.
            return context.getString(SystemUnit.Companion.valueOfOrDefault(preference.getValue()).getNameRes());
        });
        setOnPreferenceChangeListener((final Preference preference1, final Object newValue) -> {

            Intrinsics.checkNotNullParameter(preference1, "<anonymous parameter 0>");

            PreferenceDataStore dataStore = preference.getPreferenceDataStore();
            final AccountPreferences dataRepositoryProvider = (dataStore instanceof AccountPreferences) ? (AccountPreferences) dataStore : null;
            if (dataRepositoryProvider != null) {
                String key = preference.getKey();
                Intrinsics.checkNotNullExpressionValue(key, "key");
                // If the data store is not an AccountPreferences, the change is dropped. Otherwise
                // the new value is written under this preference's key.
                dataRepositoryProvider.putString(key, newValue.toString());
            }
            // Returning false tells the preference framework not to apply the value itself. The
            // list selection changes only when the repository stream emits and setValue runs.
            return false;

        });
    }
}
