/*
 * View model that reads the current sign-up terms from the injected config repository on each
 * request and keeps no copy of its own. getTerms returns null when the repository has no config
 * yet, or when that config has no terms.
 */
package com.welrebex.android.ui.main.authentication.sign.terms;

import androidx.lifecycle.ViewModel;

import com.welrebex.android.data.model.Config;
import com.welrebex.android.data.model.ConfigTerms;
import com.welrebex.android.data.repository.ConfigRepository;

import kotlin.jvm.internal.Intrinsics;

import dagger.hilt.android.lifecycle.HiltViewModel;
import javax.inject.Inject;

@HiltViewModel
public final class TermsViewModel extends ViewModel {

    private final ConfigRepository configRepository;

    @Inject
    public TermsViewModel(final ConfigRepository configRepository) {
        super();
        // A null repository fails here at construction instead of later, in getTerms.
        Intrinsics.checkNotNullParameter(configRepository, "configRepository");
        this.configRepository = configRepository;
    }

    public final ConfigTerms getTerms() {
        final Config data = this.configRepository.getData();
        ConfigTerms terms;
        if (data != null) {
            terms = data.getTerms();
        }
        else {
            terms = null;
        }
        return terms;
    }
}
