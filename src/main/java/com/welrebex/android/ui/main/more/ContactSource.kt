package com.welrebex.android.ui.main.more

import app.resources.StringResources

/**
 * Where the contacts screen was opened from: the live-tracking contacts or the SOS contacts, from
 * the settings or from the recording settings. Each kind names its screen's texts.
 */
enum class ContactSource(
    val header: Int,
    val title: Int,
    val summary: Int,
    val rationaleMessageRes: Int,
) {
    LIVE_TRACKING(StringResources.contacts_live_tracking_header, StringResources.contacts_live_tracking_title, StringResources.contacts_live_tracking_summary, StringResources.contacts_rationale),
    RECORDING_SETTINGS_LIVE_TRACKING(StringResources.contacts_live_tracking_header, StringResources.contacts_live_tracking_title, StringResources.contacts_live_tracking_summary, StringResources.contacts_rationale),
    SOS(StringResources.contacts_sos_header, StringResources.contacts_sos_title, StringResources.contacts_sos_summary, StringResources.contacts_rationale),
    RECORDING_SETTINGS_SOS(StringResources.contacts_sos_header, StringResources.contacts_sos_title, StringResources.contacts_sos_summary, StringResources.contacts_rationale),
}
