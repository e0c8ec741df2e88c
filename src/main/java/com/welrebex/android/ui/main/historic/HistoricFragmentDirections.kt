/*
 * Builds the navigation action from the historic list to the route screen, packing the route id,
 * type, name and download flag into a Bundle under fixed keys. The companion's toRouteFragment is
 * the only way to get an action, because both the outer constructor and the action class are
 * private. Equality and hashing take all four arguments into account, so two actions with the same
 * values compare equal.
 */
package com.welrebex.android.ui.main.historic

import android.os.Bundle
import android.os.Parcelable
import app.resources.ActionIds
import com.welrebex.android.data.model.RouteType
import androidx.navigation.NavDirections
import java.io.Serializable

public abstract class HistoricFragmentDirections private constructor() {
  public companion object {
    /**
     * The defaults describe a plain route with no name that was not opened from a download;
     * HistoricFragment passes TRACE and the route name instead.
     */
    public fun toRouteFragment(
      routeId: Long,
      routeType: RouteType = RouteType.ROUTE,
      routeName: String? = null,
      fromDownload: Boolean = false,
    ): NavDirections = ActionHistoricFragmentToRouteFragment(routeId, routeType, routeName,
        fromDownload)
  }

  private class ActionHistoricFragmentToRouteFragment(
    public val routeId: Long,
    public val routeType: RouteType,
    public val routeName: String?,
    public val fromDownload: Boolean,
  ) : NavDirections {
    public override val actionId: Int = ActionIds.actionHistoricFragmentToRouteFragment

    /**
     * A new Bundle is built on each read.
     */
    public override val arguments: Bundle get() {
      val result = Bundle()
      result.putLong("routeId", this.routeId)
      // Parcelable is tried before Serializable; if RouteType is neither, the routeType key is
      // left out of the bundle.
      if (Parcelable::class.java.isAssignableFrom(RouteType::class.java)) {
        result.putParcelable("routeType", this.routeType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(RouteType::class.java)) {
        result.putSerializable("routeType", this.routeType as Serializable)
      }
      // A null name is still stored under its key, as null.
      result.putString("routeName", this.routeName)
      result.putBoolean("fromDownload", this.fromDownload)
      return result
    }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionHistoricFragmentToRouteFragment) return false
      if (this.routeId != other.routeId) return false
      if (this.routeType != other.routeType) return false
      if (this.routeName != other.routeName) return false
      if (this.fromDownload != other.fromDownload) return false
      return true
    }

    public override fun hashCode(): Int {
      var result = routeId.hashCode()
      result = 31 * result + routeType.hashCode()
      // A null name adds 0 to the hash, matching equals, which treats two null names as equal.
      result = 31 * result + (routeName?.hashCode() ?: 0)
      result = 31 * result + fromDownload.hashCode()
      return result
    }

    public override fun toString(): String =
        "ActionHistoricFragmentToRouteFragment(routeId=$routeId, routeType=$routeType, routeName=$routeName, fromDownload=$fromDownload)"
  }
}
