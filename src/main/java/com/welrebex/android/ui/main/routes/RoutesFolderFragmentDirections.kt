/*
 * Builds the navigation requests that leave the routes folder screen. A private NavDirections
 * class carries a route id, route type, optional name and download flag, and the companion returns
 * it only as the NavDirections interface. Each read of arguments packs these fields into a fresh
 * Bundle under fixed string keys, which the receiving screen must read by the same names. The
 * information dialog factory builds nothing itself and hands every argument to
 * AppDirections.informationDialog.
 */
package com.welrebex.android.ui.main.routes

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources.ActionIds
import app.resources.AppDirections
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.ui.common.dialog.InformationDialogType
import java.io.Serializable

abstract class RoutesFolderFragmentDirections {

    private class FolderToRouteAction(
        private val routeId: Long,
        private val routeType: RouteType,
        private val routeName: String?,
        private val fromDownload: Boolean
    ) : NavDirections {
        override val actionId = ActionIds.actionRoutesFolderFragmentToRouteFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putLong("routeId", this.routeId)
                // Parcelable is tested before Serializable, so a type implementing both is stored
                // as Parcelable; if RouteType is neither, no routeType entry is written at all.
                if (Parcelable::class.java.isAssignableFrom(RouteType::class.java)) {
                    result.putParcelable("routeType", this.routeType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(RouteType::class.java)) {
                    result.putSerializable("routeType", this.routeType as Serializable)
                }
                // A null routeName is still put, so the key is present with a null value.
                result.putString("routeName", this.routeName)
                result.putBoolean("fromDownload", this.fromDownload)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing javaClass means only another FolderToRouteAction with the same four fields
            // is equal; a directions object of another class never is, even with matching values.
            if (other == null || javaClass != other.javaClass) return false

            other as FolderToRouteAction

            if (routeId != other.routeId) return false
            if (routeType != other.routeType) return false
            if (routeName != other.routeName) return false
            if (fromDownload != other.fromDownload) return false

            return true
        }

        override fun hashCode(): Int {
            var result = routeId.hashCode()
            result = 31 * result + routeType.hashCode()
            // A null name adds 0, which fits equals treating two null names as equal; fromDownload
            // then adds 1231 for true or 1237 for false after the last multiply by 31.
            result = 31 * result + (routeName?.hashCode() ?: 0)
            result = 31 * result + fromDownload.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionRoutesFolderFragmentToRouteFragment(" +
                "routeId=$routeId, " +
                "routeType=$routeType, " +
                "routeName=$routeName, " +
                "fromDownload=$fromDownload)"
        }
    }

    companion object {
        /**
         * Only routeId is required; the defaults give RouteType.ROUTE, no name and false, and all
         * of them are still written into the Bundle.
         */
        fun folderToRouteAction(
            routeId: Long,
            routeType: RouteType = RouteType.ROUTE,
            routeName: String? = null,
            fromDownload: Boolean = false
        ): NavDirections = FolderToRouteAction(routeId, routeType, routeName, fromDownload)

        /**
         * Each argument is forwarded by the same name and unchanged; resource ids default to 0 and
         * texts to null, and this function does not choose between the Res and String member of
         * any pair.
         */
        fun informationDialogAction(
            type: InformationDialogType = InformationDialogType.INFORMATION,
            titleIconRes: Int = 0,
            titleRes: Int = 0,
            title: String? = null,
            messageRes: Int = 0,
            message: String? = null,
            iconRes: Int = 0,
            iconTintable: Boolean = true,
            onSurfaceButtonRes: Int = 0,
            onSurfaceButton: String? = null,
            primaryButtonRes: Int = 0,
            primaryButton: String? = null,
            explorerButtonRes: Int = 0,
            explorerButton: String? = null,
            textButtonRes: Int = 0,
            textButton: String? = null,
            cancelable: Boolean = true,
            requestCode: Int = 0
        ): NavDirections = AppDirections.informationDialog(
            type = type,
            titleIconRes = titleIconRes,
            titleRes = titleRes,
            title = title,
            messageRes = messageRes,
            message = message,
            iconRes = iconRes,
            iconTintable = iconTintable,
            onSurfaceButtonRes = onSurfaceButtonRes,
            onSurfaceButton = onSurfaceButton,
            primaryButtonRes = primaryButtonRes,
            primaryButton = primaryButton,
            explorerButtonRes = explorerButtonRes,
            explorerButton = explorerButton,
            textButtonRes = textButtonRes,
            textButton = textButton,
            cancelable = cancelable,
            requestCode = requestCode
        )
    }
}
