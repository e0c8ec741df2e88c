package com.welrebex.android.ui.base.fragment


/**
 * The request keys under which the confirmation of an action on the selected routes (delete,
 * restore) answers the route list.
 */
class SelectionActionDialog {
    companion object {
        private val deleteKey = "SelectionActionDialog.deleteKey".hashCode()
        private val restoreKey = "SelectionActionDialog.restoreKey".hashCode()

        fun deleteKey(): Int = deleteKey

        fun restoreKey(): Int = restoreKey
    }
}
