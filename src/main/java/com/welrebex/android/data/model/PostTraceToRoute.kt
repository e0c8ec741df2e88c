/*
 * Carries name, optional description, activity id, privacy flag and media ids.
 */
package com.welrebex.android.data.model

data class PostTraceToRoute(
    val name: String,
    val description: String?,
    val activityId: Long,
    val isPrivate: Boolean,
    val mediaIds: List<Long>
)
