/*
 * Carries an optional comment text with an integer rate.
 */
package com.welrebex.android.data.model

data class AddRouteComment(val comment: String?, val rate: Int)
