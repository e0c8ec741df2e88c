/*
 * Keeps a route comment form's text and rating in the saved-state handle and submits them as one
 * request through the route repository. Its progress is exposed as load state in commentResult.
 * The setters write to the handle, submitComment reads the values back into an AddRouteComment,
 * and the trigger sends it for the routeId taken from the navigation arguments.
 */
package app.route.args

import base.BaseViewModel
import app.loadstate.state
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import livedata.LiveDataObserverBridge
import androidx.lifecycle.MediatorLiveData
import livedata.SourceObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import api.RouteRepository
import app.loadstate.startedFlowable
import io.reactivex.rxjava3.kotlin.addTo
import com.welrebex.android.data.model.AddRouteComment
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData

@HiltViewModel
class RouteAddCommentViewModel @Inject constructor(
  private val routeApi: RouteRepository,
  private val savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

  private val args: RouteAddFeedBackDialogArgs
    get() = RouteAddFeedBackDialogArgs.fromSavedState(savedStateHandle)

  /**
   * Each value passed to triggerWith is cast to AddRouteComment and turned into a started
   * flowable. The trigger is added to compositeDisposable.
   */
  private val triggerData = TriggerDataLiveData { comment ->
    routeApi.addRouteComment(args.routeId, comment as AddRouteComment).startedFlowable()
  }.also { it.addTo(compositeDisposable) }

  val commentResult = MediatorLiveData<Any>().apply {
    addSource(triggerData, SourceObserver(LiveDataObserverBridge(this)))
  }.state()

  fun submitComment() {
    // ratingLive starts at 0, so the fallback of 1 applies only when the LiveData value itself is
    // null.
    triggerData.triggerWith(
      AddRouteComment(
        comment = savedStateHandle["comment"],
        rate = ratingLive.value ?: 1,
      )
    )
  }

  fun setComment(str: String?) {
    // A blank string such as "  " is stored as null, so the request then carries no comment.
    savedStateHandle["comment"] = str?.takeUnless(String::isBlank)
  }

  val ratingLive: LiveData<Int> = savedStateHandle.getLiveData<Int>("rating", 0)

  fun setRating(value: Int) {
    savedStateHandle["rating"] = value
  }

  companion object
}
