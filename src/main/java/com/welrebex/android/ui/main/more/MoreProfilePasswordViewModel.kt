/*
 * Validates and submits a new password. submitPassword feeds the pair into a trigger whose action
 * checks the password rule and the match, then patches the user. The outcome is republished as
 * async state through resultLiveData.
 */
package com.welrebex.android.ui.main.more

import androidx.lifecycle.LiveData
import com.welrebex.android.data.model.PatchUser
import com.welrebex.android.data.remote.PasswordException
import com.welrebex.android.data.remote.PasswordMatchException
import com.welrebex.android.data.repository.UserRepository
import app.util.PasswordValidator
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.kotlin.addTo
import livedata.ActionTrigger
import livedata.MediatorStatus
import app.loadstate.AsyncState as ConfirmResultState
import app.loadstate.asAsyncState as mapToResult
import base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MoreProfilePasswordViewModel @Inject constructor(private val userRepository: UserRepository) : BaseViewModel() {
    /**
     * The trigger's subscriptions are added to the view model's composite disposable so that they
     * end with it.
     */
    private val passwordForm = ActionTrigger { passwords: Pair<String, String> ->
        fun submitPassword(first: String, second: String): Completable {
            // Checks fail fast as error Completables in order: a rejected password is reported
            // before the match check, and no request is sent for either.
            if (!PasswordValidator().validate(first)) return Completable.error(PasswordException())
            if (second != first) return Completable.error(PasswordMatchException())

            return userRepository.patchUser(PatchUser(password = first))
        }

        val result = submitPassword(passwords.first, passwords.second)
        result.mapToResult()
    }.apply { addTo(compositeDisposable) }

    fun submitPassword(password: String, confirmPassword: String) {
        passwordForm.triggerWith(password to confirmPassword)
    }

    val resultLiveData: LiveData<ConfirmResultState> = MediatorStatus<ConfirmResultState>().apply {
        // Each value from the trigger is cast to the async state type and republished unchanged.
        addSource(passwordForm) { value = it as ConfirmResultState }
    }
}
