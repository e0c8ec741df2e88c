package com.welrebex.android.ui.main.more;

import com.welrebex.android.data.repository.UserApplicationsRepository;

import java.util.Set;

import qd.u_2;

import ud.f_2;

final class ReloadApplications implements f_2 {
    final UserApplicationsRepository repository;

    /**
     * The set is ignored. Every call returns the same repository data stream, whatever its
     * contents.
     */
    public final u_2 observeUser(Set it) {
        return this.repository.getDataObservable();
    }

    ReloadApplications(UserApplicationsRepository repository) {
        super();
        this.repository = repository;
    }

    @Override
    public Object apply(Object o) {
        return this.observeUser((Set) o);
    }
}
