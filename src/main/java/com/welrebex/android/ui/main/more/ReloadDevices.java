/*
 * Switches from a completed remote device refresh to the devices repository's data stream and
 * ignores the set it receives. SelectDevices later maps each set that stream emits.
 */
package com.welrebex.android.ui.main.more;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;
import com.welrebex.android.data.repository.UserDevicesRepository;

import java.util.Set;

final class ReloadDevices implements Function {
    final UserDevicesRepository repository;

    public final ObservableSource observeDevices(Set it) {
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
