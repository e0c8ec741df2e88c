/*
 * Serves route thumbnails from an in-memory per-route cache, or else from the subclass's
 * generateThumbnail, whose result is added to the cache on success. A cached thumbnail with a null
 * url counts as a miss.
 */
package com.welrebex.android.data.repository

import io.reactivex.rxjava3.core.Single
import com.welrebex.android.data.model.RouteThumbnail
import com.welrebex.android.data.model.RouteThumbnailShape
import com.welrebex.android.data.model.RouteThumbnailSize
import com.welrebex.android.data.model.getThumbnail

abstract class ThumbnailRepository {

    /**
     * Keyed by route id; each set gathers every generated thumbnail for that route.
     */
    private val thumbnailsCache = mutableMapOf<Long, MutableSet<RouteThumbnail>>()

    /**
     * The cache is read when this method is called, not when the returned Single is subscribed, so
     * a thumbnail cached in between is not seen.
     */
    fun getThumbnail(
        routeId: Long,
        shape: RouteThumbnailShape,
        size: RouteThumbnailSize
    ): Single<RouteThumbnail> =
        thumbnailsCache[routeId]?.toList()?.getThumbnail(shape, size)
            ?.takeUnless { it.url == null }?.let { Single.just(it) }
            ?: generateThumbnail(routeId, shape, size)
                .doOnSuccess { thumbnail ->
                    thumbnailsCache[routeId] =
                        thumbnailsCache[routeId]?.apply { add(thumbnail) } ?: mutableSetOf(thumbnail)
                }

    abstract fun generateThumbnail(
        routeId: Long,
        shape: RouteThumbnailShape,
        size: RouteThumbnailSize
    ): Single<RouteThumbnail>
}
