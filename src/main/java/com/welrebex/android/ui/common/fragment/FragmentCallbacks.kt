package com.welrebex.android.ui.common.fragment

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import app.resources.R

/**
 * A live-tracking settings screen that shares the tracking link with the chosen contacts.
 */
interface FragmentCallbacks {
    fun getHostFragment(): Fragment

    /** The phone numbers the link goes to. */
    fun getRecipients(): Set<String>

    /** The chosen contacts' ids. */
    fun getContacts(): Set<String>

    fun getUrl(): String?
}

/** Opens a text message with the link to the recipients; nothing without a link. */
fun FragmentCallbacks.shareUrl() {
    val url = getUrl() ?: return
    val fragment = getHostFragment()
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getRecipients().joinToString(";")))
        .putExtra("sms_body", fragment.getString(R.string.contact_text).replace("{url}", url))
    fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.share_title)))
}
