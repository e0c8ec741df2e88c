/*
 * View model that gives the welcome screen the first name of the user held by the injected
 * UserRepository.
 */
package com.welrebex.android.ui.main.authentication.register.welcome;

import com.welrebex.android.data.model.User;
import com.welrebex.android.data.repository.UserRepository;

import androidx.lifecycle.ViewModel;
import dagger.hilt.android.lifecycle.HiltViewModel;
import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

@HiltViewModel
public final class RegisterWelcomeViewModel extends ViewModel {
    private final UserRepository repository;

    @Inject
    public RegisterWelcomeViewModel(UserRepository userRepository) {
        Intrinsics.checkNotNullParameter(userRepository, "userRepository");
        this.repository = userRepository;
    }

    public final String getUserFirstname() {
        // Returns null when the repository holds no user; otherwise returns whatever first name
        // the user object carries, which the fragment still treats as possibly null.
        User data = this.repository.getData();
        if (data == null) {
            return null;
        }
        return data.getFirstname();
    }

    public final void reset() {
    }
}
