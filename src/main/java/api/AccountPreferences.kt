/*
 * Serves account settings to the preference framework from the user repository's cached user
 * instead of local storage, and turns each recognised write into a PatchUser sent through
 * userRepository.patchUser. Each write goes through SyncEventTransformer, so the base class's
 * events stream reports Loading, then Completed or Failed for that key and value. Every write
 * subscription is added to the shared disposables, so dispose() cancels pending requests. A unit
 * change that fails with IOException also queues a unique WorkManager job that retries once the
 * network is connected, and a later successful unit write cancels that job.
 */
package api

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.notifications.PreferencesHelper
import io.reactivex.rxjava3.kotlin.addTo
import com.welrebex.android.data.model.PatchUser
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.data.service.SynchronizeUserSystemUnitWorker
import io.reactivex.rxjava3.core.Single
import timber.log.Timber
import java.io.IOException
import javax.inject.Inject

class AccountPreferences @Inject constructor(
    val userRepository: UserRepository,
    private val workManager: WorkManager,
    sharedPreferencesHelper: PreferencesHelper
) :
    BaseAccountPreferences(userRepository, sharedPreferencesHelper) {

    /**
     * Reads come only from userRepository.data; defValue is ignored, so an unknown key or a
     * missing user gives null.
     */
    override fun getString(key: String, defValue: String?): String? {
        return when (key) {
            "SharedPreferencesHelper:accountUsername" -> userRepository.data?.username
            "SharedPreferencesHelper:accountEmail" -> userRepository.data?.email
            "SharedPreferencesHelper:accountFirstName" -> userRepository.data?.firstname
            "SharedPreferencesHelper:accountSystemUnit" -> userRepository.data?.preferenceUnit?.ordinal?.toString()
            else -> null
        }
    }

    /**
     * Unknown keys and a missing user both read as false, whatever defValue is; accountHealthData
     * can be written below but has no case here.
     */
    override fun getBoolean(key: String, defValue: Boolean): Boolean = when (key) {
        "SharedPreferencesHelper:accountUsernamePublic" -> userRepository.data?.isPublic == true
        "SharedPreferencesHelper:accountNewsletterProduct" -> userRepository.data?.welrebexProduct == true
        "SharedPreferencesHelper:accountNewsletterPartners" -> userRepository.data?.welrebexPartners == true
        else -> false
    }

    override fun getStringSet(key: String, defValues: MutableSet<String>?): Set<String>? = when (key) {
        "SharedPreferencesHelper:accountFavoriteRouteActivities" -> userRepository.data?.activities?.map { it.id.toString() }?.toSet() ?: emptySet()
        else -> null
    }

    override fun putString(key: String, value: String?) {
        // Keys not listed produce no patch, so the write is dropped without any event.
        val patchUser: PatchUser? = when (key) {
            "SharedPreferencesHelper:accountUsername" -> PatchUser(username = if (value != userRepository.data?.username) value else null)
            "SharedPreferencesHelper:accountPassword" -> if (value.isNullOrBlank()) null else PatchUser(password = value)
            "SharedPreferencesHelper:accountEmail" -> if (value != userRepository.data?.email) PatchUser(email = value) else null
            "SharedPreferencesHelper:accountFirstName" -> PatchUser(firstname = value)
            "SharedPreferencesHelper:accountSystemUnit" -> PatchUser(preferenceUnit = SystemUnit.valueOfOrDefault(value?.toIntOrNull()?.let { SystemUnit.entries.getOrNull(it)?.name }))
            else -> null
        }
        if (patchUser != null) {
            // toSingleDefault turns the completed request into the key/value pair that
            // SyncEventTransformer publishes as the Completed payload.
            userRepository.patchUser(patchUser)
                .toSingleDefault(key to value)
                .compose(SyncEventTransformer(key to value))
                .onErrorResumeNext { throwable ->
                    Single.defer {
                        // Network failure on the unit change: retry it in the background once connected
                        if (key == "SharedPreferencesHelper:accountSystemUnit" && throwable is IOException) {
                            val constraints = Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                            // The worker receives the enum name under "systemUnit".
                            val inputData = Data.Builder()
                                .putString("systemUnit", patchUser.preferenceUnit?.name)
                                .build()
                            val workRequest = OneTimeWorkRequest.Builder(SynchronizeUserSystemUnitWorker::class.java)
                                .setInputData(inputData)
                                .setConstraints(constraints)
                                .build()
                            // The REPLACE policy under one unique name keeps only the latest
                            // failed unit queued.
                            workManager.enqueueUniqueWork(
                                SynchronizeUserSystemUnitWorker::class.java.simpleName,
                                ExistingWorkPolicy.REPLACE, workRequest
                            )
                            // The second patch call passes true, then the original error is
                            // re-emitted once that call completes.
                            userRepository.patchUser(patchUser, true).andThen(Single.error(throwable))
                        } else {
                            Single.error(throwable)
                        }
                    }
                }
                .subscribe({
                    if (key == "SharedPreferencesHelper:accountSystemUnit") {
                        // A successful unit write cancels any queued retry, so that retry cannot
                        // later send an older unit.
                        workManager.cancelUniqueWork(SynchronizeUserSystemUnitWorker::class.java.simpleName)
                    }
                }, { Timber.e(it) })
                .addTo(disposables)
        }
    }

    override fun putStringSet(key: String, values: MutableSet<String>?) {
        val patchUser: PatchUser? = when (key) {
            "SharedPreferencesHelper:accountFavoriteRouteActivities" -> PatchUser(activities = values?.mapNotNull { it.toLongOrNull() }?.toSet() ?: emptySet())
            else -> null
        }
        if (patchUser != null) {
            userRepository.patchUser(patchUser)
                .toSingleDefault(key to values)
                .compose(SyncEventTransformer(key to values))
                .subscribe({}, { Timber.e(it) })
                .addTo(disposables)
        }
    }

    override fun putBoolean(key: String, value: Boolean) {
        val patchUser: PatchUser? = when (key) {
            "SharedPreferencesHelper:accountHealthData" -> PatchUser(healthData = value)
            "SharedPreferencesHelper:accountUsernamePublic" -> PatchUser(isPublic = value)
            "SharedPreferencesHelper:accountNewsletterProduct" -> PatchUser(welrebexProduct = value)
            "SharedPreferencesHelper:accountNewsletterPartners" -> PatchUser(welrebexPartners = value)
            else -> null
        }
        if (patchUser != null) {
            userRepository.patchUser(patchUser)
                .toSingleDefault(key to value)
                .compose(SyncEventTransformer(key to value))
                .subscribe({}, { Timber.e(it) })
                .addTo(disposables)
        }
    }

}
