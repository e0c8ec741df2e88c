/*
 * Maps one id set to a Flowable of the config's matching devices through DevicesByIds. The view
 * model flatMaps each set from ReloadDevices through it, so every new set starts its own config
 * lookup.
 */
package com.welrebex.android.ui.main.more;

import io.reactivex.rxjava3.functions.Function;
import com.welrebex.android.data.repository.ConfigRepository;

import java.util.Set;

import org.reactivestreams.Publisher;

final class SelectDevices implements Function {
    final ConfigRepository repository;

    public final Publisher devicesAsync(Set set) {
        return this.repository.getAsyncData().map(new DevicesByIds(set)).toFlowable();
    }

    SelectDevices(ConfigRepository repository) {
        super();
        this.repository = repository;
    }

    @Override
    public Object apply(Object o) {
        return this.devicesAsync((Set) o);
    }
}
