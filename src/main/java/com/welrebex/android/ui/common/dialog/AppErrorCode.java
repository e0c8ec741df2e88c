package com.welrebex.android.ui.common.dialog;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Error kinds, each tied to a two-digit string code running from "01" to "13" in declaration
 * order. NONE carries an empty code. The codes are strings, so leading zeros survive: MISSING_DATA
 * gives "05", not 5.
 */
public enum AppErrorCode {
    UNIMPLEMENTED("01"),
    WRONG_FORMAT("02"),
    JSON_DECODING("03"),
    UN_LOGGED("04"),
    MISSING_DATA("05"),
    CANCELLED("06"),
    UNKNOWN_FAILURE("07"),
    ALREADY_USED("08"),
    CONVERSION_ERROR("09"),
    EXPECTATION_FAILED("10"),
    LOCATION_ERROR("11"),
    UNAUTHORIZED("12"),
    UNAVAILABLE("13"),
    NONE("");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String code;

    AppErrorCode(String code) {
        this.code = code;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final String getCode() {
        return this.code;
    }
}
