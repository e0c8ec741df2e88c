/*
 * Collects feedback on a route: yes/no answers to configured review questions, then an optional
 * user patch, a comment and the answered reviews. The route id comes from saved navigation
 * arguments. Answers are kept in a map keyed by question id. submitFeedback turns them into review
 * objects and fires a trigger whose status stream reports the combined upload.
 */
package com.welrebex.android.ui.main.routeDetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.toLiveData
import api.RouteRepository as RouteApi
import base.BaseViewModel
import com.welrebex.android.data.model.AddRouteComment
import com.welrebex.android.data.model.AddRouteReview
import com.welrebex.android.data.model.PatchUser
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.UserRepository
import app.loadstate.startedFlowable as subscribeToLiveData
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.kotlin.addTo
import livedata.ActionTrigger
import app.loadstate.state as asStatus
import app.route.args.RouteAddFeedBackDialogArgs as FeedbackStore

class RouteAddFeedbackViewModel(
    private val routeApiInterfaceImpl: RouteApi,
    configRepository: ConfigRepository,
    userRepository: UserRepository,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    private val feedbackStore = FeedbackStore.fromSavedState(savedStateHandle)

    /**
     * The three calls run strictly in order through andThen, so an error in the patch or the
     * comment stops the later calls and surfaces in submitStatus.
     */
    private val feedbackSubmitter = ActionTrigger<Triple<AddRouteComment, List<AddRouteReview>, String?>> { triple ->
        // The user is only patched when a non-blank value was given and a user is loaded
        run {
            if (!triple.third.isNullOrBlank()) {
                userRepository.data?.let { userRepository.patchUser(PatchUser(username = triple.third)) }
                    ?: Completable.complete()
            } else {
                Completable.complete()
            }
        }
            .andThen(routeApiInterfaceImpl.addRouteComment(feedbackStore.routeId, triple.first).andThen(routeApiInterfaceImpl.addRouteReviews(feedbackStore.routeId, triple.second)))
            .subscribeToLiveData()
    }.apply { addTo(compositeDisposable) }
    val submitStatus = feedbackSubmitter.asStatus()

    fun submitFeedback(comment: AddRouteComment, localImagePath: String?) {
        // Unanswered questions are dropped: answers {1=true, 2=null, 3=false} become reviews for 1
        // and 3 only. With no answers yet, the list is empty.
        val reviews =
            reviewAnswersLive.value?.toList()?.filter { it.second != null }?.map { AddRouteReview(it.first, it.second!!) }
                ?: emptyList()
        feedbackSubmitter.triggerWith(Triple(comment, reviews, localImagePath))
    }

    /**
     * Errors end the stream quietly, so the LiveData keeps its last user.
     */
    val userLiveData = userRepository.dataObservable.toFlowable(BackpressureStrategy.LATEST).onErrorComplete().toLiveData()

    /**
     * Read once at construction; if config is not loaded yet, the list stays empty.
     */
    val reviewQuestions = configRepository.data?.route?.reviewQuestions ?: emptyList()
    private val reviewAnswers = MutableLiveData<Map<Long, Boolean?>>()
    val reviewAnswersLive: LiveData<Map<Long, Boolean?>> = reviewAnswers

    fun setReviewAnswer(questionId: Long, answer: Boolean?) {
        // A copy is edited and reassigned so observers receive a new map. An unchanged answer
        // posts nothing, and setting null keeps the key with a null value. Assigning value
        // requires the main thread.
        val map = (reviewAnswers.value?.toMutableMap() ?: mutableMapOf())
        if (map[questionId] != answer) {
            map[questionId] = answer
            reviewAnswers.value = map
        }
    }

}
