/*
 * Parcelable description of one export share destination: a redirect type and title, plus optional
 * description, id and icon fields.
 */
package com.welrebex.android.data.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ExportShareTarget(val type: ExportShareRedirect, val title: String, val description: String? = null, val id: Long? = null, val icon: String? = null, val iconDrawableRes: Int? = null) : Parcelable
