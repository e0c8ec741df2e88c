/*
 * Fixed library values: a version name, a library label and an enabled default of false.
 */
package com.google.firebase.perf;

public abstract class PerfConstants {

    public static final String VERSION_NAME = "20.5.2";
    public static final String LIBRARY_NAME = "FIREPERF";
    public static final Boolean DEFAULT_ENABLED = Boolean.FALSE;
}
