/*
 * Edits one account text field and picks an input validator from an XML attribute. When it is
 * backed by an account data store, it writes edits to that store and mirrors the user data the
 * store publishes. The data stream is subscribed once the store is set and the preference is
 * attached, whichever comes last, and it is disposed on detach. Each emission rewrites the shown
 * text, or masks the summary for the password key.
 */
package com.welrebex.android.ui.common.preference

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceDataStore
import androidx.preference.PreferenceViewHolder
import api.BaseAccountPreferences
import app.resources.WidgetStyleables
import app.util.EmailValidator
import app.util.FirstnameNoHelperValidator
import app.util.FirstnameValidator
import app.util.FirstnameValidator2
import app.util.NoHelperTextRules
import app.util.NonEmptyTextValidator
import app.util.PasswordValidator
import app.util.UsernameValidator
import com.welrebex.android.data.model.User
import com.welrebex.android.ext.CharSequenceValidator
class UserEditTextPreference @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null,
	defStyleAttr: Int = androidx.preference.R.attr.editTextPreferenceStyle,
	defStyleRes: Int = 0
) : EditTextPreference(context, attrs, defStyleAttr, defStyleRes) {
	private var disposable: Disposable? = null
	var validator: CharSequenceValidator? = null
	private var isAttached = false

	init {
		context.obtainStyledAttributes(attrs, WidgetStyleables.userEditTextPreference).apply {
			// An absent attribute reads as -1 and leaves validator null; 2 and 7 both give a
			// non-empty check.
			validator = when (getInt(WidgetStyleables.userEditTextPreference_validatorType, -1)) {
				0 -> EmailValidator()
				1 -> PasswordValidator()
				2 -> NonEmptyTextValidator()
				3 -> FirstnameValidator2()
				4 -> FirstnameNoHelperValidator()
				5 -> UsernameValidator()
				6 -> NoHelperTextRules()
				7 -> NonEmptyTextValidator()
				8 -> FirstnameValidator()
				else -> null
			}
			recycle()
		}
		setSummaryProvider {
			text
		}
		// Returning false for an account store stops EditTextPreference from saving the value
		// itself, since putString has already written it. Any other store gets true and the normal
		// save.
		setOnPreferenceChangeListener { _, newValue ->
			(preferenceDataStore as? BaseAccountPreferences)?.putString(key, newValue as String)
			preferenceDataStore !is BaseAccountPreferences
		}
	}

	@JvmName("validator") fun getValidator(): CharSequenceValidator? = validator

	override fun setPreferenceDataStore(dataStore: PreferenceDataStore?) {
		super.setPreferenceDataStore(dataStore)
		// A subscription is made here if the preference is already attached, otherwise on attach.
		subscribeAccountData()
	}

	override fun onAttached() {
		super.onAttached()
		isAttached = true
		subscribeAccountData()
	}

	override fun onBindViewHolder(holder: PreferenceViewHolder) {
		super.onBindViewHolder(holder)
		// Forced visible on every bind, whatever the summary provider returned.
		val summary: View = holder.findViewById(android.R.id.summary)
		summary.visibility = View.VISIBLE
	}

	override fun onDetached() {
		super.onDetached()
		isAttached = false
		disposable?.dispose()
	}

	private fun subscribeAccountData() {
		val dataStore = preferenceDataStore
		if (dataStore is BaseAccountPreferences && isAttached) {
			// Drops any earlier subscription, so a second call from attach or a store change never
			// leaves two live ones.
			disposable?.dispose()
			disposable = dataStore.dataRepository.dataObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
				if (key == "SharedPreferencesHelper:accountPassword") {
					setSummaryProvider {
						"*******"
					}
				} else {
					// A key outside the three known ones sets the text to an empty string, and an
					// emission that is not a User sets it to null.
					val value = when (key) {
						"SharedPreferencesHelper:accountUsername" -> (it as? User)?.username
						"SharedPreferencesHelper:accountEmail" -> (it as? User)?.email
						"SharedPreferencesHelper:accountFirstName" -> (it as? User)?.firstname
						else -> ""
					}
					text = value
				}
			})
		}
	}
}
