package app.ui.map

import androidx.lifecycle.ViewModel
import com.welrebex.android.data.repository.UserRepository

open class UserActivitiesViewModel(
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * Empty when there is no user data or no activities. Duplicate ids collapse into one entry.
     */
    fun getActivityIds(): Set<String> {
        return userRepository.data?.activities?.map { it.id }?.toSet() ?: emptySet()
    }
}
