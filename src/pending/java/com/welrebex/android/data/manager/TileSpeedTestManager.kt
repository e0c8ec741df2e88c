/*
 * Combines low-connectivity checks from ConnectivityLowRepository with the user's answer about
 * offline mode, held as a UserChoice. The handler for each refresh result reads that answer:
 * IGNORE skips handing the result to enabledSubject, which enabledStream exposes, and a negative
 * result clears the answer. setUserChoice records each answer both in the field and in
 * choiceSubject.
 */
package com.welrebex.android.data.manager

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import com.welrebex.android.data.repository.ConnectivityLowRepository

import se.b_2

class TileSpeedTestManager(private val connectivityLowRepository: ConnectivityLowRepository) {

	enum class UserChoice { ACTIVATE_OFFLINE, IGNORE, IGNORE_AND_NEVER_ASK_AGAIN }

	private val speedTestSubject = b_2.H0<Boolean>()
	private val speedTestResults = speedTestSubject
			.l0(
					connectivityLowRepository.refresh()
							.r { result ->
								if (userChoice != UserChoice.IGNORE) enabledSubject.d(result)
								// Clearing the answer lets a later positive check behave as if the
								// user had never replied.
								if (!result) userChoice = null
								// once the user was asked, wait for the first choice unless offline mode was picked
								if (result && userChoice != UserChoice.IGNORE && enabledSubject.I0()) choiceSubject.w0(1).k0().x { it != UserChoice.ACTIVATE_OFFLINE }
								else Single.w(result)
							}
							.E(false)
			).i0()

	private val choiceSubject = b_2.H0<UserChoice>()
	private val enabledSubject = b_2.H0<Boolean>()

	val enabledStream: Observable<Boolean> = enabledSubject

	private var userChoice: UserChoice? = null

	fun setUserChoice(userChoice: UserChoice) {
		this.userChoice = userChoice
		choiceSubject.d(userChoice)
	}

	fun hasUserChoice(): Boolean = choiceSubject.I0()
}
