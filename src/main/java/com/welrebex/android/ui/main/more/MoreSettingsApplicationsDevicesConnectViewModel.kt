/*
 * Exposes the user's devices as LiveData and runs three user-started actions: connecting the
 * application from the navigation arguments with a redirect URL, checking whether devices changed,
 * and deleting the argument device. Each action is a trigger registered with scope(), and its
 * outcome is exposed as LiveData for the screen to observe.
 */
package com.welrebex.android.ui.main.more

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.toLiveData
import com.welrebex.android.data.model.Application
import com.welrebex.android.data.model.Device
import com.welrebex.android.data.repository.UserApplicationsRepository
import com.welrebex.android.data.repository.UserDevicesRepository
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.kotlin.addTo as bindTo
import base.BaseViewModel
import app.loadstate.asStateFlowable as changeObservable
import app.loadstate.startedFlowable as completionObservable
import app.loadstate.asStateFlowable as justObservable
import androidx.lifecycle.LiveData
import livedata.ActionTrigger
import livedata.DelayedTrigger
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MoreSettingsApplicationsDevicesConnectViewModel @Inject constructor(
  private val userDevicesRepository: UserDevicesRepository,
  private val userApplicationsRepository: UserApplicationsRepository,
  savedStateHandle: SavedStateHandle
) : BaseViewModel() {

  /**
   * Navigation arguments restored from the saved state; the application or device may be null, and
   * then the matching action does nothing.
   */
  private val state = MoreSettingsApplicationsDevicesConnectFragmentArgs.fromSavedStateHandle(savedStateHandle)

  /**
   * Refreshes once, then follows the repository's data stream; LATEST drops older emissions under
   * backpressure, and an error simply ends the stream.
   */
  val devices = userDevicesRepository.refresh()
    .flatMapObservable {
      userDevicesRepository.dataObservable
    }
    .toFlowable(BackpressureStrategy.LATEST)
    .onErrorComplete()
    .toLiveData()

  private val applicationPoster: ActionTrigger<Pair<Application, String>> = ActionTrigger<Pair<Application, String>> {
    // The remote refresh starts only after the post completes, so a failed post skips the refresh.
    userApplicationsRepository.postApplication(it.first.id, it.second).andThen(userApplicationsRepository.refreshFromRemote()).justObservable()
  }.also {
    it.bindTo(scope())
  }

  fun connectApplication(redirectUrl: String) {
    state.application?.let {
      applicationPoster.triggerWith(it to redirectUrl)
    }
  }

  val postResult: LiveData<Any> = applicationPoster

  private val devicesChangeWatcher = DelayedTrigger(
    userDevicesRepository.checkDevicesChanged().changeObservable()
  ).also {
    it.bindTo(scope())
  }

  fun requestDevicesCheck() {
    devicesChangeWatcher.trigger()
  }

  val devicesChangedState: LiveData<Any> = devicesChangeWatcher

  private val deleter = ActionTrigger<Device> {
    userDevicesRepository.deleteDevice(it.id).completionObservable()
  }.also {
    it.bindTo(scope())
  }

  fun deleteDevice() {
    // Without a device argument the delete is never triggered.
    state.device?.let {
      deleter.triggerWith(it)
    }
  }

  val deleteResult: LiveData<Any> = deleter

}
