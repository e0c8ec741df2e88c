/*
 * A Hilt view model that keeps the injected user repository and exposes no state or methods of its
 * own.
 */
package com.welrebex.android.ui.main.more;

import androidx.lifecycle.ViewModel;

import com.welrebex.android.data.repository.UserRepository;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;
import dagger.hilt.android.lifecycle.HiltViewModel;

@HiltViewModel
public final class MoreSettingsAlertsViewModel extends ViewModel {
    private final UserRepository userRepository;

    @Inject
    public MoreSettingsAlertsViewModel(UserRepository userRepository) {
        // Throws before assignment if null is supplied.
        Intrinsics.checkNotNullParameter(userRepository, "userRepository");
        this.userRepository = userRepository;
    }
}
