package util

import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.model.detectSystemUnit

/**
 * The defaults the screens share: the duration of their transitions and animations, in
 * milliseconds (the screens name it several ways), and the user's default system of units.
 */
val defaultAnimationDuration: Long = 300L

fun defaultAnimationDuration(): Long = defaultAnimationDuration

val animationDuration: Long get() = defaultAnimationDuration

fun animationDuration(): Long = defaultAnimationDuration

val transitionDuration: Long get() = defaultAnimationDuration

fun transitionDuration(): Long = defaultAnimationDuration

val defaultDuration: Long get() = defaultAnimationDuration

fun defaultDuration(): Long = defaultAnimationDuration

val transitionDefault: Long get() = defaultAnimationDuration

fun defaults(): Long = defaultAnimationDuration

val defaultSystemUnit: SystemUnit get() = detectSystemUnit()

fun defaultPreferenceUnit(): SystemUnit = detectSystemUnit()
