package com.welrebex.android.data.model

/** The size of a route's thumbnail: the small one of lists or the full one of details. */
enum class RouteThumbnailSize {
    SMALL,
    FULL,
}
