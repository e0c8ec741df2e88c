/*
 * Plain enum of six constants with no fields or behaviour of its own.
 */
package com.welrebex.android.data.model;

public enum ExportShareRedirect {
    FILE,
    OPEN_WITH,
    WELREBEX,
    SOCIAL,
    APPLICATION,
    DEVICE
}
