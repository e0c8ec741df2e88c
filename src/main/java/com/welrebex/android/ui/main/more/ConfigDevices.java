/*
 * Extracts a Config's device list as an RxJava mapping function, replacing a null list with an
 * empty one because RxJava's map rejects null results.
 */
package com.welrebex.android.ui.main.more;

import io.reactivex.rxjava3.functions.Function;
import com.welrebex.android.data.model.Config;
import com.welrebex.android.data.model.Device;

import java.util.List;

import kotlin.collections.CollectionsKt;

final class ConfigDevices implements Function {
    /**
     * The function is stateless, so this one instance is shared.
     */
    public static final ConfigDevices INSTANCE = new ConfigDevices();

    public final List devicesOf(Config config) {
        List<Device> devices = config.getDevices();
        return devices != null ? devices : CollectionsKt.emptyList();
    }

    @Override
    public Object apply(Object o) {
        return this.devicesOf((Config) o);
    }
}
