/*
 * Returns the ids of the repository user's activities as a set: empty when the data or its list is
 * null, with duplicate ids collapsed.
 */
package app.ui.map

import androidx.lifecycle.ViewModel
import com.welrebex.android.data.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
open class UserActivitiesViewModel @Inject constructor(
    private val userRepository: UserRepository
) : ViewModel() {

    fun getActivityIds(): Set<Long> {
        return userRepository.data?.activities?.map { it.id }?.toSet() ?: emptySet()
    }
}
