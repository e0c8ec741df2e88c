/*
 * A settings switch whose checked state mirrors account data observed from the repository instead
 * of its own stored value. Taps are passed to the account data store and then rejected locally.
 * Once the store is set while the preference is attached, each emission is mapped by preference
 * key to a checked state on the main thread. Detaching disposes that subscription.
 */
package com.welrebex.android.ui.common.preference

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import android.content.Context
import android.util.AttributeSet
import androidx.preference.SwitchPreferenceCompat
import androidx.preference.PreferenceDataStore
import api.BaseAccountPreferences
import com.welrebex.android.data.model.DataAuthorization
import com.welrebex.android.data.model.DataAuthorizationType
import com.welrebex.android.data.model.User
import com.welrebex.android.data.model.hasAuthorization
class UserSwitchPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.switchPreferenceCompatStyle,
    defStyleRes: Int = 0
) :
    SwitchPreferenceCompat(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * True between onAttached and onDetached; subscribeToData reads it to decide whether to
     * subscribe.
     */
    private var attached: Boolean = false
    /**
     * Kept so onDetached can dispose the stream; each new subscription replaces it.
     */
    private var subscription: Disposable? = null

    init {
        // The new value is written through putBoolean only when the data store is a
        // BaseAccountPreferences; with any other store the tap is dropped.
        setOnPreferenceChangeListener { _, newValue ->
            val activity = preferenceDataStore as? BaseAccountPreferences
            if (activity != null) {
                activity.putBoolean(key, newValue as Boolean)
            }
            // The checked state is driven by the observed user data
            false
        }
    }

    private fun subscribeToData() {
        val activity = preferenceDataStore as? BaseAccountPreferences
        // Subscribes only when onAttached has run and onDetached has not run since.
        if (activity != null && attached) {
            // Observed on the main thread because assigning isChecked updates the preference view.
            subscription = activity.dataRepository.dataObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { data ->
                    val checked = when (key) {
                        "SharedPreferencesHelper:accountUsernamePublic" -> (data as? User)?.let {
                            it.isPublic
                        }
                        "SharedPreferencesHelper:accountNewsletterProduct" -> (data as? User)?.let {
                            // Null newsletter flags on User count as unchecked.
                            it.welrebexProduct ?: false
                        }
                        "SharedPreferencesHelper:accountNewsletterPartners" -> (data as? User)?.let {
                            it.welrebexPartners ?: false
                        }
                        "SharedPreferencesHelper:accountHealthData" -> (data as? List<DataAuthorization>)?.let {
                            // The health switch is checked when the authorization list holds a
                            // HEALTH entry.
                            it.hasAuthorization(DataAuthorizationType.HEALTH)
                        }
                        else -> null
                    } ?: false
                    // An unknown key, or data of the wrong type, ends as false, so isChecked never keeps
                    // a stale value.
                    isChecked = checked
                }
        }
    }

    override fun setPreferenceDataStore(dataStore: PreferenceDataStore?) {
        super.setPreferenceDataStore(dataStore)
        // Subscribing starts only from here, so the store must be set after onAttached for the
        // switch to follow the data.
        subscribeToData()
    }

    override fun onAttached() {
        super.onAttached()
        attached = true
    }

    override fun onDetached() {
        super.onDetached()
        attached = false
        // attached is cleared first, so a later setPreferenceDataStore will not subscribe until onAttached runs again.
        subscription?.dispose()
    }
}
