/*
 * Holds the navigation arguments of a list picker dialog and rebuilds them from a Bundle.
 * fromBundle treats every key as optional. Missing string and array keys become null, and missing
 * resource ids, minimumCheckedItemCount and requestCode become 0. The single checked ids default
 * to -1, maximumCheckedItemCount to 9999, and saveButtonPosition to HEADER. Labels come in pairs
 * of plain string and resource id.
 */
package com.welrebex.android.ui.common.dialog

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.welrebex.android.data.model.ListPickerItem
import java.io.Serializable

data class ListPickerDialogArgs(
    val title: String?, val titleRes: Int, val saveButton: String?, val saveButtonRes: Int, val subtitle: String?, val subtitleRes: Int, val information: String?,
    val informationRes: Int, val items: Array<ListPickerItem>?, val checkedItems: LongArray?, val defaultCheckedItems: LongArray?, val checkedItem: Long,
    val defaultCheckedItem: Long, val minimumCheckedItemCount: Int, val maximumCheckedItemCount: Int, val saveButtonPosition: ListPickerDialog.SaveButtonPosition, val requestCode: Int,
) : NavArgs {

    companion object {
        /**
         * JvmStatic lets Java code call this as a static method on the class.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): ListPickerDialogArgs {
            // Bundles need a class loader that knows the app's classes to unmarshal the
            // ListPickerItem parcelables and the saveButtonPosition value read below.
            bundle.classLoader = ListPickerDialogArgs::class.java.classLoader
            val args = with(bundle) {
                // The items key is read as a generic Parcelable array and each element is cast.
                // Any element that is not a ListPickerItem throws ClassCastException, and a
                // present key holding null yields null items.
                ListPickerDialogArgs(
                    title = if (containsKey("title")) getString("title") else null,
                    titleRes = if (containsKey("titleRes")) getInt("titleRes") else 0,
                    saveButton = if (containsKey("saveButton")) getString("saveButton") else null,
                    saveButtonRes = if (containsKey("saveButtonRes")) getInt("saveButtonRes") else 0,
                    subtitle = if (containsKey("subtitle")) getString("subtitle") else null,
                    subtitleRes = if (containsKey("subtitleRes")) getInt("subtitleRes") else 0,
                    information = if (containsKey("information")) getString("information") else null,
                    informationRes = if (containsKey("informationRes")) getInt("informationRes") else 0,
                    items = if (containsKey("items"))
                        @Suppress("DEPRECATION")
                        getParcelableArray("items")?.let { parcelables ->
                            parcelables.map { it as ListPickerItem }.toTypedArray()
                        }
                    else null,
                    checkedItems = if (containsKey("checkedItems")) getLongArray("checkedItems") else null,
                    defaultCheckedItems = if (containsKey("defaultCheckedItems")) getLongArray("defaultCheckedItems") else null,
                    checkedItem = if (containsKey("checkedItem")) getLong("checkedItem") else -1,
                    defaultCheckedItem = if (containsKey("defaultCheckedItem")) getLong("defaultCheckedItem") else -1,
                    minimumCheckedItemCount = if (containsKey("minimumCheckedItemCount")) getInt("minimumCheckedItemCount") else 0,
                    maximumCheckedItemCount = if (containsKey("maximumCheckedItemCount")) getInt("maximumCheckedItemCount") else 9999,
                    saveButtonPosition = if (containsKey("saveButtonPosition")) {
                        // Reading passes this reflection test only if SaveButtonPosition
                        // implements Parcelable or Serializable. Otherwise a present key throws
                        // UnsupportedOperationException instead of falling back to HEADER.
                        if (Parcelable::class.java.isAssignableFrom(ListPickerDialog.SaveButtonPosition::class.java) ||
                            Serializable::class.java.isAssignableFrom(ListPickerDialog.SaveButtonPosition::class.java)
                        ) {
                            // A key that is present but holds null throws
                            // IllegalArgumentException, unlike a missing key. A value of another
                            // type fails the cast with ClassCastException.
                            @Suppress("DEPRECATION")
                            get("saveButtonPosition") as ListPickerDialog.SaveButtonPosition?
                                ?: throw IllegalArgumentException(
                                    "Argument \"saveButtonPosition\" is marked as non-null but was passed a null value."
                                )
                        } else {
                            throw UnsupportedOperationException(
                                ListPickerDialog.SaveButtonPosition::class.java.name +
                                        " must implement Parcelable or Serializable or must be an Enum."
                            )
                        }
                    } else ListPickerDialog.SaveButtonPosition.HEADER,
                    requestCode = if (containsKey("requestCode")) getInt("requestCode") else 0,
                )
            }
            // No cross-field checks are made here: a minimum above the maximum, or checked ids
            // absent from items, pass through unchanged.
            return args
        }
    }
}
