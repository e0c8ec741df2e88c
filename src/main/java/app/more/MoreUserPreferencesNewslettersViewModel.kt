package app.more

import api.AccountPreferences
import base.UserPreferencesBaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The newsletter switches: they read and write the user through [preferenceStore]. */
@HiltViewModel
class MoreUserPreferencesNewslettersViewModel @Inject constructor(
    userDataStore: AccountPreferences,
) : UserPreferencesBaseViewModel(userDataStore) {

    fun preferenceStore() = getAccountText()

    fun updateState() = emailSaveState
}
