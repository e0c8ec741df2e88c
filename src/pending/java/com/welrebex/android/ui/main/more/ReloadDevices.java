package com.welrebex.android.ui.main.more;

import com.welrebex.android.data.repository.UserDevicesRepository;

import java.util.Set;

import qd.u_2;

import ud.f_2;

final class ReloadDevices implements f_2 {
    final UserDevicesRepository repository;

    /**
     * The set is ignored. Every call returns the same repository data stream, whatever its
     * contents.
     */
    public final u_2 observeDevices(Set it) {
        return this.repository.getDataObservable();
    }

    ReloadDevices(UserDevicesRepository repository) {
        super();
        this.repository = repository;
    }

    @Override
    public Object apply(Object o) {
        return this.observeDevices((Set) o);
    }
}
