/*
 * View model that exposes the support and terms sections of the Config held by ConfigRepository.
 * Each getter reads the repository's current data on every call and keeps nothing itself.
 */
package com.welrebex.android.ui.main.more;

import androidx.lifecycle.ViewModel;

import com.welrebex.android.data.model.Config;
import com.welrebex.android.data.model.ConfigSupport;
import com.welrebex.android.data.model.ConfigTerms;
import com.welrebex.android.data.repository.ConfigRepository;
import dagger.hilt.android.lifecycle.HiltViewModel;
import javax.inject.Inject;

@HiltViewModel
public final class MoreInfoViewModel extends ViewModel {
    private final ConfigRepository configRepository;

    @Inject

    public MoreInfoViewModel(ConfigRepository configRepository) {
        super();
        this.configRepository = configRepository;
    }

    public final ConfigSupport getSupport() {
        Config data = this.configRepository.getData();
        // Both getters return null whenever getData() returns null, so callers have to handle a
        // missing Config.
        if (data != null) {
            return data.getSupport();
        }
        return null;
    }

    public final ConfigTerms getTerms() {
        Config data = this.configRepository.getData();
        if (data != null) {
            return data.getTerms();
        }
        return null;
    }
}
