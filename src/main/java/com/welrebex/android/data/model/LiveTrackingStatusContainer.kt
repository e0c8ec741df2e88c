/*
 * Wraps one live-tracking status as the only field of an object.
 */
package com.welrebex.android.data.model

data class LiveTrackingStatusContainer(
    val status: LiveTrackingStatus
)
