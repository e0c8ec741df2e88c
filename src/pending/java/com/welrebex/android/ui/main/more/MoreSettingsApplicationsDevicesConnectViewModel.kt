package com.welrebex.android.ui.main.more

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.toLiveData
import com.welrebex.android.data.model.Application
import com.welrebex.android.data.model.Device
import com.welrebex.android.data.repository.UserApplicationsRepository
import com.welrebex.android.data.repository.UserDevicesRepository
import io.reactivex.rxjava3.core.BackpressureStrategy
import le.bindTo
import base.BaseViewModel
import va.changeObservable
import va.completionObservable
import va.justObservable
import vb.ActionStatus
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

  private val state = MoreSettingsApplicationsDevicesConnectFragmentComponent.fromSavedStateHandle(savedStateHandle)

  val devices = userDevicesRepository.refresh()
    .switchMap {
      userDevicesRepository.getDataObservable()
    }
    .toFlowable(BackpressureStrategy.LATEST)
    .onErrorComplete()
    .toLiveData()

  private val applicationPoster: ActionTrigger<Pair<Application, String>> = ActionTrigger<Pair<Application, String>> {
    // The remote refresh starts only after the post completes, and is skipped if the post fails.
    userApplicationsRepository.postUserApplication(it.first.id, it.second).andThen(userApplicationsRepository.refreshFromRemote()).justObservable()
  }.also {
    it.bindTo(viewModelScope())
  }

  fun connectApplication(redirectUrl: String) {
    // Does nothing when the saved state holds no application.
    state.application?.let {
      applicationPoster.execute(it to redirectUrl)
    }
  }

  val postResult = ActionStatus(applicationPoster)

  private val devicesChangeWatcher = DelayedTrigger<Unit> {
    userDevicesRepository.checkDevicesChanged().changeObservable()
  }.also {
    it.bindTo(viewModelScope())
  }

  fun requestDevicesCheck() {
    devicesChangeWatcher.trigger()
  }

  val devicesChangedState = ActionStatus(devicesChangeWatcher)

  private val deleter = ActionTrigger<Device> {
    userDevicesRepository.deleteDevice(it.id).completionObservable()
  }.also {
    it.bindTo(viewModelScope())
  }

  fun deleteDevice() {
    // Does nothing when the saved state holds no device.
    state.device?.let {
      deleter.execute(it)
    }
  }

  val deleteResult = ActionStatus(deleter)

}
