package app.route.args

import base.BaseViewModel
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

class RouteAddCommentViewModel(
  private val routeApi: RouteRepository,
  private val savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

  private val args: RouteAddFeedBackDialogArgs
    get() = RouteAddFeedBackDialogArgs.fromSavedState(savedStateHandle)

  /**
   * The request is built on each trigger and reads routeId at that moment. The subscription is
   * disposed with compositeDisposable.
   */
  private val triggerData = TriggerDataLiveData<AddRouteComment, Any?> { comment ->
    routeApi.addRouteComment(args.routeId, comment).startedFlowable()
  }.also { it.addTo(compositeDisposable) }

  val commentResult: LiveData<Any?> = MediatorLiveData<Any?>().apply {
    addSource(triggerData, SourceObserver(LiveDataObserverBridge(this)))
  }

  fun submitComment() {
    triggerData.triggerWith(
      arg = AddRouteComment(
        comment = savedStateHandle["comment"],
        rating = ratingLive.value ?: 1,
      )
    )
  }

  fun setComment(str: String?) {
    // Blank or whitespace-only text is stored as null, so no blank comment is sent.
    savedStateHandle["comment"] = str?.takeUnless(String::isBlank)
  }

  /**
   * Backed by the "rating" key, so setRating updates it and the rating survives in saved state.
   */
  val ratingLive: LiveData<Int> = savedStateHandle.getLiveData<Int>("rating", 0)

  fun setRating(value: Int) {
    savedStateHandle["rating"] = value
  }

  companion object
}
