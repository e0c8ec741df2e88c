/*
 * Multi-choice list of route activities bound to the account's favourite-activities key.
 */
package com.welrebex.android.ui.common.preference

import android.content.Context
import android.util.AttributeSet
import api.AccountPreferences
import app.resources.StringResources
import app.resources.StyleIds
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.data.model.asListPickerItems
import com.welrebex.android.data.model.sortByNameWithFavoritesFirst

class UserFavoriteActivitiesListPreference @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null,
	defStyleAttr: Int = StyleIds.listPreferenceStyle,
	defStyleRes: Int = 0
) : UserListPreference(context, attrs, defStyleAttr, defStyleRes) {

	init {
		key = "SharedPreferencesHelper:accountFavoriteRouteActivities"
		title = context.getString(StringResources.favoriteActivitiesTitle)
		setDialogMessage(context.getString(StringResources.favoriteActivitiesSummary))
	}

	override fun setValues(value: Set<String>?) {
		super.setValues(value)
		// Favourite ids come from the user data in the account store. They are an empty set when
		// the store is not an AccountPreferences or has no data. Every RouteActivity entry is then
		// listed with those favourites first, so the items are rebuilt after each selection
		// change.
		val values = (preferenceDataStore as? AccountPreferences)?.userRepository?.data?.activities?.map { it.id }?.toSet() ?: setOf()
		setItems(RouteActivity.entries.toTypedArray().sortByNameWithFavoritesFirst(context, values).asListPickerItems.toTypedArray())
	}
}
