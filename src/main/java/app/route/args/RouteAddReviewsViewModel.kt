/*
 * Collects yes/no answers to the route review questions from config and submits the answered ones
 * for one route in a single request. setReview edits an in-memory map from question id to answer.
 * submitReviews turns that map into a list. The trigger sends the list through the repository, and
 * submitResult relays what the trigger emits.
 */
package app.route.args

import base.BaseViewModel
import livedata.LiveDataObserverBridge
import androidx.lifecycle.MediatorLiveData
import livedata.SourceObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import api.RouteRepository
import app.loadstate.startedFlowable
import io.reactivex.rxjava3.kotlin.addTo
import com.welrebex.android.data.model.AddRouteReview
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class RouteAddReviewsViewModel @Inject constructor(
  private val routeApi: RouteRepository,
  private val savedStateHandle: SavedStateHandle,
  configRepository: ConfigRepository,
) : BaseViewModel() {

  private val args: RouteAddReviewsDialogArgs
    get() = RouteAddReviewsDialogArgs.fromSavedState(savedStateHandle)

  /**
   * The trigger value is cast to a list of AddRouteReview, and the trigger is added to
   * compositeDisposable.
   */
  private val triggerData = TriggerDataLiveData(
    flowableBuilder = { reviews -> routeApi.addRouteReviews(args.routeId, reviews as List<AddRouteReview>).startedFlowable() }
  ).also { it.addTo(compositeDisposable) }

  val submitResult: LiveData<Any?> = MediatorLiveData<Any?>().apply {
    addSource(triggerData, SourceObserver(LiveDataObserverBridge(this)))
  }

  fun submitReviews() {
    // Unanswered entries are dropped. For example, {1: true, 2: null, 3: false} sends reviews for
    // 1 and 3 only. With no map set yet, an empty list is sent.
    triggerData.triggerWith(reviewsLive.value?.mapNotNull { (id, liked) ->
      if (liked == null) null else AddRouteReview(reviewQuestionId = id, answer = liked)
    }.orEmpty())
  }

  /**
   * Answers are kept only in memory and are not written to the saved-state handle.
   */
  private val reviewsMap = MutableLiveData<Map<Long, Boolean?>>()
  val reviewsLive: LiveData<Map<Long, Boolean?>> = reviewsMap

  fun setReview(id: Long, liked: Boolean?) {
    val map = reviewsMap.value.orEmpty().toMutableMap()
    // A new map is posted only when the answer changes, so repeating a value emits nothing.
    // Passing null clears an answer but keeps its key.
    if (map[id] != liked) {
      map[id] = liked
      reviewsMap.value = map
    }
  }

  /**
   * Read once at construction. The list is empty when the config or its route section is missing.
   */
  val reviewQuestions = configRepository.data?.route?.reviewQuestions.orEmpty()

}
