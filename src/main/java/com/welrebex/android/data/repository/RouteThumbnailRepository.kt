/*
 * Provides route thumbnails by passing the route id, shape and size straight to getRouteThumbnail
 * on the injected route API.
 */
package com.welrebex.android.data.repository

import io.reactivex.rxjava3.core.Single
import api.RouteRepository
import com.welrebex.android.data.model.RouteThumbnail
import com.welrebex.android.data.model.RouteThumbnailShape
import com.welrebex.android.data.model.RouteThumbnailSize
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RouteThumbnailRepository @Inject constructor(private val routeApiInterfaceImpl: RouteRepository) : ThumbnailRepository() {

    /**
     * No caching or transformation happens here; the Single comes from getRouteThumbnail
     * unchanged.
     */
    override fun generateThumbnail(routeId: Long, shape: RouteThumbnailShape, size: RouteThumbnailSize): Single<RouteThumbnail> {
        return routeApiInterfaceImpl.getRouteThumbnail(routeId, shape, size)
    }

}
