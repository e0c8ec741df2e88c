/*
 * Keeps a multi-select preference in step with the user's favorite activities when it is backed by
 * an account data store. The change listener writes the new set through that store and returns
 * false, which leaves the preference's own value untouched. The values then come back through the
 * subscription from subscribeFavorites, which replaces them on each user data emission. The
 * subscription needs both that store and the attached flag, and it is disposed on detach.
 */
package com.welrebex.android.ui.common.preference

import api.AccountPreferences as DataRepositoryProvider
import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceDataStore
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import app.resources.PreferenceDefaults

open class UserMultiSelectListItemIconPreference :
    MultiSelectListItemIconPreference {

    init {
        // The summary lists the current values, separated by commas.
        summaryProvider = Preference.SummaryProvider<Preference> { values.joinToString(", ") }

        onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            (preferenceDataStore as? DataRepositoryProvider)?.let {
                @Suppress("UNCHECKED_CAST")
                it.putStringSet(key, newValue as MutableSet<String>)
            }

            // Returning false stops the preference from applying and persisting newValue itself
            // when the account store already handled the write; any other store gets the normal
            // behavior.
            preferenceDataStore !is DataRepositoryProvider
        }
    }

    constructor(context: Context, attrs: AttributeSet?) :
            this(context, attrs, PreferenceDefaults.multiSelectListItemIconPreferenceStyle, 0)

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = PreferenceDefaults.multiSelectListItemIconPreferenceStyle,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    // region Preference lifecycle overrides
    override fun setPreferenceDataStore(dataStore: PreferenceDataStore?) {
        super.setPreferenceDataStore(dataStore)
        // This is the only place that subscribes, and onAttached does not, so the data store must
        // be set while the preference is attached.
        subscribeFavorites()
    }

    private var dataSubscription: Disposable? = null
    private var attached = false

    override fun onAttached() {
        super.onAttached()

        attached = true
    }

    override fun onDetached() {
        super.onDetached()

        attached = false
        // Stops updates after detach; the disposed subscription stays in dataSubscription.
        dataSubscription?.dispose()
    }

    private fun subscribeFavorites() {
        preferenceDataStore?.let { preferenceDataStore ->
            if (preferenceDataStore is DataRepositoryProvider && attached)
                dataSubscription = preferenceDataStore.userRepository
                    .dataObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Runs on the main thread; only the favorite-activities key maps the
                        // user's activity ids to strings, and any other key clears the values.
                        values =
                            if (this.key == "SharedPreferencesHelper:accountFavoriteRouteActivities")
                                it.activities
                                    .map { activity -> activity.id.toString() }
                                    .toSet()
                            else
                                setOf()
                    }
        }
    }
}
