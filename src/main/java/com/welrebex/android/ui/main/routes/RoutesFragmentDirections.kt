/*
 * Builds the navigation requests that leave the main routes screen. Three private NavDirections
 * classes carry data for a folder, a route and route creation. Each one rebuilds its Bundle on
 * every read of arguments, under string keys the destination must read by the same names, and
 * implements value equality over its fields. The companion returns these only as plain
 * NavDirections. The dialog factories forward their arguments to AppDirections, and noArgAction
 * wraps an action id that has no arguments in ActionOnlyNavDirections.
 */
package com.welrebex.android.ui.main.routes

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ActionIds
import app.resources.AppDirections
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.ext.CharSequenceValidator
import com.welrebex.android.ui.common.dialog.EditTextDialog
import java.io.Serializable

abstract class RoutesFragmentDirections {

    /**
     * Both fields are required and non-null, so the Bundle always holds a Long and a non-null
     * String.
     */
    private class RoutesFolderAction(
        private val folderId: Long,
        private val folderName: String
    ) : NavDirections {
        override val actionId = ActionIds.actionRoutesFragmentToRoutesFolderFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putLong("folderId", this.folderId)
                result.putString("folderName", this.folderName)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false

            other as RoutesFolderAction

            if (folderId != other.folderId) return false
            if (folderName != other.folderName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = folderId.hashCode()
            // Example: folderId 1 hashes to 1 and folderName "a" hashes to 97, so the result is 31
            // * 1 + 97 = 128.
            result = 31 * result + folderName.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionRoutesFragmentToRoutesFolderFragment(" +
                "folderId=$folderId, " +
                "folderName=$folderName)"
        }
    }

    private class RouteAction(
        private val routeId: Long,
        private val routeType: RouteType,
        private val routeName: String?,
        private val fromDownload: Boolean
    ) : NavDirections {
        /**
         * Uses the same argument keys as the folder screen's route action but a different action
         * id and toString label; because equals compares javaClass, the two are never equal even
         * with the same values.
         */
        override val actionId = ActionIds.actionRoutesFragmentToRouteFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putLong("routeId", this.routeId)
                // Parcelable is checked first; if RouteType implements neither interface, the
                // routeType key is left out of the Bundle.
                if (Parcelable::class.java.isAssignableFrom(RouteType::class.java)) {
                    result.putParcelable("routeType", this.routeType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(RouteType::class.java)) {
                    result.putSerializable("routeType", this.routeType as Serializable)
                }
                result.putString("routeName", this.routeName)
                result.putBoolean("fromDownload", this.fromDownload)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false

            other as RouteAction

            if (routeId != other.routeId) return false
            if (routeType != other.routeType) return false
            if (routeName != other.routeName) return false
            if (fromDownload != other.fromDownload) return false

            return true
        }

        override fun hashCode(): Int {
            var result = routeId.hashCode()
            result = 31 * result + routeType.hashCode()
            // A null routeName adds 0, which fits equals treating two null names as equal.
            result = 31 * result + (routeName?.hashCode() ?: 0)
            result = 31 * result + fromDownload.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionRoutesFragmentToRouteFragment(" +
                "routeId=$routeId, " +
                "routeType=$routeType, " +
                "routeName=$routeName, " +
                "fromDownload=$fromDownload)"
        }
    }

    /**
     * gpxUri is optional; equals and hashCode use it alone, so two actions with the same uri are
     * equal, as are two with null, and a null uri hashes to 0.
     */
    private class CreateRouteAction(
        private val gpxUri: Uri?
    ) : NavDirections {
        override val actionId = ActionIds.actionRoutesFragmentToCreateRouteFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // android.net.Uri implements Parcelable, so this branch is the one taken; a null
                // gpxUri is stored as a null value, so the gpxUri key is present either way.
                if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
                    result.putParcelable("gpxUri", this.gpxUri as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
                    result.putSerializable("gpxUri", this.gpxUri as Serializable?)
                }
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false

            other as CreateRouteAction

            if (gpxUri != other.gpxUri) return false

            return true
        }

        override fun hashCode(): Int {
            return gpxUri?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "ActionRoutesFragmentToCreateRouteFragment(gpxUri=$gpxUri)"
        }
    }

    companion object {
        fun routesFolderAction(
            folderId: Long,
            folderName: String
        ): NavDirections = RoutesFolderAction(folderId, folderName)

        /**
         * Unlike folderToRouteAction on the folder screen, this has no defaults, so the caller
         * must give every argument, including a possibly null routeName.
         */
        fun routeAction(
            routeId: Long,
            routeType: RouteType,
            routeName: String?,
            fromDownload: Boolean
        ): NavDirections = RouteAction(routeId, routeType, routeName, fromDownload)

        /**
         * Called with no argument, it creates the action with a null gpxUri.
         */
        fun gpxUriAction(
            gpxUri: Uri? = null
        ): NavDirections = CreateRouteAction(gpxUri)

        /**
         * Opens the shared explorer dialog for the feature. With the defaults, it passes no
         * feature and a zero request code.
         */
        fun featureAction(
            feature: Feature? = null,
            flags: Int = 0
        ): NavDirections = AppDirections.explorerDialog(feature = feature, requestCode = flags)

        /**
         * Forwards every argument unchanged to AppDirections.editTextDialog. The defaults put the
         * save button in the header.
         */
        fun textEditAction(
            title: String? = null,
            titleRes: Int = 0,
            saveButton: String? = null,
            saveButtonRes: Int = 0,
            message: String? = null,
            messageRes: Int = 0,
            multiline: Boolean = false,
            hint: String? = null,
            hintRes: Int = 0,
            value: String? = null,
            validator: CharSequenceValidator? = null,
            saveButtonPosition: EditTextDialog.SaveButtonPosition = EditTextDialog.SaveButtonPosition.HEADER,
            allowSavingDefaultValue: Boolean = false,
            requestCode: Int = 0
        ): NavDirections = AppDirections.editTextDialog(
            title = title,
            titleRes = titleRes,
            saveButton = saveButton,
            saveButtonRes = saveButtonRes,
            message = message,
            messageRes = messageRes,
            multiline = multiline,
            hint = hint,
            hintRes = hintRes,
            value = value,
            validator = validator,
            saveButtonPosition = saveButtonPosition,
            allowSavingDefaultValue = allowSavingDefaultValue,
            requestCode = requestCode
        )

        /**
         * Forwards the arguments it is given to AppDirections.alertDialog; extras come back with
         * the dialog's result.
         */
        fun routeEditAction(
            titleRes: Int = 0,
            title: String? = null,
            messageRes: Int = 0,
            message: String? = null,
            positiveButtonRes: Int = 0,
            negativeButtonRes: Int = 0,
            extras: Bundle? = null,
            requestCode: Int = 0
        ): NavDirections = AppDirections.alertDialog(
            titleRes = titleRes,
            title = title,
            messageRes = messageRes,
            message = message,
            positiveButtonRes = positiveButtonRes,
            negativeButtonRes = negativeButtonRes,
            extras = extras,
            requestCode = requestCode
        )

        /**
         * The Int is passed unchanged as the only argument of AppDirections.createRouteDialog.
         */
        fun idAction(
            id: Int
        ): NavDirections = AppDirections.createRouteDialog(id)

        /**
         * The Long is passed unchanged as the only argument of AppDirections.routeFragment; unlike
         * routeAction, no type, name or download flag is given.
         */
        fun longIdAction(
            id: Long
        ): NavDirections = AppDirections.routeFragment(id)

        /**
         * Each call creates a new ActionOnlyNavDirections, which carries only the action id and an
         * empty argument Bundle.
         */
        fun noArgAction(): NavDirections =
            ActionOnlyNavDirections(ActionIds.actionRoutesFragmentWithoutArguments)
    }
}
