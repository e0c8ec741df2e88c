package base

import api.AccountPreferences
import com.welrebex.android.data.repository.UserRepository

/**
 * The view models of the signed-in user's own screens (profile, e-mail, username, registration
 * profile): [UserPreferencesBaseViewModel]'s user data store, and [user], the repository of the user they show.
 */
abstract class UserBaseViewModel(val user: UserRepository, userDataStore: AccountPreferences) : UserPreferencesBaseViewModel(userDataStore)
