/*
 * List preference whose selection is saved to and mirrored from an account data store when one is
 * set. The summary shows the names of the selected items. The change listener writes a set or a
 * single string depending on getMaxSelections. User data emissions are mapped to item ids for each
 * key and pushed back through setValues.
 */
package com.welrebex.android.ui.common.preference

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceDataStore
import api.BaseAccountPreferences
import app.resources.StyleIds
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.model.User
open class UserListPreference @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null,
	defStyleAttr: Int = StyleIds.listPreferenceStyle,
	defStyleRes: Int = 0
) : ListPreference(context, attrs, defStyleAttr, defStyleRes) {

	private var disposable: Disposable? = null
	private var isAttached = false

	init {
		// Names follow the order of values, and ids with no matching item are dropped, so an empty
		// selection shows an empty summary.
		setSummaryProvider { preference: Preference ->
			val currentItems = getItems()
			
			// Use a collection to gather valid names, filtering out nulls.
			val selectedNames = values.mapNotNull { value ->
				currentItems?.firstOrNull { it.id.toString() == value }?.name(context)
			}

			// Join the collected names with a separator.
			selectedNames.joinToString(", ")
		}
		setOnPreferenceChangeListener { _, newValue ->
			if (getMaxSelections() > 1) {
				(preferenceDataStore as? BaseAccountPreferences)?.putStringSet(key, newValue as Set<String>)
			} else {
				(preferenceDataStore as? BaseAccountPreferences)?.putString(key, (newValue as Set<String>).firstOrNull())
			}
			// false keeps the base class from storing the value again when the account store
			// already has it.
			preferenceDataStore !is BaseAccountPreferences
		}
	}

	override fun setPreferenceDataStore(dataStore: PreferenceDataStore?) {
		super.setPreferenceDataStore(dataStore)
		subscribeAccountData()
	}

	override fun onAttached() {
		super.onAttached()
		isAttached = true
	}

	override fun onDetached() {
		super.onDetached()
		isAttached = false
		disposable?.dispose()
	}

	private fun subscribeAccountData() {
		val dataStore = preferenceDataStore
		// Subscribes only when the store is set on a preference that is already attached.
		if (dataStore is BaseAccountPreferences && isAttached) {
			disposable = dataStore.dataRepository.dataObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
				val value = when (key) {
					"SharedPreferencesHelper:accountSystemUnit" -> {
						// The unit is stored as its index in SystemUnit.entries, e.g. the first
						// entry gives "0"; a missing unit gives "-1".
						setOf((SystemUnit.entries).indexOf((it as? User)?.preferenceUnit).toString())
					}
					"SharedPreferencesHelper:accountFavoriteRouteActivities" -> {
						(it as? User)?.activities?.mapNotNull { activity ->
							RouteActivity.entries.firstOrNull { it.id == activity.id }?.id?.toString()
						}?.toSet() ?: setOf()
					}
					else -> setOf()
				}
				setValues(value)
			})
		}
	}
}
