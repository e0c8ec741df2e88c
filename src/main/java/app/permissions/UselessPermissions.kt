package app.permissions

import android.os.Build

/**
 * Suffix use for permissions that wants to be ignored.
 */
private const val UselessSuffix = ".useLess"

/**
 * Useless permissions ignores all function related to
 * permissions interactions and says that are granted.
 *
 * @return If the given permission is useless.
 */
fun String.isUselessPermission() = endsWith(UselessSuffix)

/**
 * Append the useless suffix to the permission.
 *
 * @param minimumVersion The suffix is appended on all versions
 * higher than [minimumVersion].
 * @return Permission with the useless suffix.
 */
fun String.appendUselessSuffix(minimumVersion: Int) =
    this.takeIf { Build.VERSION.SDK_INT <= minimumVersion } ?: "$this$UselessSuffix"

/**
 * Strip the useless suffix from the permission.
 *
 * @return Permission without the useless suffix.
 */
fun String.stripUselessSuffix() = this.removeSuffix(UselessSuffix)
