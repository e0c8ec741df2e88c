/*
 * Builds the NavDirections the search screen uses to open dialogs and the route screen. Most
 * builders delegate to AppDirections or wrap a fixed destination id. Route navigation instead uses
 * ToRouteAction, which holds the route arguments and builds a fresh Bundle each time arguments is
 * read. ToRouteAction compares by value, so two actions with equal fields are equal and share a
 * hash code.
 */
package com.welrebex.android.ui.main.search

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.AppDirections
import app.resources.ViewIds
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.ui.base.fragment.RouteFilter
import com.welrebex.android.ui.common.dialog.FeatureDiscoveryStep
import java.io.Serializable

/**
 * The private constructor keeps the class from being instantiated, so only the companion functions
 * are used.
 */
abstract class SearchFragmentDirections private constructor() {
	companion object {
		fun toRouteIds(routeIds: LongArray): NavDirections = AppDirections.routeAddToListDialog(routeIds)

		fun toFeatureDiscovery(sharedPreferenceId: String, steps: Array<FeatureDiscoveryStep>, currentStep: Int = 0): NavDirections = AppDirections.featureDiscoveryDialog(sharedPreferenceId, steps, currentStep)

		fun toDefaultSearch(): NavDirections = ActionOnlyNavDirections(ViewIds.searchDialog)

		/**
		 * The third argument to routeFiltersDialog is always null here, and currentStep is passed
		 * as the fourth.
		 */
		fun toFilteredRoutes(filters: Array<RouteFilter.Filter>, defaultFilters: Array<RouteFilter.Filter>, currentStep: Int = 0): NavDirections = AppDirections.routeFiltersDialog(filters, defaultFilters, null, currentStep)

		fun toRouteFragment(
			routeId: Long,
			routeType: RouteType = RouteType.ROUTE,
			routeName: String? = null,
			fromDownload: Boolean = false,
		): NavDirections = ToRouteAction(routeId, routeType, routeName, fromDownload)
	}

	private class ToRouteAction(
		private val routeId: Long,
		private val routeType: RouteType,
		private val routeName: String?,
		private val fromDownload: Boolean,
	) : NavDirections {
		override val actionId: Int = ViewIds.actionSearchFragmentToRouteFragment
		override val arguments: Bundle
			get() {
				val result = Bundle()
				result.putLong("routeId", this.routeId)
				// The serialization kind of RouteType is checked at runtime. A Parcelable type is
				// stored with putParcelable, otherwise a Serializable one with putSerializable. If
				// it is neither, the key "routeType" is left out of the bundle entirely.
				if (Parcelable::class.java.isAssignableFrom(RouteType::class.java)) {
					result.putParcelable("routeType", this.routeType as Parcelable)
				} else if (Serializable::class.java.isAssignableFrom(RouteType::class.java)) {
					result.putSerializable("routeType", this.routeType as Serializable)
				}
				// A null routeName is still written, as a null string under the key.
				result.putString("routeName", this.routeName)
				result.putBoolean("fromDownload", this.fromDownload)
				return result
			}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is ToRouteAction) return false

			if (routeId != other.routeId) return false
			if (routeType != other.routeType) return false
			if (routeName != other.routeName) return false
			return fromDownload == other.fromDownload
		}

		override fun hashCode(): Int {
			var result = routeId.hashCode()
			result = 31 * result + routeType.hashCode()
			result = 31 * result + (routeName?.hashCode() ?: 0)
			result = 31 * result + fromDownload.hashCode()
			return result
		}

		override fun toString() =
			"ActionSearchFragmentToRouteFragment(routeId=$routeId, routeType=$routeType, routeName=$routeName, fromDownload=$fromDownload)"
	}
}
