package app.more

import androidx.lifecycle.ViewModel
import com.welrebex.android.data.repository.ConfigRepository

class SupportTermsViewModel(configRepository: ConfigRepository) : ViewModel() {

    /**
     * Each field maps every config emitted by dataObservable to one value.
     */
    val terms = e8.g_2.a(
        configRepository.dataObservable
            .map { it.terms }
    )

    val support = e8.g_2.a(
        configRepository.dataObservable
            .map { it.support }
    )
}
