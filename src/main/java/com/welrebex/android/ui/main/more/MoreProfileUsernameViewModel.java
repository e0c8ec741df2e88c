package com.welrebex.android.ui.main.more;

import com.welrebex.android.data.repository.UserRepository;

import dagger.hilt.android.lifecycle.HiltViewModel;

import javax.inject.Inject;

import base.UserBaseViewModel;

import kotlin.jvm.internal.Intrinsics;

import api.AccountPreferences;

/**
 * Adds nothing to UserBaseViewModel. The null checks run after super, so the base constructor sees the
 * arguments first.
 */
@HiltViewModel
public final class MoreProfileUsernameViewModel extends UserBaseViewModel {
    @Inject
    public MoreProfileUsernameViewModel(UserRepository userRepository, AccountPreferences userDataStore) {
        super(userRepository, userDataStore);
        Intrinsics.checkNotNullParameter(userRepository, "userRepository");
        Intrinsics.checkNotNullParameter(userDataStore, "userDataStore");
    }
}
