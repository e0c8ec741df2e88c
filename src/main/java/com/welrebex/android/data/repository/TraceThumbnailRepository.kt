/*
 * Supplies route thumbnails to the thumbnail base class by passing each route id, shape and size
 * to the trace API's getRouteThumbnail.
 */
package com.welrebex.android.data.repository

import api.TraceRepository
import com.welrebex.android.data.model.RouteThumbnailShape
import com.welrebex.android.data.model.RouteThumbnailSize
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TraceThumbnailRepository @Inject constructor(
    private val traceApiInterfaceImpl: TraceRepository
): ThumbnailRepository() {
    override fun generateThumbnail(routeId: Long, shape: RouteThumbnailShape, size: RouteThumbnailSize) = traceApiInterfaceImpl.getRouteThumbnail(routeId, shape, size)
}
