/*
 * Pairs a review question id with a yes or no answer.
 */
package com.welrebex.android.data.model

data class AddRouteReview(val reviewQuestionId: Long, val answer: Boolean)
