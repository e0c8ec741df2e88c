package com.welrebex.android.data.model;

import util.AppConfig;

public final class SystemUnitKt {
    /**
     * Null means unset, and it falls back to AppConfig.detectSystemUnit() on every call.
     */
    public static final SystemUnit getOrDefault(SystemUnit systemUnit) {
        return (systemUnit == null) ? AppConfig.detectSystemUnit() : systemUnit;
    }
}
