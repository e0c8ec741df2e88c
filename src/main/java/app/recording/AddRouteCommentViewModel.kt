/*
 * Submits a route comment with a rating and exposes its load state. The comment and rating are
 * kept in the SavedStateHandle, so setComment and setRating must run before submit reads them back
 * and fires commentTrigger. The trigger's flowable result then reaches result through the
 * mediator.
 */
package app.recording

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import api.RouteRepository
import io.reactivex.rxjava3.kotlin.addTo
import livedata.MediatorStatus as LiveDataMediator
import livedata.LiveDataObserverBridge
import livedata.SourceObserver
import app.loadstate.LoadState
import app.loadstate.startedFlowable
import base.BaseViewModel
import com.welrebex.android.data.model.AddRouteComment
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AddRouteCommentViewModel @Inject constructor(
  routeApiInterfaceImpl: RouteRepository,
  private val savedStateHandle: SavedStateHandle
): BaseViewModel() {
  private val routeApi = routeApiInterfaceImpl
  /**
   * The lambda casts the value passed to triggerWith to AddRouteComment. It reads the route id
   * from saved state on every call, so when routeId is absent it passes 0.
   */
  private val commentTrigger = TriggerDataLiveData {
    routeApi
      .addRouteComment(loadArgs().routeId, it as AddRouteComment)
      .startedFlowable()
  }
  private val mediator = LiveDataMediator<LoadState>()

  init {
    commentTrigger.addTo(disposables)
    mediator.addSource(commentTrigger, SourceObserver(LiveDataObserverBridge(mediator)))
  }

  private fun loadArgs(): RecordingFeedbackFragmentArgs =
    RecordingFeedbackFragmentArgs.fromSavedStateHandle(savedStateHandle)

  val result: LiveData<LoadState> = mediator
  val rating: LiveData<Int> = savedStateHandle.getLiveData("rating", 0)

  fun submit() {
    val comment: String? = savedStateHandle["comment"]
    commentTrigger.triggerWith(AddRouteComment(comment, rating.value ?: 1))
  }

  fun setComment(comment: String?) {
    // Blank text such as "  " is stored as null, not as an empty comment.
    savedStateHandle["comment"] = comment?.takeIf(String::isNotBlank)
  }

  fun setRating(rating: Int) {
    savedStateHandle["rating"] = rating
  }

  companion object
}
