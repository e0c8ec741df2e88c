/*
 * Selects from a Config the devices whose ids appear in a fixed set, serving as the RxJava map
 * step that SelectDevices builds for each emitted id set.
 */
package com.welrebex.android.ui.main.more;

import io.reactivex.rxjava3.functions.Function;
import com.welrebex.android.data.model.Config;
import com.welrebex.android.data.model.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class DevicesByIds implements Function {
    final Set ids;

    // Looks up each id in the config's devices, skipping ids without a match.
    public final List byIds(Config config) {
        ArrayList list = new ArrayList();

        for (Object idElement : ids) {
            // Ids are read as Number, so any boxed integral id matches, and the device list is
            // fetched again for every id.
            long id = ((Number) idElement).longValue();
            List<Device> devices = config.getDevices();
            Device match = null;
            if (devices != null) {
                for (Device device : devices) {
                    if (device.getId() == id) {
                        match = device;
                        break;
                    }
                }
            }
            // A null device list or an id without a match adds nothing, so the result can be
            // shorter than the set.
            if (match != null) {
                list.add(match);
            }
        }

        return list;
    }

    DevicesByIds(Set ids) {
        super();
        this.ids = ids;
    }

    @Override
    public Object apply(Object o) {
        return this.byIds((Config) o);
    }
}
