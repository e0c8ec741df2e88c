/*
 * Finds a route thumbnail of a given shape and size in a list, and falls back to the repository's
 * Single when the list has no usable match.
 */
@file:JvmName("RouteKt")

package com.welrebex.android.data.model

import com.welrebex.android.data.repository.ThumbnailRepository
import io.reactivex.rxjava3.core.Single

fun List<RouteThumbnail>.getThumbnail(routeId: Long, shape: RouteThumbnailShape, size: RouteThumbnailSize,
                                      thumbnailRepository: ThumbnailRepository): Single<RouteThumbnail> =
    getThumbnail(shape, size)
        ?.let { Single.just(it) }
        ?: thumbnailRepository.getThumbnail(routeId, shape, size)

/**
 * Only the first shape and size match is checked, and a null url makes it count as missing.
 */
fun List<RouteThumbnail>.getThumbnail(shape: RouteThumbnailShape, size: RouteThumbnailSize): RouteThumbnail? =
    firstOrNull { it.shape == shape && it.size == size }?.takeIf { it.url != null }
