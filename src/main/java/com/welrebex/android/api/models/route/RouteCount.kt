/*
 * Wraps a single integer count, and unlike the other classes here it is not Parcelable.
 */
package com.welrebex.android.api.models.route

data class RouteCount(val count: Int)
