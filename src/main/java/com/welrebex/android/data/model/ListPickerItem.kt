/*
 * Parcelable picker item whose display name comes from a string resource or from raw text.
 */
package com.welrebex.android.data.model

import android.content.Context
import android.os.Parcelable

interface ListPickerItem : Parcelable {
    val id: Long
    val iconRes: Int?
    val nameRes: Int?
    val nameCharSequence: CharSequence?
    val color: Int?

    fun name(context: Context): CharSequence? {
        // A resource id of zero or less counts as unset, so nameCharSequence is returned instead.
        return if (nameRes != null && nameRes!! > 0) {
            context.getString(nameRes!!)
        } else {
            nameCharSequence
        }
    }
}
