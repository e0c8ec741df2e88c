package com.welrebex.android.ui.common.preference

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import android.content.Context
import android.util.AttributeSet
import androidx.preference.SwitchPreferenceCompat
import androidx.preference.f_2
import androidx.preference.o_2
import api.BaseAccountPreferences
import com.welrebex.android.data.model.DataAuthorizationType
import com.welrebex.android.data.model.User
import com.welrebex.android.data.model.hasAuthorization
/**
 * Switch whose state follows the account data observed from the hosting BaseAccountPreferences,
 * not the value picked on toggle.
 */
class UserSwitchPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = o_2.k,
    defStyleRes: Int = 0
) :
    SwitchPreferenceCompat(context, attrs, defStyleAttr, defStyleRes) {

    private var attached: Boolean = false
    private var subscription: Disposable? = null

    init {
        // The listener always returns false. The new value is only forwarded through
        // updateUserPreference, and the state comes back from the data subscription.
        J0 { _, newValue ->
            val activity = L() as? BaseAccountPreferences
            // If the host is not a BaseAccountPreferences, the change is dropped.
            if (activity != null) {
                activity.updateUserPreference(B(), newValue as Boolean)
            }
            // The checked state is driven by the observed user data
            false
        }
    }

    private fun subscribeToData() {
        val activity = L() as? BaseAccountPreferences
        // Subscribes only when b0 has run and h0 has not run since.
        if (activity != null && attached) {
            subscription = activity.dataRepository.dataObservable
                .k0(AndroidSchedulers.mainThread())
                .x0 { data ->
                    val checked = when (B()) {
                        "SharedPreferencesHelper:accountUsernamePublic" -> (data as? User)?.let {
                            it.isPublic
                        }
                        "SharedPreferencesHelper:accountNewsletterProduct" -> (data as? User)?.let {
                            // A null newsletter flag counts as false.
                            it.welrebexProduct ?: false
                        }
                        "SharedPreferencesHelper:accountNewsletterPartners" -> (data as? User)?.let {
                            it.welrebexPartners ?: false
                        }
                        "SharedPreferencesHelper:accountHealthData" -> (data as? List<*>)?.let {
                            // This key expects a List of authorizations, not a User.
                            it.hasAuthorization(DataAuthorizationType.HEALTH)
                        }
                        else -> null
                    } ?: false
                    // An unknown key, or data of the wrong type, ends as false, so c1 never keeps
                    // a stale value.
                    c1(checked)
                }
        }
    }

    override fun N0(preferenceManager: f_2?) {
        super.N0(preferenceManager)
        subscribeToData()
    }

    override fun b0() {
        super.b0()
        attached = true
    }

    override fun h0() {
        super.h0()
        attached = false
        // attached is cleared first, so a later N0 will not subscribe until b0 runs again.
        subscription?.f()
    }
}
