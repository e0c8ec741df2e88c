/*
 * Publishes the terms and support parts of the config as Flows. Each one maps the repository's
 * config observable to its field and converts it with asFlow, so every collector subscribes to
 * that observable separately.
 */
package app.more

import androidx.lifecycle.ViewModel
import com.welrebex.android.data.repository.ConfigRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.rx3.asFlow

@HiltViewModel
class SupportTermsViewModel @Inject constructor(configRepository: ConfigRepository) : ViewModel() {

    val terms = (
        configRepository.dataObservable
            .map { it.terms }
    ).asFlow()

    val support = (
        configRepository.dataObservable
            .map { it.support }
    ).asFlow()
}
